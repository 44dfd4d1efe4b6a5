/*
 * Turns the village's taps into service requests and routes each reply. A reply that has a screen
 * is wrapped by toView into a ViewAndModel naming that view class and goes to the callback. Other
 * replies go through toListener, or through deliver for the social login, to the update listener.
 * Some screens are handed to another controller that is given this controller's callback, and a
 * few open a view at once with params and no model. Each request creates a new async service with
 * its own callback, so nothing is kept between calls but the inherited callback and listener
 * fields.
 */
package org.pelrirel.android.v6.mvc.controller.village;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.ad.Advertisement;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.data.FriendList;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.controller.market.MarketSellController;
import org.pelrirel.android.v6.mvc.controller.quests.QuestsController;
import org.pelrirel.android.v6.mvc.controller.tavern.TavernHomeController;
import org.pelrirel.android.v6.mvc.controller.thronehall.ThroneHallController;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.chooseRealm.ChooseRealmAsyncService;
import org.pelrirel.android.v6.mvc.service.common.CommonAsyncService;
import org.pelrirel.android.v6.mvc.service.festivals.FestivalsAsyncService;
import org.pelrirel.android.v6.mvc.service.inventory.InventoryAsyncService;
import org.pelrirel.android.v6.mvc.service.login.LoginAsyncService;
import org.pelrirel.android.v6.mvc.service.login.register.LoginRegistrationUserAsyncSevrvice;
import org.pelrirel.android.v6.mvc.service.messages.MessagesPrivateAsyncService;
import org.pelrirel.android.v6.mvc.service.village.VillageAsyncService;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.build.AcademyBuildScreenView;
import org.pelrirel.android.v6.mvc.view.build.MilitaryUniversityView;
import org.pelrirel.android.v6.mvc.view.build.MiliytaryScienceAcademyView;
import org.pelrirel.android.v6.mvc.view.build.TownHallBuildScreenView;
import org.pelrirel.android.v6.mvc.view.build.UniversityBuildScreenView;
import org.pelrirel.android.v6.mvc.view.chooserealm.ChooseRealmView;
import org.pelrirel.android.v6.mvc.view.commandcenter.attack.AttackView;
import org.pelrirel.android.v6.mvc.view.inventory.InventoryChestsTabView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.premium.PremiumBuyDiamondsView;
import org.pelrirel.android.v6.mvc.view.tavern.TavernHomeView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The controller of the village. A reply that has a screen in the game opens it; every other
 * reply goes to the update listener, the village itself.
 */
public class VillageController extends AbstractController {

	/**
	 * The key under which openGlobalMap passes the village's unread count to the map view.
	 */
	private static final String PARAM_UNREAD_MESSAGES_COUNT = "unreadMessagesCount";
	/**
	 * The quests tab, market sell tab and friends page size used below; the first two are passed
	 * straight to the other controllers.
	 */
	private static final int FIRST_QUESTS_TAB = 1;
	private static final int MARKET_WOOD = 1;
	private static final int FRIENDS_TO_INVITE_PAGE_SIZE = 20;

	/**
	 * The village registers under this name; it is the same listener as setUpdateReceivedListener.
	 */
	public void setUpdateListener(GlobalMapController.OnUpdateReceivedListener updateListener) {
		// deliver reads this field when a social login outcome arrives; if it is null, the outcome
		// is dropped.
		this.updateListener = updateListener;
	}

	public void loadCurrentVillage() {
		loadCurrentVillage(null);
	}

	public void loadCurrentVillage(Bundle params) {
		// The settlement id is read when the request is made. The reply opens VillageView with
		// params, which is null when called from the no-argument form.
		village(toView(VillageView.class, params)).loadVillage(PelriRelV6App.getCurrentSettlemetnId());
	}

	/**
	 * The promoted realm becomes the app's realm; it is entered with no image packs named.
	 */
	public void loadNewRealm(int realmId) {
		// The app-wide realm id is set before the request is sent, so it changes whatever the
		// enter request returns.
		PelriRelV6App.setRealmId(realmId);
		AsyncServiceFactory.createAsyncService(ChooseRealmAsyncService.class,
				toView(VillageView.class, null)).enterRealm(realmId, null);
	}

	public void repairGreatTemple() {
		village(toView(VillageView.class, null)).repairGreatTemple();
	}

	public void destroyGreatTemple() {
		village(toView(VillageView.class, null)).destroyGreatTemple();
	}

	public void loadChooseRealm(Bundle params, Map<String, Map<String, String>> supportedViews) {
		// supportedViews goes to the service as given, and the reply opens ChooseRealmView with
		// the caller's params.
		AsyncServiceFactory.createAsyncService(ChooseRealmAsyncService.class,
				toView(ChooseRealmView.class, params)).load(supportedViews);
	}

	/**
	 * The quests' controller loads them, with this controller's callback.
	 */
	public void openQuests() {
		// Only the callback is handed over, not the update listener, so the quests' replies reach
		// the callback alone.
		QuestsController quests = new QuestsController();
		quests.setCallback(callback);
		quests.openTab(FIRST_QUESTS_TAB);
	}

	public void openTavern() {
		village(toView(TavernHomeView.class, null)).loadTavern();
	}

	/**
	 * The category constant picks which build screen the service loads, and the view class picks
	 * the screen that opens. The same pattern is used by the three methods that follow.
	 */
	public void openUniversity(int tileId) {
		village(toView(UniversityBuildScreenView.class, null)).loadBuildScreen(
				ViewConstants.CATEGORY_ECONOMY_UNIVERSITY);
	}

	public void openMilitaryUniversity(int tileId) {
		village(toView(MilitaryUniversityView.class, null)).loadBuildScreen(
				ViewConstants.CATEGORY_MILITARY_UNIVERSITY);
	}

	public void openEconomyScienceAcademy(int tileId) {
		village(toView(AcademyBuildScreenView.class, null)).loadBuildScreen(ViewConstants.CATEGORY_ECONOMY_ACADEMY);
	}

	public void openMilitaryScienceAcademy(int tileId) {
		village(toView(MiliytaryScienceAcademyView.class, null)).loadBuildScreen(
				ViewConstants.CATEGORY_MILITARY_ACADEMY);
	}

	/**
	 * The market's controller loads it, with this controller's callback.
	 */
	public void openMarket() {
		// A new market controller is made on each call and takes only this controller's callback.
		MarketSellController market = new MarketSellController();
		market.setCallback(callback);
		market.loadSellTab(MARKET_WOOD);
	}

	public void openInventory() {
		// The inventory reply opens on the chests tab view.
		AsyncServiceFactory.createAsyncService(InventoryAsyncService.class,
				toView(InventoryChestsTabView.class, null)).loadInventory();
	}

	/**
	 * The tavern's controller opens the wheel, with this controller's callback.
	 */
	public void openWheelOfFortune() {
		TavernHomeController tavern = new TavernHomeController();
		tavern.setCallback(callback);
		tavern.openWheelOfFortune();
	}

	/**
	 * The throne hall opens on its economy, as the economy of the holding does.
	 */
	public void openThroneHall() {
		openEconomy();
	}

	/**
	 * The throne hall's controller loads it, with this controller's callback.
	 */
	public void openEconomy() {
		// The throne hall controller is built fresh on each call and shares only the callback.
		ThroneHallController throneHall = new ThroneHallController();
		throneHall.setCallback(callback);
		throneHall.loadIconomyStatistics();
	}

	/**
	 * The premium screen loads its own offers, as with openBuyDiamonds.
	 */
	public void openPremium(Bundle params) {
		// The reply has no model, only the caller's params.
		callback.onResult(new ViewAndModel<Serializable>(PremiumBuyDiamondsView.class, null, params));
	}

	/**
	 * The welcome-back dialog's button is the premium one.
	 */
	public void openReturningEmperor() {
		openBuyDiamonds();
	}

	/**
	 * The map loads its own data; it opens with what the village knows.
	 */
	public void openGlobalMap(boolean hasAlliance, int unreadMessagesCount) {
		// The map gets no model here; the alliance flag and unread count reach it only through
		// these params.
		Bundle params = new Bundle();
		params.putBoolean(ViewConstants.PARAM_HAS_ALLIANCE, hasAlliance);
		params.putInt(PARAM_UNREAD_MESSAGES_COUNT, unreadMessagesCount);
		callback.onResult(new ViewAndModel<Serializable>(GlobalMapView.class, null, params));
	}

	public void openActivityLog(boolean auto) {
		// Replies from here on that use toListener(null) go to the update listener with no params;
		// the village shows them in place.
		village(toListener(null)).loadActivityLog(auto);
	}

	public void openBuildInfoDialog(int tileType) {
		village(toListener(null)).loadBuildingInfo(tileType);
	}

	/**
	 * The prices come back with params, which hold the dialog's arguments.
	 */
	public void openBuildPricesDialog(int start, int developmentId, boolean isScience, Bundle params) {
		// The params come back unchanged beside the prices, so the listener can rebuild the dialog
		// from them.
		village(toListener(params)).loadBuildPrices(start, developmentId, isScience);
	}

	/**
	 * The guest's account is completed as a VKontakte partner guest, the login the village then
	 * saves.
	 */
	public void loadRegister() {
		// The guest username saved at login is read back; it is null when none was stored, and it
		// is sent as is.
		String username = SharedPreferencesUtil.getString(SplashLoginView.GEUST_USERNAME_KEY, null);
		AsyncServiceFactory.createAsyncService(LoginRegistrationUserAsyncSevrvice.class,
				toListener(null)).partnerGuestTutorialComplete(LoginAsyncService.PARTNER_VK,
				username, null, null);
	}

	public void dontShowWheelPopup() {
		village(toListener(null)).dontShowWheelPopup();
	}

	public void claimAppRateReward() {
		AsyncServiceFactory.createAsyncService(CommonAsyncService.class, toListener(null))
				.claimAppRatedReward();
	}

	public void openMessages() {
		AsyncServiceFactory.createAsyncService(MessagesPrivateAsyncService.class, toListener(null))
				.loadPrivate(MessagesPrivateAsyncService.PAGE_FIRST);
	}

	public void openFestivals() {
		AsyncServiceFactory.createAsyncService(FestivalsAsyncService.class, toListener(null))
				.loadSmallInstant();
	}

	public void openTownHall(int tileId, Bundle params) {
		// The town hall always opens on the economy constructions category, whatever tile or
		// params are passed.
		navigateToBuildScreen(ViewConstants.CATEGORY_ECONOMY_CONSTRUCTIONS);
	}

	/**
	 * The town hall's screen of the category, which it keeps in its params.
	 */
	public void navigateToBuildScreen(int category) {
		// The category goes both into the params the view keeps and into the service call. For
		// example, category CATEGORY_ECONOMY_CONSTRUCTIONS reaches TownHallBuildScreenView in its
		// params and also selects the screen the service loads.
		Bundle params = new Bundle();
		params.putInt(ViewConstants.PARAM_CATEGORY, category);
		village(toView(TownHallBuildScreenView.class, params)).loadBuildScreen(category);
	}

	public void openPolls(boolean smallScreen) {
		village(toListener(null)).loadPolls(smallScreen);
	}

	public void openNews(boolean hasNews) {
		village(toListener(null)).loadNews(hasNews);
	}

	public void openDepotStation(boolean smallScreen) {
		village(toListener(null)).loadDepotStation(smallScreen);
	}

	public void openBarracks(int type) {
		village(toListener(null)).loadBarracks(type);
	}

	public void openImperialRoad(int type) {
		village(toListener(null)).loadImperialRoad(type);
	}

	public void openSearch() {
		village(toListener(null)).loadSearch();
	}

	public void openAlliance() {
		village(toListener(null)).loadAlliance();
	}

	public void openCreateAlliance() {
		village(toListener(null)).loadCreateAlliance();
	}

	public void openAllTrainings() {
		village(toListener(null)).loadAllTrainings();
	}

	public void openHouses() {
		village(toListener(null)).loadHouses();
	}

	public void loadEmail() {
		village(toListener(null)).loadEmail();
	}

	public void openRanking() {
		village(toListener(null)).loadRanking();
	}

	public void openSettings() {
		village(toListener(null)).loadSettings();
	}

	public void openSpecialOffer() {
		village(toListener(null)).loadSpecialOffer();
	}

	public void openBarbarianThreat() {
		village(toListener(null)).loadBarbarianThreat();
	}

	public void openResources() {
		village(toListener(null)).loadResources();
	}

	public void openCommercialItinerary() {
		village(toListener(null)).loadCommercialItinerary();
	}

	/**
	 * The command center opens on the attack.
	 */
	public void openCommandCenter() {
		// The flag travels with the reply, so AttackView gets from_command_center set true in its
		// params.
		Bundle params = new Bundle();
		params.putBoolean("from_command_center", true);
		village(toView(AttackView.class, params)).loadCommandCenter();
	}

	public void openPalace() {
		village(toListener(null)).loadPalace();
	}

	public void openWonders() {
		village(toListener(null)).loadWonders();
	}

	public void openFarms() {
		village(toListener(null)).loadFarms();
	}

	public void openBank() {
		village(toListener(null)).loadBank();
	}

	public void openTemple() {
		village(toListener(null)).loadTemple();
	}

	public void openMyProfile() {
		village(toListener(null)).loadMyProfile();
	}

	public void openPolitics() {
		village(toListener(null)).loadPolitics();
	}

	public void loadActiveBoss(Bundle params) {
		// Both boss loads pass the caller's params back with the reply.
		village(toListener(params)).loadActiveBoss();
	}

	public void loadUpcomingBoss(Bundle params) {
		village(toListener(params)).loadUpcomingBoss();
	}

	public void loadHalloweenEvent() {
		village(toListener(null)).loadHalloweenEvent();
	}

	public void loadWinterEvent() {
		village(toListener(null)).loadWinterEvent();
	}

	/**
	 * Signs the player in to the social network with the view. While the game offers invites, the
	 * network's first page of friends to invite follows. The outcome goes to the update listener.
	 */
	public void openSocialProfile(AbstractView<? extends Serializable, ? extends IOController> view,
			final AuthenticationService service, final boolean hasInvites) {
		// The view hosts the login; no extra login options are passed.
		service.requestLogin(view, null, new AuthenticationService.LoginRequestCallback() {
			@Override
			public void onSuccess(UserData userData) {
				// With invites, the first page is requested: offset 0 with a page size of 20. The
				// listener then gets the friend list instead of the user data.
				if (hasInvites) {
					service.getFriendsToInvite(FRIENDS_TO_INVITE_PAGE_SIZE, 0,
							new AuthenticationService.RequestCallback<FriendList>() {
								@Override
								public void onSuccess(FriendList friends) {
									// The update is a plain Object, so the listener must tell
									// apart a FriendList, a UserData or an error String.
									deliver(friends);
								}

								@Override
								public void onError(String error) {
									deliver(error);
								}
							});
				} else {
					deliver(userData);
				}
			}

			@Override
			public void onError(String error) {
				deliver(error);
			}

			@Override
			public void onCancel() {
				// A cancel is delivered as null, so a null update from this method means the
				// player backed out.
				deliver(null);
			}
		});
	}

	/**
	 * The video offer is the active ad platform's rewarded video, which plays in an activity; any
	 * other context has nothing to play it in.
	 */
	public void openFyber(Context context) {
		// instanceof is false for a null context, so a null context shows nothing.
		if (context instanceof Activity) {
			Advertisement.showRewarded((Activity) context);
		}
	}

	/**
	 * Social login outcomes always carry null params.
	 */
	private void deliver(Object update) {
		if (updateListener != null) {
			updateListener.updateReceived(update, null);
		}
	}

	private VillageAsyncService village(AsyncService.AsyncServiceCallback serviceCallback) {
		return AsyncServiceFactory.createAsyncService(VillageAsyncService.class, serviceCallback);
	}

	private AbstractAsyncServiceCallback toView(Class<?> viewClass, Bundle params) {
		// The view is named by its canonical class name, which is the string ViewAndModel carries
		// in this constructor.
		return toView(viewClass.getCanonicalName(), params);
	}

	private AbstractAsyncServiceCallback toView(final String viewClassName, final Bundle params) {
		return new AbstractAsyncServiceCallback(callback) {
			@Override
			public <E extends Serializable> void onServiceResult(E result) {
				// The callback is read when the reply arrives; if it has been cleared by then, the
				// result is dropped and no view opens.
				if (callback != null) {
					callback.onResult(new ViewAndModel<E>(viewClassName, result, params));
				}
			}
		};
	}
}
