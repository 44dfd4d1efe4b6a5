package org.pelrirel.android.v6.mvc.controller.greatpeople.profile;

import android.os.Bundle;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.greatpeople.GreatPeopleAsyncService;

/**
 * What a great person's portrait asks for: the person's profile, a stop on the holding's post and
 * another general for the attack. The profile has no screen in the game yet, so these replies go
 * to the update listener, the view that shows the portrait.
 */
public class GreatPersonController extends AbstractController {

	public void loadPersonProfile(int personId, boolean isPendingToCourt, boolean isBaby,
			boolean isAlive) {
		greatPeople(toListener(null)).loadProfile(personId, isPendingToCourt, isBaby, isAlive);
	}

	public void onPersonStopPressed(int holdingId, int personId, boolean isGeneral) {
		greatPeople(toListener(null)).stopPerson(holdingId, personId, isGeneral);
	}

	/**
	 * The stop would cost the skill bonuses the params name; the shown view warns with them
	 * before anything is sent.
	 */
	public void onGovernorStopPressed(Bundle params) {
		if (updateListener != null) {
			updateListener.updateReceived(null, params);
		}
	}

	/**
	 * The generals of the current holding who may lead the attack; the params come back with
	 * them.
	 */
	public void onReloadAttackGeneral(Bundle params) {
		greatPeople(toListener(params)).loadAttackGenerals(PelriRelV6App.getCurrentSettlemetnId());
	}

	private GreatPeopleAsyncService greatPeople(AbstractAsyncServiceCallback serviceCallback) {
		return AsyncServiceFactory.createAsyncService(GreatPeopleAsyncService.class, serviceCallback);
	}
}
