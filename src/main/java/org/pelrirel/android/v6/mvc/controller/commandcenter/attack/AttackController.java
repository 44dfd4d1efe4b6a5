package org.pelrirel.android.v6.mvc.controller.commandcenter.attack;

import android.os.Bundle;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.controller.greatpeople.profile.GreatPersonController;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.commandcenter.attack.AttackAsyncService;
import org.pelrirel.android.v6.mvc.view.commandcenter.attack.AttackView;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The controller of the attack. The first step of a holding opens AttackView; step 2, the attack
 * and the lists that follow it have no screen in the game yet, so their replies go to the update
 * listener, AttackView itself. The army is read from the params AttackView fills.
 */
public class AttackController extends GreatPersonController {

	public void reload(Bundle params) {
		attack(toView(params)).load(PelriRelV6App.getCurrentSettlemetnId(), null);
	}

	public void reloadAttackWithNewGeneral(Bundle params) {
		attack(toView(params)).load(PelriRelV6App.getCurrentSettlemetnId(),
				params.getInt("attack_general_id"));
	}

	/**
	 * The command center stands in the village of the current holding.
	 */
	public void openCommandCenter() {
		createVillageService(null).loadVillage(PelriRelV6App.getCurrentSettlemetnId());
	}

	public void loadAggressors() {
		attack(toListener(null)).loadAggressors();
	}

	/**
	 * Sent only when the params hold the target's map position.
	 */
	public boolean openAttackStep2FromGlobalMapOrEspionage(Bundle params) {
		if (!hasTarget(params)) {
			return false;
		}
		openAttackStep2(params);
		return true;
	}

	public void openAttackStep2(Bundle params) {
		attack(toListener(params)).openStep2(params.getInt("attack_general_id"),
				params.getStringArray("selected_units_army_type"),
				params.getIntArray("selected_units_army_count"),
				params.getInt("selected_formation_id"), getTarget(params, ViewConstants.PARAM_X),
				getTarget(params, ViewConstants.PARAM_Y));
	}

	/**
	 * Sent only when the params hold the target's map position.
	 */
	public boolean loadAttack(Bundle params) {
		if (!hasTarget(params)) {
			return false;
		}
		attack(toListener(params)).attack(params.getInt("attack_general_id"),
				params.getStringArray("selected_units_army_type"),
				params.getIntArray("selected_units_army_count"),
				params.getInt("selected_formation_id"), getTarget(params, ViewConstants.PARAM_X),
				getTarget(params, ViewConstants.PARAM_Y), params.getInt("attack_type"));
		return true;
	}

	/**
	 * The check before an attack on an NPC; sent only when the params hold the target's map
	 * position.
	 */
	public boolean checkNpcAttack(Bundle params) {
		if (!hasTarget(params)) {
			return false;
		}
		attack(toListener(params)).checkNpcAttack(params.getInt("attack_general_id"),
				params.getStringArray("selected_units_army_type"),
				params.getIntArray("selected_units_army_count"),
				params.getInt("selected_formation_id"), getTarget(params, ViewConstants.PARAM_X),
				getTarget(params, ViewConstants.PARAM_Y));
		return true;
	}

	public void loadAllainceMissionsList(Bundle params) {
		attack(toListener(params)).loadAllianceMissions(
				params.getBoolean(ViewConstants.PARAM_HAS_ALLIANCE));
	}

	public void loadPersonalMissionsList(Bundle params) {
		attack(toListener(params)).loadPersonalMissions(
				params.getBoolean(ViewConstants.PARAM_HAS_ALLIANCE));
	}

	/**
	 * The app has already moved to the next holding; its first step comes back with the
	 * selection reset.
	 */
	@Override
	public void nextProvince(Bundle params) {
		reloadOnSwipe(params);
	}

	@Override
	public void previousProvince(Bundle params) {
		reloadOnSwipe(params);
	}

	private void reloadOnSwipe(Bundle params) {
		Bundle swipeParams = params != null ? params : new Bundle();
		swipeParams.putBoolean("reset_attack", true);
		reload(swipeParams);
	}

	private static boolean hasTarget(Bundle params) {
		return params.containsKey(ViewConstants.PARAM_X) && params.containsKey(ViewConstants.PARAM_Y);
	}

	private static Integer getTarget(Bundle params, String key) {
		return params.containsKey(key) ? params.getInt(key) : null;
	}

	private AttackAsyncService attack(AbstractAsyncServiceCallback serviceCallback) {
		return AsyncServiceFactory.createAsyncService(AttackAsyncService.class, serviceCallback);
	}

	private AbstractAsyncServiceCallback toView(final Bundle params) {
		return new AbstractAsyncServiceCallback(callback) {
			@Override
			public <E extends Serializable> void onServiceResult(E result) {
				if (callback != null) {
					callback.onResult(new ViewAndModel<E>(AttackView.class, result, params));
				}
			}
		};
	}
}
