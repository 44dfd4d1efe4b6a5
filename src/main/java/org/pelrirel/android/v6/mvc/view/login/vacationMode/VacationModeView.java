/*
 * Builds on the inactive-village screen. Its content is a text naming the realm from the model
 * plus an end button, its menu offers realm change and logout, and both side icons are hidden.
 * Ending the vacation first makes the model's realm the app's current realm, then calls the realm
 * service. The returned village either fails, offers image-pack downloads, or passes through the
 * assets manager to the capital.
 */
package org.pelrirel.android.v6.mvc.view.login.vacationMode;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.HorizontalScrollMenu;
import org.pelrirel.android.v6.distribution.AssetsManager;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.chooseRealm.ChooseRealmAsyncService;
import org.pelrirel.android.v6.mvc.view.login.AbstractInactiveVillageView;

/**
 * A realm where the player's empire is on vacation, over its inactive village. Ending the
 * vacation (1032) enters the realm and opens its capital.
 */
public class VacationModeView extends
		AbstractInactiveVillageView<ChooseRealmEntity.PlayerRealmsItem, LoginController> {

	/**
	 * Menu ids, given to addMenuItem and matched in onMenuItemClick; they only need to differ from
	 * each other.
	 */
	private static final int MENU_CHANGE_REALM = 1;
	private static final int MENU_LOGOUT = 2;

	private TextView text;

	@Override
	protected String getTitle() {
		return getRealString(R.string.vacation_mode_title);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.view_vacation_mode_content;
	}

	@Override
	protected void initContent(View view) {
		text = (TextView) view.findViewById(R.id.vacation_mode_text);
		view.findViewById(R.id.vacation_mode_end).setOnClickListener(new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {
				endVacationMode();
			}
		});
	}

	@Override
	protected void initMenuItems(HorizontalScrollMenu menu, View.OnClickListener menuItemClickListener) {
		menu.addMenuItem(R.string.menu_item_change_realm, R.drawable.img_switch_realm_selector,
				MENU_CHANGE_REALM, menuItemClickListener);
		menu.addMenuItem(R.string.menu_item_logout, R.drawable.img_logout_selector, MENU_LOGOUT,
				menuItemClickListener);
	}

	/**
	 * There is no map or mail while on vacation, so the side icons stay out of sight.
	 */
	@Override
	protected void initLeftMenuIcon(View root, View.OnClickListener listener) {
		root.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initRightMenuIcon(View root, View.OnClickListener listener) {
		root.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMenuItemClick(int menuItemId) {
		switch (menuItemId) {
		case MENU_CHANGE_REALM:
			checkAvailableImagePacks();
			controller.loadChooseRealm(supportedViews);
			break;
		case MENU_LOGOUT:
			logout(false);
			break;
		}
	}

	private void endVacationMode() {
		// The app's realm is switched before the request is sent; a rules id of 0 leaves the
		// previous realm type in place.
		PelriRelV6App.setRealmId(model.getId());
		if (model.getRulesId() != 0) {
			PelriRelV6App.setRealmType(model.getRulesId());
		}
		// The realm's view config is taken before the image packs are checked, in the same order
		// as when changing realm from the menu.
		viewConfig = model.getViewConfig();
		checkAvailableImagePacks();
		ChooseRealmAsyncService service = AsyncServiceFactory.createAsyncService(
				ChooseRealmAsyncService.class, new AbstractAsyncServiceCallback(
						(IOController.IOControllerCallback) getActivity()) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						openVillage((VillageEntity) result);
					}
				});
		// The reply comes back through the callback above to openVillage, with the supported views
		// sent along.
		service.endVacationMode(model.getId(), supportedViews);
	}

	/**
	 * As when a realm is chosen: missing image packs first, then the capital.
	 */
	private void openVillage(final VillageEntity village) {
		// Three outcomes: a null reply or one with an error re-enables the screen; a download list
		// offers the downloads with their total size and stops there; otherwise the capital opens
		// once the assets manager calls back.
		if (village == null || hasError(village)) {
			enableRoot();
			if (village != null) {
				showMessagesAndErros(village);
			}
		} else if (village.getDownloads() != null) {
			showDownloadOption(village.getDownloads(), village.getTotalSize());
		} else {
			manageAssets(new AssetsManager.AssetListener() {
				@Override
				public void openVillage() {
					controller.goToCapital(village, null);
				}
			});
		}
	}

	@Override
	protected void updateUI() {
		if (model != null) {
			// updateUI can run before a model is set; with none, the text keeps what the layout
			// gives it.
			text.setText(getString(R.string.vacation_mode_text, model.getName()));
		}
	}
}
