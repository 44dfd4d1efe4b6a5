/*
 * Lists the player's realms and the new realms in two sections rebuilt on each updateUI, one row
 * per realm with a formatted info line. A tap on a playable realm runs enterRealm: it sets the
 * app-wide realm id, type and language, asks ChooseRealmAsyncService to enter the realm, and
 * openVillage handles the answer by showing errors, offering downloads or going to the capital
 * after manageAssets. Ended and vacation realms instead go to the activity as a ViewAndModel.
 */
package org.pelrirel.android.v6.mvc.view.chooserealm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.distribution.AssetsManager;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.chooseRealm.ChooseRealmAsyncService;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.login.EndRealmView;
import org.pelrirel.android.v6.mvc.view.login.vacationMode.VacationModeView;

/**
 * The player's realms and the new realms. Choosing one enters it (1031) and opens its capital,
 * after the image packs it needs. A realm that has ended opens EndRealmView, one where the
 * player is on vacation opens VacationModeView, both with the realm as their model.
 */
public class ChooseRealmView extends AbstractView<ChooseRealmEntity, LoginController> {

	private TextView playerRealmsTitle;
	private ViewGroup playerRealmsList;
	private TextView newRealmsTitle;
	private ViewGroup newRealmsList;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.choose_realm_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_choose_realm;
	}

	@Override
	protected void initUI(View view) {
		playerRealmsTitle = (TextView) view.findViewById(R.id.choose_realm_player_realms_title);
		playerRealmsList = (ViewGroup) view.findViewById(R.id.choose_realm_player_realms);
		newRealmsTitle = (TextView) view.findViewById(R.id.choose_realm_new_realms_title);
		newRealmsList = (ViewGroup) view.findViewById(R.id.choose_realm_new_realms);
	}

	@Override
	protected void updateUI() {
		// Both lists are emptied before the null check, so a null model leaves them empty rather
		// than showing stale rows.
		playerRealmsList.removeAllViews();
		newRealmsList.removeAllViews();
		if (model == null) {
			return;
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		ChooseRealmEntity.PlayerRealmsItem[] playerRealms = model.getPlayerRealms();
		if (playerRealms != null) {
			for (final ChooseRealmEntity.PlayerRealmsItem realm : playerRealms) {
				String info = getString(R.string.choose_realm_player_realm_info, realm.getSpeed(),
						realm.getLastLogin());
				// A realm that has ended is labelled ended even if it is also in vacation mode;
				// the click below checks in the same order, so label and action agree.
				if (realm.getIsRealmEnded()) {
					info = getString(R.string.choose_realm_status, info,
							getString(R.string.choose_realm_ended));
				} else if (realm.getIsInVacationMode()) {
					info = getString(R.string.choose_realm_status, info,
							getString(R.string.choose_realm_vacation));
				}
				addRow(inflater, playerRealmsList, realm.getName(), info, new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						if (realm.getIsRealmEnded()) {
							openRealmView(EndRealmView.class, realm);
						} else if (realm.getIsInVacationMode()) {
							openRealmView(VacationModeView.class, realm);
						} else {
							// Without language info the code is null and enterRealm keeps the
							// current language.
							String language = realm.getLanguageInfo() != null ? realm
									.getLanguageInfo().getCode() : null;
							enterRealm(realm.getId(), realm.getRulesId(), language,
									realm.getViewConfig());
						}
					}
				});
			}
		}
		ChooseRealmEntity.NewRealmsItem[] newRealms = model.getNewRealms();
		if (newRealms != null) {
			// New realms have no status check: every tap enters the realm.
			for (final ChooseRealmEntity.NewRealmsItem realm : newRealms) {
				String info = getString(R.string.choose_realm_new_realm_info, realm.getSpeed(),
						realm.getDateStarted());
				addRow(inflater, newRealmsList, realm.getName(), info, new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						String language = realm.getLanguageInfo() != null ? realm
								.getLanguageInfo().getCode() : null;
						enterRealm(realm.getId(), realm.getRulesId(), language,
								realm.getViewConfig());
					}
				});
			}
		}
		// Runs after both loops, so a section whose array is null or empty has its title and list
		// gone.
		setListVisibility(playerRealmsTitle, playerRealmsList);
		setListVisibility(newRealmsTitle, newRealmsList);
	}

	private void addRow(LayoutInflater inflater, ViewGroup list, String name, String info,
			View.OnClickListener listener) {
		View row = inflater.inflate(R.layout.row_choose_realm, list, false);
		((TextView) row.findViewById(R.id.choose_realm_row_name)).setText(name);
		((TextView) row.findViewById(R.id.choose_realm_row_info)).setText(info);
		row.setOnClickListener(listener);
		list.addView(row);
	}

	private void setListVisibility(View title, ViewGroup list) {
		int visibility = list.getChildCount() > 0 ? View.VISIBLE : View.GONE;
		title.setVisibility(visibility);
		list.setVisibility(visibility);
	}

	/**
	 * The activity must implement IOControllerCallback or the cast fails; it receives the view
	 * class and the realm item as model.
	 */
	private void openRealmView(Class<?> viewClass, ChooseRealmEntity.PlayerRealmsItem realm) {
		((IOController.IOControllerCallback) getActivity())
				.onResult(new ViewAndModel<ChooseRealmEntity.PlayerRealmsItem>(viewClass, realm));
	}

	/**
	 * The realm's id and rules become the app's realm, and its language the realm language,
	 * before the capital there is asked for.
	 */
	private void enterRealm(int realmId, int rulesId, String languageCode,
			ChooseRealmEntity.ViewConfig realmViewConfig) {
		PelriRelV6App.setRealmId(realmId);
		// A rulesId of 0 leaves the current realm type as it was.
		if (rulesId != 0) {
			PelriRelV6App.setRealmType(rulesId);
		}
		if (languageCode != null) {
			PelriRelV6App.setLanguage(languageCode);
		}
		// The chosen realm's view config replaces the inherited viewConfig before the image-pack
		// check.
		viewConfig = realmViewConfig;
		checkAvailableImagePacks();
		ChooseRealmAsyncService service = AsyncServiceFactory.createAsyncService(
				ChooseRealmAsyncService.class, new AbstractAsyncServiceCallback(
						(IOController.IOControllerCallback) getActivity()) {
					@Override
					public <E extends Serializable> void onServiceResult(E result) {
						openVillage((VillageEntity) result);
					}
				});
		// The answer arrives through the callback above and is cast to VillageEntity, so the
		// service must yield that type or null.
		service.enterRealm(realmId, supportedViews);
	}

	/**
	 * Missing image packs are offered for download first; the capital then comes through the
	 * controller's capital update.
	 */
	private void openVillage(final VillageEntity village) {
		// On a null result or an error the root is enabled again; messages are shown only when
		// there is an entity to read them from.
		if (village == null || hasError(village)) {
			enableRoot();
			if (village != null) {
				showMessagesAndErros(village);
			}
		} else if (village.getDownloads() != null) {
			// Pending downloads stop the flow here: the capital is not opened in this branch.
			showDownloadOption(village.getDownloads(), village.getTotalSize());
		} else {
			manageAssets(new AssetsManager.AssetListener() {
				@Override
				public void openVillage() {
					// goToCapital is called from the listener handed to manageAssets, so it waits
					// for the asset manager; its second argument is null.
					controller.goToCapital(village, null);
				}
			});
		}
	}
}
