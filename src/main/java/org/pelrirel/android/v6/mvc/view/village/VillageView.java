/*
 * Runs the main village screen. It inflates the village layout and wires up the top bar, the
 * isometric map, the scrolling bottom menu, the side icons and two rotating promo widget panels,
 * then repaints all of them from the VillageEntity model whenever updateUI runs. Taps on tiles,
 * menu items, header areas and widgets are routed by integer tag or tile type to VillageController
 * calls, and results come back through updateReceived, which dispatches on the entity's class.
 * Flags such as isUpdate, isPartialUpdate, isVillageChanged, uiReady and clickOnce carry state
 * between lifecycle callbacks, timers and reloads. Most panels are registered with a
 * UIHidingHelper under index constants so they can slide out when another screen takes over and
 * slide back in on resume.
 */
package org.pelrirel.android.v6.mvc.view.village;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.DispatcherActivity;
import org.pelrirel.android.v6.activity.MainGameActivity;
import org.pelrirel.android.v6.activity.base.BaseActivity;
import org.pelrirel.android.v6.ad.Advertisement;
import org.pelrirel.android.v6.animation.ResizeAnimation;
import org.pelrirel.android.v6.authentication.AuthenticationMultiton;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.custom.image.URLImageView;
import org.pelrirel.android.v6.custom.view.HorizontalScrollMenu;
import org.pelrirel.android.v6.custom.view.IOToast;
import org.pelrirel.android.v6.custom.view.isometricMap.IsometricMapView;
import org.pelrirel.android.v6.custom.view.village.IsometricVillageView;
import org.pelrirel.android.v6.custom.viewTreeObserver.ViewTreeObserverCompat;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.DialogScreen;
import org.pelrirel.android.v6.dialog.HoldingsDialog;
import org.pelrirel.android.v6.dialog.MissionsDialog;
import org.pelrirel.android.v6.distribution.FlurryTracker;
import org.pelrirel.android.v6.downloadutils.NetworkUtil;
import org.pelrirel.android.v6.features.locks.FeatureLockManager;
import org.pelrirel.android.v6.features.locks.MapFeatureLockManager;
import org.pelrirel.android.v6.integration.AppsFlyerTracker;
import org.pelrirel.android.v6.integration.GoogleAnalyticsTracker;
import org.pelrirel.android.v6.mvc.controller.ControllerFactory;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.build.BuildScreenPricesController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.controller.village.VillageController;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.Message;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenPricesEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildingInfoEntity;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.diary.ActivityLogEntity;
import org.pelrirel.android.v6.mvc.entity.login.register.RegisterNewPlayerEntity;
import org.pelrirel.android.v6.mvc.entity.missions.IMissions;
import org.pelrirel.android.v6.mvc.entity.missions.MissionsAbstractEntity;
import org.pelrirel.android.v6.mvc.entity.missions.MissionsEntity;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;
import org.pelrirel.android.v6.mvc.entity.village.widgets.HolidayEvent;
import org.pelrirel.android.v6.mvc.entity.village.widgets.PromotionData;
import org.pelrirel.android.v6.mvc.entity.village.widgets.WorldBoss;
import org.pelrirel.android.v6.mvc.view.AbstractMapView;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.mvc.view.UIHidingHelper;
import org.pelrirel.android.v6.mvc.view.build.BuildScreenInfoDialog;
import org.pelrirel.android.v6.mvc.view.build.BuildScreenPricesDialog;
import org.pelrirel.android.v6.mvc.view.common.RateUsDialog;
import org.pelrirel.android.v6.mvc.view.diary.ActivityLogDialog;
import org.pelrirel.android.v6.mvc.view.greatTemple.GreatTempleDialog;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.timeline.TimelineDialogs;
import org.pelrirel.android.v6.pushnotification.PushNotifications;
import org.pelrirel.android.v6.timer.BroadcastTimer;
import org.pelrirel.android.v6.tutorial.TutorialManager;
import org.pelrirel.android.v6.tutorial.action.TutorialActionFactory;
import org.pelrirel.android.v6.util.AnimationListeningAdapter;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.IconUtils;
import org.pelrirel.android.v6.util.LevelsReward;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.pelrirel.android.v6.util.TrackersUtil;
import org.pelrirel.android.v6.util.UIUtils;
import org.pelrirel.android.v6.util.VersionUtil;
import org.pelrirel.android.v6.util.ViewConfigurations;
import org.json.JSONObject;

/**
 * Besides being the village view, the class is the listener for map tile taps, village building
 * timers, controller updates, clicks on the right-side icons and completion of the rating dialog,
 * so all of those callbacks land on the methods below.
 */
@SuppressWarnings({"ConfusingArgumentToVarargsMethod", "SuspiciousMethodCalls"})
public class VillageView extends AbstractMapView<VillageEntity, VillageController> implements
		IsometricMapView.OnTileTapListener<Integer>, IsometricVillageView.OnVillageTimerFinishedListener,
		GlobalMapController.OnUpdateReceivedListener, View.OnClickListener, RateUsDialog.OnAppRatingCompletedListener {

	public static final String PREF_KEY_REGISTRATION_REWARD = "PREF_REGISTRATION_REWARD";
	// When a RequestResultEntity arrives with this key in its Bundle, updateReceived only releases
	// the screen lock and does not toast the entity's message.
	public static String REQUEST_PARAM_CLAIM_REGISTRATION_REWARD = "registration_reward_claimed";
	// Fragment tag under which showActivityLogDialog shows the activity log dialog.
	private static final String ACTIVITY_LOG_DIALOG_TAG = "activity_log_dialog";
	// Fragment tag for the wheel of fortune prompt shown by showWheelDialog.
	public static final String DIALOG_WHEEL = "wheel_popup";
	// Item indices. Bottom-menu indices are handed to HorizontalScrollMenu.addMenuItem and later
	// used with getMenuItemAt and updateLabel; the others are set as view tags and used as
	// UIHidingHelper keys. onBottomBarMenuItemClicked switches on whichever Integer tag a click
	// delivers, so every value in this group has to stay unique, as all of them do now (0 to 27
	// plus 133).
	public static final int QUESTS_MENU_ITEM_IDX = 1;
	private static final int PREMIUM_MENU_ITEM_IDX = 2;
	private static final int ALLIANCE_MENU_ITEM_IDX = 3;
	private static final int RANKING_MENU_ITEM_IDX = 4;
	private static final int PROFILE_MENU_ITEM_IDX = 5;
	private static final int INVENTORY_MENU_ITEM_IDX = 6;
	private static final int POLITICS_MENU_ITEM_IDX = 7;
	private static final int SETTINGS_MENU_ITEM_IDX = 8;
	private static final int SWITCH_REALM_ITEM_IDX = 9;
	private static final int LOGOUT_REALM_ITEM_IDX = 10;
	private static final int HELP_MENU_ITEM_IDX = 11;
	private static final int THRONE_HALL_MENU_ITEM_IDX = 12;
	public static final int GLOBAL_MENU_ITEM_IDX = 13;
	public static final int MESSAGES_MENU_ITEM_IDX = 14;
	private static final int ECONOMY_MENU_ITEM_IDX = 15;
	// Tags for the three mission icons on the left edge; updateMissionIcon gives each one the
	// shared click listener only while its count is above zero.
	private static final int INCOMING_ATTACKS_ICON_IDX = 23;
	private static final int ALLIANCE_MISSIONS_ICON_IDX = 24;
	private static final int PERSONAL_MISSIONS_ICON_IDX = 25;
	// Key for the container that holds the three mission icons; it is hidden with the other right
	// and left icons whenever a dialog is shown.
	private static final int MISSIONS_CONTAINER_IDX = 26;
	private static final int PROMOTION_ICON_IDX = 21;
	private static final int ACTIVITY_LOG_MENU_ITEM_IDX = 0;
	// Key under which the tutorial button is registered with the hiding helper, only while a
	// tutorial is running.
	private static final int TUTORIAL_ICON_IDX = 22;
	private static final int DIAMONDS_HEADER_ITEM = 16;
	private static final int LOCATION_HEADER_ITEM = 17;
	private static final int FOOTER_SCROLL_MENU_IDX = 18;
	private static final int FOOTER_BACKGROUND_IDX = 19;
	private static final int NOTIFICATION_ICONS_ON_RIGHT_IDX = 20;
	private static final int TOP_LEFT_CONTAINER_IDX = 27;
	// Registered only on tablets, where initTopBar finds the ornament view.
	private static final int TOP_BAR_ORNAMENT = 133;

	// building tile types
	private static final int LUMBER_MILL = 1;
	// Tile types that onTileTap and onKeyDown switch on. Any tile type not listed reaches the
	// default branch of onTileTap, which releases the screen lock it had just set.
	private static final int IRON_MINE = 2;
	private static final int STONE_QUARRY = 3;
	private static final int DEPOT_STATION = 4;
	public static final int HOUSES = 5;
	private static final int FARMS = 6;
	private static final int UNIVERSITY = 7;
	private static final int ECONOMY_SCIENCE_ACADEMY = 8;
	private static final int SQUARE = 9;
	private static final int MARKET = 10;
	private static final int COLONIAL_ADMINISTRATION = 11;
	public static final int PALACE = 12;
	private static final int HEADQUARTERS = 13;
	private static final int GUBERNATORIAL_OFFICE = 14;
	private static final int TRADE_ROUTE = 15;
	private static final int MONUMENT = 16;
	private static final int MILITARY_UNIVERSITY = 20;
	private static final int MILITARY_SCIENCE_ACADEMY = 21;
	public static final int BARRACKS_INFANTRY = 22;
	public static final int BARRACKS_SHOOTING_RANGE = 23;
	public static final int BARRACKS_CAVALRY = 24;
	public static final int SPY_ACADEMY = 25;
	public static final int SIEGE_WEAPONS = 26;
	public static final int FORTRESS = 27;
	private static final int MILITARY_CAMP = 34;
	public static final int IMPERIAL_ROADS_TOP_LEFT = 41;
	public static final int IMPERIAL_ROADS_TOP_RIGHT = 42;
	public static final int IMPERIAL_ROADS_BOTTOM_RIGHT = 43;
	public static final int IMPERIAL_ROADS_BOTTOM_LEFT = 44;
	public static final int GREAT_TEMPLE = 80;
	public static final int FORTRESS_IN_RALLY_POINT = 82;
	private static final int TOWN_HALL = 90;
	public static final int BANK = 91;
	private static final int TEMPLE = 92;
	private static final int TAVERN = 93;
	public static final int WONDERS = 94;

	// settlement types
	public static final int VILLAGE_CAPITAL = 1;
	// Settlement types compared against model.getVillageType(). updateTopBar turns off the
	// happiness click for the military, alliance and trading post types, updateName treats only
	// VILLAGE_CAPITAL specially, and openBuildInfoDialog counts only the plain castle and rally
	// point as alliance.
	public static final int VILLAGE_PROVINCE = 2;
	public static final int VILLAGE_COLONY = 3;
	public static final int VILLAGE_TRADING_POST = 4;
	public static final int VILLAGE_MILITARY_POST = 5;
	public static final int VILLAGE_VASSAL = 6;
	public static final int VILLAGE_MILITARY_POST_WITH_WALL = 7;
	public static final int VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS = 8;
	public static final int VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS = 10;
	public static final int VILLAGE_ALLIANCE_RALLY_POINT = 21;
	public static final int VILLAGE_ALLIANCE_CASTLE = 22;

	// Scrollable strip that holds the bottom menu; registered with the hiding helper under
	// FOOTER_SCROLL_MENU_IDX so it slides with the footer.
	private View menuItemsContainer;
	private ImageView footerBackgroundPattern;
	private ImageView footerHiddenElementLeft;
	private ImageView footerHiddenElementRight;
	private ImageView headerHiddenElementRight;
	private ImageView headerHiddenElementLeft;
	// Duration read from resources in onCreate and shared by every margin slide of the header and
	// footer side panels, both when they first appear and when the screen is left.
	private int initialSideElementsOffsetDuration;
	private ImageButton villageNews;
	private ImageButton villagePolls;
	// Created in initUI; onDestroy and onGoingBackground check it for null because they can run
	// before the UI was built.
	private VillageWidgetManager widgetManager;
	private View addFriendWidget;
	private View addFriendWidgetPlus;
	private FrameLayout villageFyberWidget;
	private ImageView villageFyberWidgetIcon;
	// Frame animation taken from the widget icon's drawable in initLeftWidgets; updateFyber starts
	// it when the widget is shown and stops it when it is hidden.
	private AnimationDrawable villageFyberWidgetAnimation;
	private View villageTavernWidget;
	private View villageTavernWidgetBadge;
	private ImageView villageTavernWidgetIcon;
	// Guard for onClick: the first click sets it and later clicks are ignored until updateUI,
	// refresh or updateReceived clears it, so rapid taps on the right-side icons start only one
	// controller call per model round trip.
	private boolean clickOnce = false;
	// Single listener shared by menu items, header areas, footer panels and mission icons. It
	// unboxes the view's tag, so every view given this listener must carry an Integer tag from the
	// index constants above.
	private View.OnClickListener onBottomBarMenuItemClickedListener = new AbstractOnClickListener() {
		@Override
		protected void onClickInternal(View v) {
			int idx = (Integer) v.getTag();
			VillageView.this.onBottomBarMenuItemClicked(idx);
		}
	};
	private HorizontalScrollMenu villageBottomBarMenuItemsContainer;
	private ViewGroup topBarViewMode;
	private IsometricVillageView villageMainView;
	private TextView villageDiamonds;
	private TextView villageWood;
	private TextView villageStone;
	private TextView villageIron;
	private TextView villageGold;
	private TextView villageName;
	private ImageView villagePictogram;
	private ImageView villageType;
	private TextView villageHappiness;
	private ImageView villageHappinessIcon;
	private ImageView villageHappinessTrend;
	private TextView villagePopulation;
	private TextView incomingAttacksBadge;
	private View inventoryMenuItem;
	private ViewGroup incomingAttacksLayout;
	private ViewGroup allianceAttacksLayout;
	private TextView allianceAttacksBadge;
	private ViewGroup personalMissionsLayout;
	private TextView personalMissionsBadge;
	private View notificationsContainer;
	private ImageView woodLimitIcon;
	private ImageView ironLimitIcon;
	private ImageView stoneLimitIcon;
	private ImageView goldLimitIcon;
	private ImageView populationLimitIcon;
	private ImageView populationWarningIcon;
	// When true, updateMainView leaves tiles and background untouched. updateVillage sets it, and
	// the is_partial_update param can override it in checkParams.
	private boolean isPartialUpdate;
	// When true, the next full map update recenters the map and clears the flag. onCreate sets it
	// so the first load is centered; updateVillage clears it so timer reloads keep the user's
	// scroll position.
	private boolean isUpdate;
	// Asks the next full map update to redraw; set by the village timer and by refresh, read and
	// reset in updateMainView after one redraw.
	private boolean isVillageChanged;
	private ViewGroup villageDiamondsLayout;
	private ViewGroup villageHappinessLayout;
	private ImageView villageDiamondIcon;
	private RelativeLayout villageDiamondsInnerLayout;
	private RelativeLayout villagePictogramLayout;
	private ViewGroup villageLocationLayout;
	private ImageView globalMapItem;
	private TextView globalMapLabel;
	private TextView messagesBadge;
	private TextView messagesLabel;
	private ImageView messagesItem;
	private View footerLeftPanel;
	private View footerRightPanel;
	// False while the screen slides out for another screen. Widget rotation, widget clicks, widget
	// timer fades and the add-friend animation all skip their work while it is false; the showAll
	// callback in onResume and onUiRefreshed set it back.
	private boolean uiReady = true;
	private ImageView leftMainElement;
	private ImageView rightMainElement;
	// Static, so the special start offer opens at most once per process, however many times this
	// view is recreated.
	private static boolean specialOfferShown;
	private View questsMenuItem;
	private QuestListener questListener;
	private View allianceMenuItem;
	// Last step received from the base class; the tutorial button replays it through
	// TutorialManager.
	private TutorialData currentTutorialStep;
	private View switchRealmMenuItem;
	// Hands the stored step to TutorialManager with this view as host; if no step has arrived yet
	// the step passed is null.
	protected void showTutorialStepDialog() {
		TutorialManager.getInstance().showStepDialog(currentTutorialStep, this);
	}
	private View politicsMenuItem;
	private View activityLogMenuItem;
	// Main-thread handler created in onCreate and used only for the repeating add-friend
	// animation.
	private Handler animationHandler;
	// Built lazily the first time invites are shown, then reused; it reposts itself every 7000 ms
	// until updateNewsAndPolls removes it.
	private Runnable addFriendAnimationRunnable;
	// Recomputed in updateCurrentSettlementInfo from the current settlement type; when true the
	// top bar shows dashes for happiness and population and the throne hall tap is disabled.
	private boolean isAllianceHolding;
	private View barbarianThreatDivider;
	private ImageView barbarianThreatIcon;
	public static final String PARAM_JUST_REGISTERED = "JUST_REGISTERED";
	public static final String ARG_DISMISS_REGISTER_DIALOG = "arg_dismiss_register_dialog";
	private ImageButton tutorialButton;
	// Bar heights cached by addDialogArgs; 0 means not measured yet, so a bar that still measures
	// 0 is measured again on the next call.
	private int topBarHeight;
	private int bottomBarHeight;
	private View topBarbarianThreatLayout;
	private ImageView topBarOrnament;
	// Authentication service ids that the lifecycle methods forward to. It starts empty, so those
	// loops do nothing; onCreate replaces it with a one-element list holding 4 when a guest
	// username is stored.
	private List<Integer> GUEST_AUTHENTICATION_PARTNER_IDS = Collections.emptyList();
	private View rankingMenuItem;
	// Static time in milliseconds of the last login event; it starts at 0, so the first resume
	// after the process starts always sends one.
	private static long lastTimeLogged;
	// Preference key under which saveFirstLoginDate stores the first launch time and updateUserId
	// reads it back for retention tracking.
	private static final String FIRST_LOGIN_DATE = "test";
	private LinearLayout topLeftIconsContainer;

	// Inflates the village layout without a parent, lets the base class set up the root and the
	// UI, and blocks the screen before notifying the created-view listener, so no tap is handled
	// until the first data load releases the lock.
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.view_village, null);
		initRoot(view);
		invokeInitUI(view);
		blockScreen();

		if (onViewCreatedListener != null)
			onViewCreatedListener.onViewCreated();

		return view;
	}

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_village;
	}

	// Only one listener is kept; a later call replaces the earlier one, and null turns
	// notifications off.
	public void setQuestListener(QuestListener questListener) {
		this.questListener = questListener;
	}

	// Sets up state that later callbacks rely on: the handler must exist before updateNewsAndPolls
	// posts to it, the duration before any panel animates, and isUpdate is set so the first full
	// map update centers the map.
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animationHandler = new Handler(Looper.getMainLooper());
		initialSideElementsOffsetDuration = getResources().getInteger(
				R.integer.village_side_elements_initial_anim_duration);
		isUpdate = true;
		sendPushInfo();
		String guest = SharedPreferencesUtil.getString(
				SplashLoginView.GEUST_USERNAME_KEY, null);
		// A stored guest username turns on forwarding to service 4. Any id other than 4 in the
		// list would be asked to log out right after it is initialized.
		if (guest != null) {
			GUEST_AUTHENTICATION_PARTNER_IDS = new ArrayList<Integer>();
			GUEST_AUTHENTICATION_PARTNER_IDS.add(4);
		}
		for (int id : GUEST_AUTHENTICATION_PARTNER_IDS) {
			AuthenticationService service = AuthenticationMultiton.getService(id);
			service.onViewInitialized(this, savedInstanceState);
			if (id != 4) {
				service.requestLogout(this, savedInstanceState, null);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Advertisement.onAdActivityCreated(getActivity());
	}

	public void onStart() {
		super.onStart();
		for (int id : GUEST_AUTHENTICATION_PARTNER_IDS) {
			AuthenticationService service = AuthenticationMultiton.getService(id);
			service.onViewStart();
		}
	}

	// Set by updateReceived when a success message arrives while the fragment is not resumed;
	// onResume shows the stored text once and clears this flag.
	private boolean showPositiveMessageOnResume;
	private String positiveMessageToShow;

	// Restarts map timers that onStop halted, shows any deferred success toast, possibly sends a
	// login event, and slides the UI back in if onGoingBackground had hidden it.
	public void onResume() {
		super.onResume();
		Advertisement.onAdActivityResume(getActivity());
		villageMainView.refreshTimers();
		if (showPositiveMessageOnResume && positiveMessageToShow != null) {
			IOToast.makePositiveText(getActivity(), positiveMessageToShow, Toast.LENGTH_LONG).show();
			showPositiveMessageOnResume = false;
		}
		checkLoginEvent();
		// Only when something is still hidden does it wait for the slide-in to finish before
		// marking the UI ready and checking the special offer; otherwise uiReady keeps its current
		// value.
		if (uiHider != null && !uiHider.areAllShown()) {
			uiHider.showAll(new UIHidingHelper.OnUIActionCompletedCallback() {
				@Override
				public void onActionCompleted() {
					uiReady = true;
					checkSpecialOfferPrompt();
				}
			});
		}
	}

	// Sends at most one login event per 12 hours per process: 1000 * 60 * 60 * 12 is 43,200,000
	// ms, which still fits in an int. A resume at 10:00 sends; resumes until 22:00 do not.
	private void checkLoginEvent() {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis > (lastTimeLogged + (1000 * 60 * 60 * 12))) {
			lastTimeLogged = currentTimeMillis;
			sendLoginEvent();
		}
	}

	// The login event carries an empty JSON object; only its type string identifies it.
	private void sendLoginEvent() {
		String type = "login";
		JSONObject dataObj = new JSONObject();
		NetworkUtil.sendEventToMobileStats(getActivity(), type, dataObj);
	}

	// The order matters: the language is applied first so texts load in it, the UIHidingHelper
	// must exist before the init methods register views with it, and the label update runs last
	// because it needs the bottom menu and footer labels already found.
	protected void initUI(View view) {
		setAppLanguage();
		uiHider = new UIHidingHelper();
		controller.setUpdateListener(this);
		saveFirstLoginDate();
		initTopBar(view);
		initMainView(view);
		initBottomBar(view);
		initLeftWidgets(view);
		initRightWidgets(view);
		initTutorial(view);
		widgetManager = new VillageWidgetManager();
		widgetManager.init(view);
		// Both dialogs are created up front under these names so getDialog can find them, and
		// updateHoldings, updateMissions and updateReceived can push new models into them while
		// they are open.
		createEntityDialog(HoldingsDialog.class, "HoldingsDialog", model, null);
		createEntityDialog(MissionsDialog.class, "MissionsDialog", model, null);

		updateBottomBarLabels();
	}

	// A stored value of 0 means no first launch has been recorded yet, so only the first run
	// writes the current time.
	private void saveFirstLoginDate() {
		long date = SharedPreferencesUtil.getLong(FIRST_LOGIN_DATE, 0);
		if (date == 0)
			SharedPreferencesUtil.setLong(FIRST_LOGIN_DATE, System.currentTimeMillis());
	}

	// Push registration runs only when the launch params ask for it and push notifications are
	// enabled on the device.
	private void sendPushInfo() {
		if (params != null && params.getBoolean("send register and device")
				&& PushNotifications.isPushEnabled(getActivity())) {
			PushNotifications push = PushNotifications.getInstance(getActivity());
			push.setupPushNotifications();
		}
	}

	// The tutorial button starts hidden or shown as laid out; updateTutorial toggles it each
	// update.
	private void initTutorial(View view) {
		tutorialButton = (ImageButton) view.findViewById(R.id.village_tutorial_button);
		tutorialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTutorialStepDialog();
			}
		});
	}

	// Keeps the step so the tutorial button can show it again later.
	protected void onTutorialStep(TutorialData data) {
		super.onTutorialStep(data);
		currentTutorialStep = data;
	}

	// The first three prompts exclude each other and are checked in order: an app update message,
	// then the returning-player dialog, then the new realm promotion. Only when none applies can
	// the rate, wheel, timeline, activity log and polls prompts open, several of them in the same
	// pass.
	private void checkForNotifications() {
		String updateAppMessage = model.getUpdateAppMessage();

		if (updateAppMessage != null) {
			showUpdateAppDialog(updateAppMessage, true);
		} else if (model.getHasReturningEmperor()) {
			openReturningEmperorDialog();
		} else if (model.getHasNewRealmForPromotion()) {
			openNewRealmsDialog();
		} else {
			// The rate prompt is skipped in the one store build excluded here, and otherwise
			// appears only when the model offers a rating reward.
			if (!ReleaseConfigurations.CURRENT_STORE
					.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
				if (model.rateAppReward() != null) {
					RateUsDialog dialog = RateUsDialog.getInstance(model.rateAppReward());
					dialog.setOnRatingCompletedListener(this);
					dialog.show(getCallbackSafeFragmentManager(), "dialog_rate_us");
				}
			}

			// The wheel prompt opens only when the model both has wheel data and asks for it to be
			// forced.
			if (model.getWheelOfFortune() != null && model.getWheelOfFortune().forceWheelPopup()) {
				showWheelDialog();
			}

			if (model.getHasTimelineNotification()) {
				openTimelineDialog();
			}

			if (model.isShowActivityLog())
				controller.openActivityLog(true);

			// Polls are forced open only outside both tutorial modes, and the model decides
			// between the small and full poll screen.
			if (model.getForcePollsScreenLoad() && !isInTutorial && !isInTutorialOne) {
				boolean isPollSmallScreen = model.getIsPollSmallScreen();
				controller.openPolls(isPollSmallScreen);
			}
		}

	}

	// Builds a two-button dialog from layout and string ids in a Bundle. A ticked checkbox at
	// close tells the controller not to show the prompt again, and the content scrolls itself to
	// the bottom after layout.
	private void showWheelDialog() {

		Bundle bundle = new Bundle();

		bundle.putInt("layout_r_id", R.layout.dialog_wheel_of_fortune);
		bundle.putInt("title_txt_id", R.string.title_wheel_of_fortune);
		bundle.putInt("positive_bnt_txt_id", R.string.wheel_button_spin);
		bundle.putInt("negative_btn_txt_id", R.string.close);

		DialogFragment dialog = DialogFactory.createBaseDialog(
				DialogScreen.DialogType.TWO_BUTTONS, bundle,
				new BaseDialog.ExtendedDialogListener() {
					private ScrollView scrollView;
					public int scrollToBottomY;

					@Override
					public void onViewCreated(BaseDialog dialog, View dialogView) {

						final CheckBox cb = (CheckBox) dialogView
								.findViewById(R.id.dialog_wheel_checkbox);

						// The checkbox is read when the dialog closes, whichever button closed it.
						dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
							@Override
							public void onClose(DialogInterface dialog) {
								if (cb.isChecked()) {
									controller
											.dontShowWheelPopup();
									showPositiveMessage(R.string.str_saved_successfully);
								}
							}
						});

						scrollView = (ScrollView) dialogView.findViewById(R.id.view_to_insert);
						// After a layout pass it waits 1000 ms and scrolls to the bottom. The
						// visible height is the ScrollView height minus its paddings; with 400 px
						// visible and a 1000 px child the target is 600, and subtracting the
						// current scrollY turns that into the relative distance smoothScrollBy
						// expects.
						ViewTreeObserverCompat vto = new ViewTreeObserverCompat(
								scrollView.getViewTreeObserver());
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										int height = scrollView.getHeight() - scrollView.getPaddingBottom()
												- scrollView.getPaddingTop();
										int bottom = scrollView.getChildAt(0).getHeight();
										scrollToBottomY = Math.max(0, bottom - height) - scrollView.getScrollY();
										scrollView.smoothScrollBy(0, scrollToBottomY);
									}
								}, 1000);

							}
						});
					}

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
						// Click id 111 opens the wheel screen and 112 dismisses the dialog; any
						// other id does nothing.
						switch (viewId) {
						case 111:
							openWheelOfFortune();
							break;
						case 112:
							dialog.dismiss();
							break;
                        default:
                            break;
						}
					}
				});

		dialog.show(getCallbackSafeFragmentManager(), DIALOG_WHEEL);
	}


	// Creates the activity log dialog and hands it the entity directly before showing it under its
	// tag.
	private void showActivityLogDialog(ActivityLogEntity activityLogModel) {
		BaseDialog activityLogDialog = DialogFactory.createDialog(
				ActivityLogDialog.class, new Bundle(), null);
		((ActivityLogDialog) activityLogDialog).setModel(activityLogModel);
		activityLogDialog.show(getCallbackSafeFragmentManager(),
				ACTIVITY_LOG_DIALOG_TAG);
	}

	// Publishes the current city coordinates app-wide. A stored capital X of -1 means no capital
	// has been recorded yet, so the first city loaded after that is also saved as the capital.
	private void updateCityCoordinates() {
		int cityX = model.getCityX();
		PelriRelV6App.setUserCurrentCityX(cityX);
		int cityY = model.getCityY();
		PelriRelV6App.setUserCurrentCityY(cityY);

		boolean isFirstCityLoaded = PelriRelV6App.getUserCapitalX() == -1;
		if (isFirstCityLoaded) {
			PelriRelV6App.setUserCapitalX(cityX);
			PelriRelV6App.setUserCapitalY(cityY);
		}
	}

	// Shows the timeline notification from the model as a dialog whose buttons route by
	// notification type. The type is sent into the dialog's args and read back from the result
	// bundle in the click handler.
	private void openTimelineDialog() {

		VillageEntity.TimelineNotificationData timeline = model.getTimelineNotificationData();

		String dialogTittle = timeline.getTitle();
		String dialogMessage = timeline.getDescription();
		final int dialogType = timeline.getType();

		// these notification types are not shown as a dialog
		if (dialogType == 7 || dialogType == 28) {
			return;
		}

		// The args also say whether any barrack is built, which TimelineDialogs receives with the
		// title, text and type.
		Bundle bundle = TimelineDialogs.createTimelineDialogArgs(dialogTittle, dialogMessage, dialogType,
				model.getHasAnyBarrackBuilt());

		// Click 112 goes to the negative handler and 111 to the positive one; other ids are
		// ignored.
		BaseDialog dialog = DialogFactory.createDialog(TimelineDialogs.class, bundle, new BaseDialog.DialogListener() {
			@Override
			public void onClick(BaseDialog dialog, Bundle resultBundle, int button) {
				int dialogType = resultBundle.getInt("timeline_dialog_type");
				switch (button) {
				case 112:
					timelineNegativeButtonClicked(dialogType);
					break;
				case 111:
					timelinePositiveButtonClicked(dialogType);
					break;
				}
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "timeline_dialog");
	}

	// Only types 6 and 26 react to this button, both opening the town hall with id 0; every other
	// type does nothing.
	protected void timelineNegativeButtonClicked(int dialogType) {
		switch (dialogType) {
		case 6:
		case 26:
			controller.openTownHall(0, null);
			break;
		}
	}

	// Routes each timeline type to a screen. Types 1 and 8 open search, 2 opens the alliance or
	// its creation depending on membership, the long group opens the global map, 6, 20 and 26 open
	// the university with id 0, and 21 to 25 open trainings, houses, mail, ranking and settings.
	// Unlisted types do nothing.
	private void timelinePositiveButtonClicked(int dialogType) {
		switch (dialogType) {
		case 1:
			controller.openSearch();
			break;
		case 2:
			if (model.getHasAlliance()) {
				controller.openAlliance();
			} else {
				controller.openCreateAlliance();
			}
			break;
		case 3:
		case 5:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 29:
			openGlobalMap();
			break;
		case 6:
		case 20:
		case 26:
			controller.openUniversity(0);
			break;
		case 8:
			controller.openSearch();
			break;
		case 21:
			controller.openAllTrainings();
			break;
		case 22:
			controller.openHouses();
			break;
		case 23:
			controller.loadEmail();
			break;
		case 24:
			controller.openRanking();
			break;
		case 25:
			controller.openSettings();
			break;
        }
	}

	// Shows the realm promotion text; click 111 loads the realm whose id the model supplies, any
	// other click does nothing.
	private void openNewRealmsDialog() {
		String greetingText = getRealString(R.string.new_realm);
		String message = model.getNewRealmPromotionMessage();

		Bundle bundle = NewRealmDialog.createDialogArgs(greetingText, message);

		BaseDialog dialog = DialogFactory.createDialog(NewRealmDialog.class, bundle,
				new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog dialog, Bundle result, int button) {
						switch (button) {
						case 111:
							int id = model.getNewRealmId();
							controller.loadNewRealm(id);
							break;
                        default:
                            break;
                        }
					}
				});
		dialog.show(getFragmentManager(), "VillageView");
	}

	// The dialog's only action button opens the returning-player screen through the controller
	// when clicked with id 111.
	private void openReturningEmperorDialog() {
		String dialogTitle = getRealString(R.string.welcome_back);
		String message = model.getWelcomeBackMessage();

		Bundle bundle = new Bundle();
		bundle.putInt("positive_bnt_txt_id", R.string.premium);
		bundle.putBoolean("positive_bnt", true);
		bundle.putString("title_txt", dialogTitle);
		bundle.putString("msg_txt", message);

		BaseDialog dialog = DialogFactory.createDialog(BaseDialog.class, bundle, new BaseDialog.DialogListener() {
			@Override public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
					case 111:
						controller.openReturningEmperor();
						break;
				}
			}
		});
		dialog.show(getFragmentManager(), "Welcome back");
	}

	// Finds the right-hand icons and registers their container for slide animations. News, polls,
	// tavern and add-friend clicks all go to this class's onClick, which switches on the view id.
	private void initRightWidgets(View view) {
		notificationsContainer = view.findViewById(R.id.village_notification_icons);
		uiHider.handle(NOTIFICATION_ICONS_ON_RIGHT_IDX, notificationsContainer,
				R.anim.item_right_enter_animation, R.anim.item_right_exit_animation, getActivity());
		villageNews = (ImageButton) notificationsContainer.findViewById(R.id.village_news);
		villageNews.setOnClickListener(VillageView.this);
		villagePolls = (ImageButton) notificationsContainer.findViewById(R.id.village_polls);
		// The polls icon is the hand except in the one store build that uses the mailbox image.
		boolean useHandIcon = !ReleaseConfigurations.CURRENT_STORE
				.equals(ReleaseConfigurations.Store.CAFE_BAZAAR);
		villagePolls.setImageResource(useHandIcon ? R.drawable.hand
				: R.drawable.polls_mailbox);
		villagePolls.setOnClickListener(VillageView.this);
		villageTavernWidget = notificationsContainer.findViewById(R.id.village_widget_tavern);
		villageTavernWidgetBadge = notificationsContainer
				.findViewById(R.id.village_widget_tavern_badge);
		villageTavernWidget.setOnClickListener(this);
		villageTavernWidgetIcon = (ImageView) notificationsContainer
				.findViewById(R.id.village_widget_tavern_icon);
		addFriendWidget = view.findViewById(R.id.widget_add_friend);
		addFriendWidget.setOnClickListener(this);
		ImageView addFriendIcon = (ImageView) view.findViewById(R.id.widget_add_friend_icon);
		int bgrRes = R.drawable.vk_widget_add_friend;
		addFriendIcon.setBackgroundResource(bgrRes);
		addFriendWidgetPlus = view.findViewById(R.id.widget_add_friend_plus);
	}

	// Registers the top-left icon container and the mission icon container with the hiding helper,
	// then tags the three mission icons so the shared click listener can route them.
	private void initLeftWidgets(View view) {
		topLeftIconsContainer = (LinearLayout) view.findViewById(R.id.village_top_left_icons);
		uiHider.handle(TOP_LEFT_CONTAINER_IDX, topLeftIconsContainer,
				R.anim.item_left_enter_animation, R.anim.item_left_exit_animation, getActivity());
		villageFyberWidget = (FrameLayout) topLeftIconsContainer
				.findViewById(R.id.village_fyber_widget);
		villageFyberWidget.setOnClickListener(this);
		villageFyberWidgetIcon = (ImageView) topLeftIconsContainer
				.findViewById(R.id.village_fyber_widget_icon);
		// The layout has to give this icon an AnimationDrawable, since the cast here fails for any
		// other drawable.
		villageFyberWidgetAnimation = (AnimationDrawable) villageFyberWidgetIcon.getDrawable();
		final View missionsContainer = view.findViewById(R.id.village_mission_icons);
		uiHider.handle(MISSIONS_CONTAINER_IDX, missionsContainer, R.anim.item_left_enter_animation,
				R.anim.item_left_exit_animation, getActivity());
		incomingAttacksLayout = (ViewGroup) view
				.findViewById(R.id.village_incoming_attacks_layout);
		incomingAttacksBadge = (TextView) view.findViewById(R.id.village_incoming_attacks_badge);
		incomingAttacksLayout.setTag(INCOMING_ATTACKS_ICON_IDX);
		allianceAttacksLayout = (ViewGroup) view.findViewById(R.id.village_alliance_attacks_layout);
		allianceAttacksBadge = (TextView) view.findViewById(R.id.village_alliance_attacks_badge);
		allianceAttacksLayout.setTag(ALLIANCE_MISSIONS_ICON_IDX);
		personalMissionsLayout = (ViewGroup) view
				.findViewById(R.id.village_personal_missions_layout);
		personalMissionsBadge = (TextView) view.findViewById(R.id.village_personal_missions_badge);
		personalMissionsLayout.setTag(PERSONAL_MISSIONS_ICON_IDX);
	}

	// The footer strip and its background pattern share the footer animations so they slide
	// together; the side icons and the menu content are built afterwards.
	private void initBottomBar(View view) {
		ViewGroup bottomBarContainer = (ViewGroup) view.findViewById(R.id.village_bottom_bar);
		villageBottomBarMenuItemsContainer = (HorizontalScrollMenu) bottomBarContainer
				.findViewById(R.id.village_bottom_bar_menu);
		menuItemsContainer = view.findViewById(R.id.scroll_view);
		uiHider.handle(FOOTER_SCROLL_MENU_IDX, menuItemsContainer, R.anim.footer_enter_animation,
				R.anim.footer_exit_animation, getActivity());
		footerBackgroundPattern = (ImageView) view.findViewById(R.id.footer_center);
		uiHider.handle(FOOTER_BACKGROUND_IDX, footerBackgroundPattern,
				R.anim.footer_enter_animation, R.anim.footer_exit_animation, getActivity());
		initFooterSideIcons(bottomBarContainer);
		createBottomBar();
	}

	// Each footer side panel, on the first layout pass where its ornament has a width, animates
	// its outer margin from the current value to minus that width, pushing the ornament off
	// screen; a 48 px ornament gives a target margin of -48. While the width is still 0 the
	// listener stays attached and retries on the next pass.
	private void initFooterSideIcons(ViewGroup bottomBar) {
		globalMapItem = (ImageView) bottomBar.findViewById(R.id.footer_left_icon);
		globalMapItem.setVisibility(View.VISIBLE);
		globalMapLabel = (TextView) bottomBar.findViewById(R.id.label_panel_left);
		globalMapLabel.setVisibility(View.VISIBLE);
		leftMainElement = (ImageView) bottomBar.findViewById(R.id.footer_left);
		rightMainElement = (ImageView) bottomBar.findViewById(R.id.footer_right);
		footerLeftPanel = bottomBar.findViewById(R.id.footer_left_panel);
		footerHiddenElementLeft = (ImageView) bottomBar.findViewById(R.id.footer_side_ornament_left);
		final ViewTreeObserver obsLeft = footerLeftPanel.getViewTreeObserver();
		@SuppressWarnings("deprecation")
		final ViewTreeObserverCompat vtoLeft = new ViewTreeObserverCompat(obsLeft);
		vtoLeft.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean started = false;

			@Override
			public void onGlobalLayout() {
				int margin = -footerHiddenElementLeft.getWidth();
				if (!started && margin != 0) {
					final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerLeftPanel
							.getLayoutParams();
					ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, margin);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.leftMargin = (int) valueAnimator.getAnimatedValue();
							footerLeftPanel.requestLayout();
						}
					});
					// Only the left panel's slide reports its end, and that end is one of the
					// points where the special offer may open.
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							checkSpecialOfferPrompt();
						}
					});
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(initialSideElementsOffsetDuration);
					animator.start();
					started = true;
				}
				// Once the animation has started the listener removes itself, so later layouts do
				// not restart it.
				if (started && vtoLeft.isAlive())
					vtoLeft.removeOnGlobalLayoutListener(this);

			}
		});
		// The global map panel is tagged and registered like a menu item; the feature lock manager
		// may later replace its click listener while the map is locked.
		footerLeftPanel.setTag(GLOBAL_MENU_ITEM_IDX);
		footerLeftPanel.setOnClickListener(onBottomBarMenuItemClickedListener);
		uiHider.handle(GLOBAL_MENU_ITEM_IDX, footerLeftPanel, R.anim.item_left_enter_animation,
				R.anim.item_left_exit_animation, getActivity());
		messagesLabel = (TextView) bottomBar.findViewById(R.id.label_panel_right);
		messagesItem = (ImageView) bottomBar.findViewById(R.id.footer_right_icon_msg);
		messagesBadge = (TextView) bottomBar.findViewById(R.id.messages_badge);
		footerRightPanel = bottomBar.findViewById(R.id.footer_right_panel);
		footerRightPanel.setTag(MESSAGES_MENU_ITEM_IDX);
		footerRightPanel.setOnClickListener(onBottomBarMenuItemClickedListener);
		uiHider.handle(MESSAGES_MENU_ITEM_IDX, footerRightPanel, R.anim.item_right_enter_animation,
				R.anim.item_right_exit_animation, getActivity());
		footerHiddenElementRight = (ImageView) bottomBar
				.findViewById(R.id.footer_side_ornament_right);
		// Mirrors the left panel on the right edge using the right margin, without an end
		// callback.
		final ViewTreeObserver obsRight = footerRightPanel.getViewTreeObserver();
		@SuppressWarnings("deprecation")
		final ViewTreeObserverCompat vtoRight = new ViewTreeObserverCompat(obsRight);
		vtoRight.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean started = false;

			@Override
			public void onGlobalLayout() {
				int margin = -footerHiddenElementRight.getWidth();
				if (!started && margin != 0) {
					final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerRightPanel
							.getLayoutParams();
					ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, margin);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.rightMargin = (int) valueAnimator.getAnimatedValue();
							footerRightPanel.requestLayout();
						}
					});
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(initialSideElementsOffsetDuration);
					animator.start();
					started = true;
				}
				if (started && vtoRight.isAlive())
					vtoRight.removeOnGlobalLayoutListener(this);

			}
		});
	}

	// Opens the special start offer when either widget panel reports one. It runs after the footer
	// slide-in, after the UI comes back in onResume, and from onUiRefreshed, but the static flag
	// lets it open at most once per process.
	private void checkSpecialOfferPrompt() {
		// spawn special offer once if available
		if (model != null
				&& ((model.getLeftWidgets() != null && model.getLeftWidgets()
						.hasLimitStartOffer())
				|| (model.getRightWidgets() != null && model.getRightWidgets()
						.hasLimitStartOffer()))) {
			if (!specialOfferShown) {
				specialOfferShown = true;
				controller.openSpecialOffer();
			}
		}
	}

	// Rebuilds the menu from scratch in a fixed order. The scroll position is saved before
	// clearing and restored after, so a rebuild does not jump the strip back to the start.
	private void createBottomBar() {
		int scrolledX = villageBottomBarMenuItemsContainer.getScrolledX();
		int scrolledY = villageBottomBarMenuItemsContainer.getScrolledY();
		villageBottomBarMenuItemsContainer.clearContent();
		activityLogMenuItem = addBottomBarMenuItem(R.string.menu_item_activity_log,
				R.drawable.menu_log_activity_selector, ACTIVITY_LOG_MENU_ITEM_IDX);
		questsMenuItem = addBottomBarMenuItem(R.string.menu_item_quests,
				R.drawable.menu_quests_selector, QUESTS_MENU_ITEM_IDX);
		addBottomBarMenuItem(R.string.menu_item_premium, R.drawable.menu_premium_selector,
				PREMIUM_MENU_ITEM_IDX);
		allianceMenuItem = addBottomBarMenuItem(R.string.menu_item_alliance,
				R.drawable.menu_alliance_selector, ALLIANCE_MENU_ITEM_IDX);
		rankingMenuItem = addBottomBarMenuItem(R.string.menu_item_rankings,
				R.drawable.menu_ranking_selector, RANKING_MENU_ITEM_IDX);
		addBottomBarMenuItem(R.string.menu_item_profile, R.drawable.menu_profile_selector,
				PROFILE_MENU_ITEM_IDX);
		inventoryMenuItem = addBottomBarMenuItem(R.string.menu_item_inventory,
				R.drawable.menu_inventory_selector, INVENTORY_MENU_ITEM_IDX);
		politicsMenuItem = addBottomBarMenuItem(R.string.menu_item_politics,
				R.drawable.menu_politics_selector, POLITICS_MENU_ITEM_IDX);
		addBottomBarMenuItem(R.string.menu_item_settings, R.drawable.menu_settings_selector,
				SETTINGS_MENU_ITEM_IDX);
		switchRealmMenuItem = addBottomBarMenuItem(R.string.menu_item_change_realm,
				R.drawable.img_switch_realm_selector, SWITCH_REALM_ITEM_IDX);
		// The logout item is added only when the current store's state does not require login.
		if (!ReleaseConfigurations.CURRENT_STORE.state().requiresLogin()) {
			addBottomBarMenuItem(R.string.menu_item_logout, R.drawable.img_logout_selector,
					LOGOUT_REALM_ITEM_IDX);
		}
		villageBottomBarMenuItemsContainer.scrollToPosition(scrolledX, scrolledY);
	}

	// The scroll menu keys each item by the given index, which later lookups and badge updates
	// use.
	private View addBottomBarMenuItem(int labelId, int iconId, int menuItemIndex) {
		return villageBottomBarMenuItemsContainer.addMenuItem(labelId, iconId, menuItemIndex,
				onBottomBarMenuItemClickedListener);
	}

	// Finds the header views and registers them with the hiding helper. The ornament exists only
	// in tablet mode, and the happiness block is registered only on phones.
	private void initTopBar(View view) {
		final boolean tabletMode = DisplayUtil.isTablet(getActivity());
		if (tabletMode) {
			topBarOrnament = (ImageView) view.findViewById(R.id.top_bar_ornament);
			uiHider.handle(TOP_BAR_ORNAMENT, topBarOrnament,
					R.anim.header_enter_animation, R.anim.header_exit_animation, this.getActivity());
		}
		topBarViewMode = (ViewGroup) view.findViewById(R.id.village_top_bar_view);
		topBarViewMode.setTag(THRONE_HALL_MENU_ITEM_IDX);
		uiHider.handle(THRONE_HALL_MENU_ITEM_IDX, topBarViewMode,
				R.anim.header_enter_animation, R.anim.header_exit_animation, getActivity());
		villageLocationLayout = (ViewGroup) view.findViewById(R.id.village_location_layout);
		villageLocationLayout.setTag(LOCATION_HEADER_ITEM);
		villagePictogramLayout = (RelativeLayout) villageLocationLayout
				.findViewById(R.id.village_pictogram_layout);
		headerHiddenElementLeft = (ImageView) villageLocationLayout
				.findViewById(R.id.top_bar_side_ornament_left);
		// Same slide-in as the footer panels: on the first layout with a measured ornament, the
		// location block's left margin animates to minus the ornament width.
		final ViewTreeObserver obsLeft = villageLocationLayout.getViewTreeObserver();
		@SuppressWarnings("deprecation")
		final ViewTreeObserverCompat vtoLeft = new ViewTreeObserverCompat(obsLeft);
		vtoLeft.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean started = false;

			@Override
			public void onGlobalLayout() {
				int margin = -headerHiddenElementLeft.getWidth();
				if (!started && margin != 0) {
					final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) villageLocationLayout
							.getLayoutParams();
					ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, margin);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.leftMargin = (int) valueAnimator.getAnimatedValue();
							villageLocationLayout.requestLayout();
						}
					});
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(initialSideElementsOffsetDuration);
					animator.start();
					started = true;
				}
				if (started && vtoLeft.isAlive())
					vtoLeft.removeOnGlobalLayoutListener(this);

			}
		});
		villageHappinessLayout = (ViewGroup) view.findViewById(R.id.village_happiness_layout);
		villageHappinessLayout.setTag(ECONOMY_MENU_ITEM_IDX);
		if (!tabletMode) {
			uiHider.handle(ECONOMY_MENU_ITEM_IDX, villageHappinessLayout,
					R.anim.happinessbar_enter_animation, R.anim.happinessbar_exit_animation,
					getActivity());
		}
		villageDiamondsLayout = (ViewGroup) view.findViewById(R.id.village_diamonds_layout);
		villageDiamondsLayout.setTag(DIAMONDS_HEADER_ITEM);
		villageDiamondIcon = (ImageView) view.findViewById(R.id.village_diamond_icon);
		villageDiamondsInnerLayout = (RelativeLayout) villageDiamondsLayout
				.findViewById(R.id.village_diamonds_inner_layout);
		uiHider.handle(DIAMONDS_HEADER_ITEM, villageDiamondsLayout, R.anim.item_right_enter_animation,
				R.anim.item_right_exit_animation, this.getActivity());
		headerHiddenElementRight = (ImageView) villageDiamondsLayout
				.findViewById(R.id.top_bar_side_ornament_right);
		// The diamonds block slides its right margin the same way on the right edge.
		final ViewTreeObserver obsRight = villageDiamondsLayout.getViewTreeObserver();
		@SuppressWarnings("deprecation")
		final ViewTreeObserverCompat vtoRight = new ViewTreeObserverCompat(obsRight);
		vtoRight.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean started = false;

			@Override
			public void onGlobalLayout() {
				int margin = -headerHiddenElementRight.getWidth();
				if (!started && margin != 0) {
					final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) villageDiamondsLayout
							.getLayoutParams();
					ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, margin);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							params.rightMargin = (int) valueAnimator.getAnimatedValue();
							villageDiamondsLayout.requestLayout();
						}
					});
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(initialSideElementsOffsetDuration);
					animator.start();
					started = true;
				}
				if (started && vtoRight.isAlive())
					vtoRight.removeOnGlobalLayoutListener(this);
			}
		});
		villageWood = (TextView) view.findViewById(R.id.village_wood);
		villageIron = (TextView) view.findViewById(R.id.village_iron);
		villageStone = (TextView) view.findViewById(R.id.village_stone);
		villageGold = (TextView) view.findViewById(R.id.village_gold);
		villageDiamonds = (TextView) view.findViewById(R.id.village_diamonds);
		villageName = (TextView) view.findViewById(R.id.village_name);
		villagePictogram = (ImageView) view.findViewById(R.id.village_pictogram);
		villageType = (ImageView) view.findViewById(R.id.village_type);
		villageHappiness = (TextView) view.findViewById(R.id.village_happiness);
		villageHappinessIcon = (ImageView) view.findViewById(R.id.village_happiness_icon);
		villageHappinessTrend = (ImageView) view.findViewById(R.id.village_happiness_trend_icon);
		villagePopulation = (TextView) view.findViewById(R.id.village_population);
		woodLimitIcon = (ImageView) view.findViewById(R.id.warning_yellow_wood);
		ironLimitIcon = (ImageView) view.findViewById(R.id.warning_yellow_iron);
		stoneLimitIcon = (ImageView) view.findViewById(R.id.warning_yellow_stone);
		goldLimitIcon = (ImageView) view.findViewById(R.id.warning_yellow_gold);
		populationWarningIcon = (ImageView) view.findViewById(R.id.warning_green_population);
		populationLimitIcon = (ImageView) view.findViewById(R.id.warning_yellow_population);
		topBarbarianThreatLayout = view.findViewById(R.id.village_barbarian_threat_layout);
		barbarianThreatDivider = view.findViewById(R.id.barbarian_vertical_divider);
		// The barbarian threat area opens the threat screen directly instead of going through the
		// shared menu listener.
		topBarbarianThreatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.openBarbarianThreat();
			}
		});
		barbarianThreatIcon = (ImageView) view.findViewById(R.id.barbarian_threat_icon);
	}

	// Swaps in the red diamond and starts a ResizeAnimation built from 1.6 and 1.3 times its
	// intrinsic size; a 40 by 40 drawable gives 64 and 52 px.
	private void animatePromoDiamond() {
		villageDiamondIcon.setImageResource(R.drawable.diamond_red);
		int diamondWidth = villageDiamondIcon.getDrawable().getIntrinsicWidth();
		int diamondHeight = villageDiamondIcon.getDrawable().getIntrinsicHeight();
		ResizeAnimation resizeAnim = new ResizeAnimation(villageDiamondIcon, diamondWidth * 1.6,
				diamondHeight * 1.6, diamondWidth * 1.3, diamondHeight * 1.3);
		villageDiamondIcon.startAnimation(resizeAnim);
	}

	// topAndBottomBar is 0, so the root's top point is 0 and its bottom point is the full screen
	// height in pixels.
	private void initMainView(View view) {
		villageMainView = (IsometricVillageView) view.findViewById(R.id.village_main_view);
		villageMainView.setOnTileTapListener(this);
		villageMainView.setOnVillageTimerFinishedListener(this);
		int screenHight = getResources().getDisplayMetrics().heightPixels;
		int topAndBottomBar = 0;

		viewRoot.setTopPoint(topAndBottomBar);
		viewRoot.setBottomPoint(screenHight - topAndBottomBar);
	}

	// Runs only with a model. settlement info comes before the top bar because it sets
	// isAllianceHolding, which the top bar methods read; notifications are checked after the
	// visible parts are updated; clickOnce is cleared so the right-side icons respond again, and
	// the widget panels are refreshed last.
	protected void updateUI() {
		updateGuestRegister(this.params);
		if (model != null) {
			UserSingleton.getInstance().setIsInTutorial(isInTutorial);
			updateUserId();
			updateCurrentSettlementInfo();
			setHasAlliance();
			updateTopBar();
			updateMainView();
			updateBottomBar();
			updateHoldings();
			updateMissions(model);
			updateNewsAndPolls();
			updatePromotions();
			checkForNotifications();
			updateCityCoordinates();
			updateTutorial();
			clickOnce = false;
			widgetManager.update(model);
		}
	}

	// Publishes the holdings app-wide and refreshes an open holdings dialog. The location header
	// is shown when the personal holdings have several entries or the alliance part exists and has
	// holdings; otherwise it is made invisible and unregistered from the hiding helper.
	private void updateHoldings() {
		setAppHoldings(model.getHoldings());
		HoldingsDialog holdingsDialog = (HoldingsDialog) getDialog("HoldingsDialog");
		if(holdingsDialog != null) {
			holdingsDialog.update(model);
		}
		if ((model.getHoldings() != null)
				&& (((model.getHoldings().getPersonal() != null) && model.getHoldings().getPersonal().hasMultipleHoldings()) ||
					(model.getHoldings().getAlliance() != null)		  && model.getHoldings().getAlliance().hasHoldings())) {
			villageLocationLayout.setVisibility(View.VISIBLE);
			uiHider.handle(LOCATION_HEADER_ITEM, villageLocationLayout,
					R.anim.item_left_enter_animation, R.anim.item_left_exit_animation,
					getActivity());
		} else {
			villageLocationLayout.setVisibility(View.INVISIBLE);
			uiHider.removeAndClearAnimations(LOCATION_HEADER_ITEM);
		}
	}

	/**
	 * The app's holdings, which the province swipe of other views goes through, are the
	 * village's.
	 */
	private static void setAppHoldings(VillageEntity.Holdings holdings) {
		// Clearing first means a village without holdings, or with only one of the two parts,
		// leaves no lists behind from the previously loaded village.
		PelriRelV6App.clearHoldings();
		if (holdings != null && holdings.getPersonal() != null) {
			PelriRelV6App.setProvinces(holdings.getPersonal().getProvinces());
			PelriRelV6App.setColonies(holdings.getPersonal().getColonies());
			PelriRelV6App.setTradePosts(holdings.getPersonal().getTradePosts());
			PelriRelV6App.setMilitaryPosts(holdings.getPersonal().getMilitaryPosts());
		}
		if (holdings != null && holdings.getAlliance() != null) {
			PelriRelV6App.setCastles(holdings.getAlliance().getCastles());
			PelriRelV6App.setRallyPoints(holdings.getAlliance().getRallyPoints());
		}
	}

	// Dismiss wins when the params carry ARG_DISMISS_REGISTER_DIALOG. Otherwise a guest message
	// shows the register dialog only once the app flag is set; the first message merely sets the
	// flag, and no message dismisses the dialog.
	private void updateGuestRegister(Bundle params) {
		if (params != null && params.containsKey(ARG_DISMISS_REGISTER_DIALOG))
			dismissGuestRegisterDialog();
		else {
			String guestMsg = model == null ? null : model.getGuestRegisterMessage();
			boolean showGuestRegister = PelriRelV6App.getShowGuestRegister();
			if (guestMsg != null && showGuestRegister) {
				// An open register dialog is not stacked a second time; before showing one, the
				// quest listener hears a menu click.
				if (!forceRegisterDialogShown()) {
					notifyQuestsMenuItemClicked();
					showGuestRegisterDialog(guestMsg);
				}
			} else if (guestMsg != null)
				PelriRelV6App.setShowGuestRegister(true);
			else
				dismissGuestRegisterDialog();
		}
	}

	// Looks the dialog up by its tag and dismisses it through the callback-safe manager; nothing
	// happens when it is not shown.
	private void dismissGuestRegisterDialog() {
		BaseActivity.CallbackSafeFragmentManager fragmentManager = getCallbackSafeFragmentManager();
		DialogFragment forceRegisterDialog = (DialogFragment) fragmentManager
				.findFragmentByTag("registerDialog");
		if (forceRegisterDialog != null)
			fragmentManager.dismissDialogFragment(forceRegisterDialog);
	}

	// Blocks the screen and shows the register dialog under registerDialog, the tag that other
	// methods check. The click flag lives in the listener, so each dialog instance asks the
	// controller to load registration at most once.
	private void showGuestRegisterDialog(final String guestMsg) {
		blockScreen();
		DialogFragment dialog = ForceRegisterDialog.getInstance(guestMsg,
				new View.OnClickListener() {
					private boolean clicked;

					@Override
					public void onClick(View v) {
						if (!clicked) {
							controller.loadRegister();
							clicked = true;
						}
					}
				});
		dialog.show(getCallbackSafeFragmentManager(), "registerDialog");
	}

	// A stored user id of 0 marks the first model since the singleton was reset, and only then are
	// the login trackers fired. Retention days are sent only if a first launch date was saved.
	private void updateUserId() {
		boolean isNewLogin = UserSingleton.getInstance().getUserId() == 0;
		int userId = model.getUserId();
		UserSingleton.getInstance().setUserId(userId);
		if (isNewLogin) {
			AppsFlyerTracker.track("Login", getActivity());
			long date = SharedPreferencesUtil.getLong(FIRST_LOGIN_DATE, 0);
			FlurryTracker.logLogin(date);
			if (date != 0) {
				int days = TrackersUtil.getDaysSinceFirstLogin(date);
				AppsFlyerTracker.trackRetention(days, getActivity());
			}
			GoogleAnalyticsTracker.track("Main", "Login");
		}
	}

	// The tutorial button is registered with the hiding helper only while it is visible, so
	// hideAll and showAll ignore it outside tutorials.
	private void updateTutorial() {
		if (isInTutorial) {
			tutorialButton.setVisibility(View.VISIBLE);
			uiHider.handle(TUTORIAL_ICON_IDX, tutorialButton, R.anim.item_right_enter_animation,
					R.anim.item_right_exit_animation, getActivity());
		} else {
			tutorialButton.setVisibility(View.GONE);
			uiHider.removeAndClearAnimations(TUTORIAL_ICON_IDX);
		}
	}

	private void setHasAlliance() {
		boolean hasAlliance = model.getHasAlliance();
		PelriRelV6App.setHasAlliance(hasAlliance);
	}

	// A second-purchase bonus switches the diamond to the red pulsing icon; otherwise the default
	// animated diamond is restored.
	private void updatePromotions() {
		boolean hasPromotionBonus = model.getHasSecondPurchaseBonus();
		if (hasPromotionBonus)
			animatePromoDiamond();
		else
			clearDiamondAnimation();
	}

	// Stops any resize animation, reloads the animated drawable and starts it if it is not
	// running; the drawable from this resource has to be an AnimationDrawable for the cast.
	private void clearDiamondAnimation() {
		villageDiamondIcon.clearAnimation();
		villageDiamondIcon.setImageResource(R.drawable.animation_diamond_widget);
		AnimationDrawable animationDrawable = (AnimationDrawable) villageDiamondIcon.getDrawable();
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
	}

	// Publishes the current settlement id, name, number and type. The name is parsed as the
	// number, so "42" gives 42 while a name such as "Riverside" falls into the catch and gives 0.
	private void updateCurrentSettlementInfo() {
		if (model != null) {
			int currentSettlementId = model.getVillageId();
			PelriRelV6App.setCurrentSettlemetnId(currentSettlementId);
			String settlementName = model.getName();
			PelriRelV6App.setCurrentSettlementName(settlementName);
			try {
				int number = Integer.parseInt(settlementName);
				PelriRelV6App.setCurrentSettlementNumber(number);
			} catch (Exception e) {
				PelriRelV6App.setCurrentSettlementNumber(0);
			}
			int settlementType = model.getVillageType();
			PelriRelV6App.setCurrentSettlementType(settlementType);
			isAllianceHolding = PelriRelV6App
					.isAllianceHolding(PelriRelV6App.getCurrentSettlementType());
		}
	};

	// News and polls icons appear only outside tutorials, and polls need both a poll and its glow
	// flag. The add-friend, tavern and ad widgets are decided separately from the login type and
	// the model.
	private void updateNewsAndPolls() {
		if (!isInTutorial && !isInTutorialOne) {
			if (model.getHasNews()) {
				villageNews.setVisibility(View.VISIBLE);
			} else {
				villageNews.setVisibility(View.GONE);
			}
			if (model.getHasPoll() && model.getHasPollGlow()) {
				villagePolls.setVisibility(View.VISIBLE);
			} else {
				villagePolls.setVisibility(View.GONE);
			}
		} else {
			villageNews.setVisibility(View.GONE);
			villagePolls.setVisibility(View.GONE);
		}
		boolean showAddFriend = UserSingleton.getInstance().getLoginType() == UserSingleton.LoginType.VKONTAKTE;
		addFriendWidget.setVisibility(showAddFriend ? View.VISIBLE : View.GONE);
		// Removing the runnable first keeps repeated updates from stacking several loops; a new
		// loop is posted only when invites exist.
		animationHandler.removeCallbacks(addFriendAnimationRunnable);
		if (showAddFriend && model.hasInvites()) {
			addFriendWidgetPlus.setVisibility(View.VISIBLE);
			if (addFriendAnimationRunnable == null) {
				addFriendAnimationRunnable = new Runnable() {
					@Override
					public void run() {
						// While the UI is hidden the loop keeps rescheduling itself but skips the
						// animation.
						if (uiReady) {
							runAddFriendAnimation();
						}
						animationHandler.postDelayed(this, 7000);
					}
				};
			}
			animationHandler.postDelayed(addFriendAnimationRunnable, 7000);
		} else
			addFriendWidgetPlus.setVisibility(View.GONE);
		
		if (model.getTavern() != null && model.getTavern().show()) {
			villageTavernWidget.setVisibility(View.VISIBLE);
			// Clearing to 0 first makes the next call load the drawable again even when the same
			// resource id was already set, since ImageView skips an unchanged id.
			villageTavernWidgetIcon.setImageResource(0);
			villageTavernWidgetIcon.setImageResource(R.drawable.widget_tavern);
			if (model.getTavern().showNotification())
				villageTavernWidgetBadge.setVisibility(View.VISIBLE);
			else
				villageTavernWidgetBadge.setVisibility(View.GONE);
		} else
			villageTavernWidget.setVisibility(View.GONE);
		
		updateFyber();
	}

	// Plays a three-step wobble of 300 ms each: rotate by +45 while growing to 1.25, rotate by -90
	// to end at -45, then return to rotation 0 at scale 1, for 900 ms in all. Each step starts
	// from the previous step's end listener.
	private void runAddFriendAnimation() {
		addFriendWidgetPlus.animate().setDuration(300).rotationBy(45)
				.scaleX(1.25f).scaleY(1.25f).setInterpolator(new LinearInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						addFriendWidgetPlus.animate().rotationBy(-90).setDuration(300)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										addFriendWidgetPlus.animate().rotation(0)
												.scaleX(1f).scaleY(1f).setDuration(300)
												.setListener(null);
									}
								});
					}
				});
	}

	// Does nothing for stores without the ad platform feature. Otherwise the widget shows while
	// the offer can be viewed or a positive amount can be claimed.
	private void updateFyber() {
		if (ReleaseConfigurations.CURRENT_STORE.supports(
				ReleaseConfigurations.Feature.AD_PLATFORM)) {
			final VillageEntity.FyberInfo fyberInfo = model.getFyberInfo();
			if (fyberInfo != null
					&& (fyberInfo.canView() || fyberInfo.getAmountCanClaim() > 0)) {
				villageFyberWidget.setVisibility(View.VISIBLE);
				villageFyberWidgetAnimation.start();
			} else {
				villageFyberWidget.setVisibility(View.GONE);
				villageFyberWidgetAnimation.stop();
			}
		}
	}

	// A count of 1 shows the icon without a number, larger counts show it in the badge, and 0 or
	// less hides the icon and removes its click listener so a hidden icon cannot open the missions
	// dialog.
	private void updateMissionIcon(int attacksCount, ViewGroup attackLayout, TextView attackBadge) {
		if (attacksCount > 0) {
			if (attacksCount > 1) {
				attackBadge.setText(String.valueOf(attacksCount));
				attackBadge.setVisibility(View.VISIBLE);
			} else {
				attackBadge.setVisibility(View.GONE);
			}
			attackLayout.setVisibility(View.VISIBLE);
			setViewOnClickListener(attackLayout, onBottomBarMenuItemClickedListener);
		} else {
			setViewOnClickListener(attackLayout, null);
			attackBadge.setVisibility(View.GONE);
			attackLayout.setVisibility(View.GONE);
		}
	}

	// In either tutorial mode the quests, alliance, politics, activity log and inventory items are
	// hidden; outside tutorials they show, and the activity log needs a positive session log
	// count. Badges and the switch realm item are updated in both cases.
	private void updateBottomBar() {
		if (!isInTutorial && !isInTutorialOne) {
			inventoryMenuItem.setVisibility(View.VISIBLE);
			questsMenuItem.setVisibility(View.VISIBLE);
			// The quest listener hears about visibility on every update outside tutorials, not
			// only when the item first appears.
			notifyQuestMenuVisible();
			allianceMenuItem.setVisibility(View.VISIBLE);
			politicsMenuItem.setVisibility(View.VISIBLE);
			if (model.getTabBar() != null) {
				if (model.getTabBar().getSessionLogsCount() > 0) {
					activityLogMenuItem.setVisibility(View.VISIBLE);
				} else {
					activityLogMenuItem.setVisibility(View.GONE);
				}
			}
		} else {
			questsMenuItem.setVisibility(View.GONE);
			allianceMenuItem.setVisibility(View.GONE);
			politicsMenuItem.setVisibility(View.GONE);
			activityLogMenuItem.setVisibility(View.GONE);
			inventoryMenuItem.setVisibility(View.GONE);
		}
		updateBadges();
		if (model.getHasChangeRealm())
			switchRealmMenuItem.setVisibility(View.VISIBLE);
		else
			switchRealmMenuItem.setVisibility(View.GONE);
	}

	private void notifyQuestMenuVisible() {
		if (questListener != null)
			questListener.onQuestMenuVisible();
	}

	// Returns early when the model has no tab bar, leaving all badges as they were. Babysitter
	// visits are shown on the settings item only when the current user is not the babysitter.
	private void updateBadges() {
		VillageEntity.TabBar tabBar = model.getTabBar();
		if (tabBar == null)
			return;
		int quests = tabBar.getQuestCount();
		updateMenuItemBadge(quests, QUESTS_MENU_ITEM_IDX);
		int messages = tabBar.getMessageCount();
		if (messages > 0) {
			messagesBadge.setText(String.valueOf(messages));
			messagesBadge.setVisibility(View.VISIBLE);
		} else {
			messagesBadge.setVisibility(View.INVISIBLE);
		}
		if (!PelriRelV6App.isBabySitter()) {
			int babysitterVisits = tabBar.getBabysitterVisitCount();
			updateMenuItemBadge(babysitterVisits, SETTINGS_MENU_ITEM_IDX);
		}
		int sessionLogsCount = tabBar.getSessionLogsCount();
		updateMenuItemBadge(sessionLogsCount, ACTIVITY_LOG_MENU_ITEM_IDX);
		int chestCount = tabBar.getChestCount();
		updateMenuItemBadge(chestCount, INVENTORY_MENU_ITEM_IDX);
	}

	// The scroll menu must hold an item at this index, because the badge is looked up inside it
	// directly; a value of 0 or less hides the badge but keeps its space.
	private void updateMenuItemBadge(int badgeValue, int menuItemViewIndex) {
		TextView menuItemBadge = (TextView) villageBottomBarMenuItemsContainer
				.getMenuItemAt(menuItemViewIndex)
				.findViewById(R.id.bottom_bar_menu_item_badge);
		if (badgeValue > 0) {
			menuItemBadge.setText(String.valueOf(badgeValue));
			menuItemBadge.setVisibility(View.VISIBLE);
		} else {
			menuItemBadge.setVisibility(View.INVISIBLE);
		}
	}

	// The parameter shadows the model field. Personal missions shown are the personal list length
	// minus incoming attacks, so 5 personal entries with 2 incoming attacks give 3. Without
	// missions all three counts stay 0 and the icons hide.
	private void updateMissions(MissionsAbstractEntity model) {
		if (model != null) {
			IMissions missions = model.getMissions();
			int incomingAttacksCount = 0;
			int allianceMissionsCount = 0;
			int personalMissionsCount = 0;
			if (missions != null) {
				incomingAttacksCount = missions.getIncommingAttacks();
				if (missions.getAlliance() != null) {
					allianceMissionsCount = missions.getAlliance().length;
				}
				if (missions.getPersonal() != null) {
					personalMissionsCount = missions.getPersonal().length
							- incomingAttacksCount;
				}
				MissionsDialog missionsDialog = (MissionsDialog) getDialog("MissionsDialog");
				if(missionsDialog != null) {
					missionsDialog.update(model);
				}
			}
			updateMissionIcons(incomingAttacksCount, allianceMissionsCount, personalMissionsCount);
		}
	}

	private void setViewOnClickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
	}

	private void updateMissionIcons(int incomingAttacksCount, int incomingAllianceAttacksCount,
			int personalMissionsCount) {
		updateMissionIcon(incomingAttacksCount, incomingAttacksLayout, incomingAttacksBadge);
		updateMissionIcon(incomingAllianceAttacksCount, allianceAttacksLayout,
				allianceAttacksBadge);
		updateMissionIcon(personalMissionsCount, personalMissionsLayout, personalMissionsBadge);
	}

	// Resource, population and happiness are skipped when the model has no resources, but name,
	// listeners and the threat indicator update every time.
	public void updateTopBar() {
		VillageEntity.Resources resources = model.getResources();
		if (resources != null) {
			updateResources(resources);
			updatePopulation(resources);
			updateHappiness(resources);
		}
		updateName();
		updateTopBarListener();

		int villageType = model.getVillageType();
		if (villageType == VILLAGE_MILITARY_POST
				|| villageType == VILLAGE_MILITARY_POST_WITH_WALL
				|| villageType == VILLAGE_ALLIANCE_CASTLE
				|| villageType == VILLAGE_ALLIANCE_CASTLE_WITH_FORTIFICATIONS
				|| villageType == VILLAGE_ALLIANCE_RALLY_POINT
				|| villageType == VILLAGE_ALLIANCE_RALLY_POINT_WITH_FORTIFICATIONS
				|| villageType == VILLAGE_TRADING_POST) {
			villageHappinessLayout.setOnClickListener(null);
		} else {
			villageHappinessLayout.setOnClickListener(onBottomBarMenuItemClickedListener);
		}
		villageDiamondsLayout.setOnClickListener(onBottomBarMenuItemClickedListener);
		villageLocationLayout.setOnClickListener(onBottomBarMenuItemClickedListener);

		// A null or empty threat level hides both the threat block and its divider; any other
		// value picks its icon from IconUtils.
		String nomadThreatLevel = model.getNomadThreatLevel();
		if (nomadThreatLevel != null) {
			if (!nomadThreatLevel.equals("")) {
				int barbarianThreatIconResId = IconUtils
						.getBarbarianThreatLevelIcon(nomadThreatLevel);
				barbarianThreatIcon.setImageResource(barbarianThreatIconResId);
				topBarbarianThreatLayout.setVisibility(View.VISIBLE);
				barbarianThreatDivider.setVisibility(View.VISIBLE);
			} else {
				topBarbarianThreatLayout.setVisibility(View.GONE);
				barbarianThreatDivider.setVisibility(View.GONE);
			}
		} else {
			topBarbarianThreatLayout.setVisibility(View.GONE);
			barbarianThreatDivider.setVisibility(View.GONE);
		}

	}

	// Alliance holdings get no throne hall tap; the feature lock manager calls this too when the
	// throne hall unlocks, so that rule holds after unlocking.
	private void updateTopBarListener() {
		if (isAllianceHolding) {
			topBarViewMode.setOnClickListener(null);
		} else {
			topBarViewMode.setOnClickListener(onBottomBarMenuItemClickedListener);
		}

	}

	// The happiness block hides when the resources carry no happiness. Trend above 0 shows the up
	// arrow, below 0 the down arrow, and 0 keeps the space but hides the arrow.
	private void updateHappiness(VillageEntity.Resources resources) {
		if (!resources.hasHappiness()) {
			villageHappinessLayout.setVisibility(View.GONE);
		} else {
			villageHappinessLayout.setVisibility(View.VISIBLE);
			String happiness = resources.getHappiness();
			villageHappiness.setText(happiness);
			int happinessLevel = resources.getHappinessLevel();
			int happinessLevelIconId = IconUtils.getHapinessCategoryIcon(happinessLevel);
			villageHappinessIcon.setImageResource(happinessLevelIconId);
			final int trend = resources.getHappinessTrend();
			if (trend > 0) {
				villageHappinessTrend.setVisibility(View.VISIBLE);
				villageHappinessTrend.setImageResource(R.drawable.img_topbar_up_arr);
			}
			if (trend == 0) {
				villageHappinessTrend.setVisibility(View.INVISIBLE);
			}
			if (trend < 0) {
				villageHappinessTrend.setVisibility(View.VISIBLE);
				villageHappinessTrend.setImageResource(R.drawable.img_topbar_down_arr);
			}
			// For alliance holdings the values just set are overridden with a dash, the first
			// happiness icon and no trend, and the population warnings are hidden.
			if (isAllianceHolding) {
				villageHappinessTrend.setVisibility(View.INVISIBLE);
				villageHappiness.setText("-");
				villageHappinessIcon.setImageResource(R.drawable.img_res_happiness_1);
				hidePopulationWarnings();
			}
		}
	}

	// The pictogram follows the settlement type. The capital shows a star and no name text; every
	// other type shows a shield and the model's name.
	private void updateName() {
		int villageType = model.getVillageType();
		int pictogramResId = IconUtils.getVillagePrictogram(villageType);
		villagePictogram.setImageResource(pictogramResId);
		if (villageType == VILLAGE_CAPITAL) {
			int capitalStarResId = R.drawable.star;
			this.villageType.setImageResource(capitalStarResId);
			villageName.setText(null);
		} else {
			int provinceShieldResId = R.drawable.shield;
			this.villageType.setImageResource(provinceShieldResId);
			String name = model.getName();
			villageName.setText(name);
		}
	}

	// Without population data the field shows a dash in the menu text color. The limit icon takes
	// precedence over the early warning, and both need a population above 0.
	private void updatePopulation(VillageEntity.Resources resources) {
		if (!resources.hasPopulation()) {
			villagePopulation.setText("-");
			villagePopulation.setTextColor(getResources().getColor(R.color.TextColorVillageMenus));
			hidePopulationWarnings();
		} else {
			int population = resources.getPopulation();
			String formattedPopulation = NumberUtils.formatResource(population);
			if (resources.getIsPopulationLimitReached() && population > 0) {
				populationWarningIcon.setVisibility(View.GONE);
				populationLimitIcon.setVisibility(View.VISIBLE);
			} else if (resources.isMaxPopulationEarlyWarning() && population > 0) {
				populationLimitIcon.setVisibility(View.GONE);
				populationWarningIcon.setVisibility(View.VISIBLE);
			} else {
				hidePopulationWarnings();
			}
			int populationColor = getResources().getColor(R.color.TextColorWhite);
			villagePopulation.setTextColor(populationColor);
			villagePopulation.setText(formattedPopulation);
			if (isAllianceHolding) {
				villagePopulation.setText("-");
				villagePopulation.setTextColor(getResources()
						.getColor(R.color.TextColorVillageMenus));
			}
		}
	}

	private void hidePopulationWarnings() {
		populationLimitIcon.setVisibility(View.GONE);
		populationWarningIcon.setVisibility(View.GONE);
	}

	// Gold below 0 counts as a limit, so its warning icon shows even when the gold limit flag is
	// false. Diamonds are formatted with spaces rather than through the resource formatter.
	private void updateResources(VillageEntity.Resources resources) {
		if (resources != null) {
			long wood = resources.getWood();
			boolean isWoodLimit = resources.getWoodLimitReached();
			updateResource(wood, isWoodLimit, villageWood, woodLimitIcon);
			long iron = resources.getIron();
			boolean isIronLimit = resources.getIronLimitReached();
			updateResource(iron, isIronLimit, villageIron, ironLimitIcon);
			long stone = resources.getStone();
			boolean isStoneLimit = resources.getStoneLimitReached();
			updateResource(stone, isStoneLimit, villageStone, stoneLimitIcon);
			long gold = resources.getGold();
			boolean isGoldLimit = resources.getGoldLimitReached();
			if (gold < 0) {
				goldLimitIcon.setVisibility(View.VISIBLE);
			} else {
				goldLimitIcon.setVisibility(View.GONE);

			}
			updateResource(gold, isGoldLimit || gold < 0, villageGold, goldLimitIcon);
			int diamonds = resources.getAvailableDiamonds();
			String formattedDiamonds = NumberUtils.formatNumberWithSpaces(diamonds);
			villageDiamonds.setText(formattedDiamonds);
		}
	}

	// Formats the amount and toggles the limit icon. At the limit the text color is left as it
	// was; only the other branch resets it to white, and alliance holdings always end with white
	// text.
	private void updateResource(long amount, boolean isLimit, TextView resourceView,
			ImageView limitIcon) {
		String formattedAmount = NumberUtils.formatResource(amount);
		resourceView.setText(formattedAmount);
		if (isLimit) {
			limitIcon.setVisibility(View.VISIBLE);
		} else {
			int resourcesColor = getResources().getColor(R.color.TextColorWhite);
			resourceView.setTextColor(resourcesColor);
			limitIcon.setVisibility(View.GONE);
		}
		if (isAllianceHolding) {
			resourceView.setTextColor(getResources().getColor(R.color.TextColorWhite));
		}
	}

	// Skipped entirely on a partial update. Otherwise tiles and background are reset, a pending
	// change forces one redraw, and a pending first update centers the map once.
	private void updateMainView() {
		checkParams();
		if (!isPartialUpdate) {
			VillageEntity.BuildingsItem[] villageTiles = model.getBuildings();
			villageMainView.setVillageTiles(villageTiles);
			String backgoundImage = model.getBackground();
			villageMainView.setBackgroundImage(backgoundImage, PelriRelV6App.getRealmType());
			if (isVillageChanged) {
				villageMainView.redraw();
				isVillageChanged = false;
			}
			if (isUpdate) {
				isUpdate = false;
				villageMainView.center();
			}
		}
	}

	// Only keys present in the params overwrite the flags; missing keys leave the values set
	// earlier by updateVillage, refresh or the timer.
	private void checkParams() {
		if (this.params != null) {

			if (this.params.containsKey("is_partial_update")) {
				isPartialUpdate = params.getBoolean("is_partial_update");
			}
			if (this.params.containsKey("is_village_changed")) {
				isVillageChanged = params.getBoolean("is_village_changed");
			}
			if (this.params.containsKey("is_update")) {
				isUpdate = params.getBoolean("is_update");
			}
		}
	}

	// Every tap plays a sound and locks the screen before dispatching, and the screen is unlocked
	// only by the default branch for unknown tile types. Several tile types share one controller
	// call, and some go through checkIsDialogWindow.
	@Override
	public void onTileTap(Integer tileId, int tileType, int isometricX, int isometricY) {
		playButtonSound();
		disableRoot();
		blockScreen();
		switch (tileType) {
		case LUMBER_MILL:
		case STONE_QUARRY:
		case IRON_MINE:
			controller.openResources();
			break;
		case DEPOT_STATION:
			// The depot opens in small-screen mode when the player has at most three personal
			// holdings.
			boolean isSmallScreen = checkDepotStation();
			checkIsDialogWindow(DEPOT_STATION, isSmallScreen);
			break;
		case HOUSES:
			checkIsDialogWindow(HOUSES, true);
			break;
		case FARMS:
			checkIsDialogWindow(FARMS, true);
			break;
		case UNIVERSITY:
			controller.openUniversity(tileId);
			break;
		case MILITARY_UNIVERSITY:
			controller.openMilitaryUniversity(tileId);
			break;
		case ECONOMY_SCIENCE_ACADEMY:
			controller.openEconomyScienceAcademy(tileId);
			break;
		case MILITARY_SCIENCE_ACADEMY:
			controller.openMilitaryScienceAcademy(tileId);
			break;
		case TRADE_ROUTE:
			controller.openCommercialItinerary();
			break;
		case MARKET:
			controller.openMarket();
			break;
		case FORTRESS:
		case FORTRESS_IN_RALLY_POINT:
			controller.openCommandCenter();
			break;
		case MONUMENT:
		case COLONIAL_ADMINISTRATION:
		case MILITARY_CAMP:
		case GREAT_TEMPLE:
			controller.openBuildInfoDialog(tileType);
			break;
		case SQUARE:
			controller.openFestivals();
			break;
		case BARRACKS_INFANTRY:
		case BARRACKS_SHOOTING_RANGE:
		case BARRACKS_CAVALRY:
		case SIEGE_WEAPONS:
		case SPY_ACADEMY:
			controller.openBarracks(tileType);
			break;
		case IMPERIAL_ROADS_TOP_LEFT:
		case IMPERIAL_ROADS_TOP_RIGHT:
		case IMPERIAL_ROADS_BOTTOM_RIGHT:
		case IMPERIAL_ROADS_BOTTOM_LEFT:
			controller.openImperialRoad(tileType);
			break;
		case PALACE:
			controller.openPalace();
			break;
		case TOWN_HALL:
			openTownHall(tileId);
			break;
		case WONDERS:
			controller.openWonders();
			break;
		case TAVERN:
			checkIsDialogWindow(TAVERN, true);
			break;
		case BANK:
			checkIsDialogWindow(BANK, true);
			break;
		case TEMPLE:
			checkIsDialogWindow(TEMPLE, true);
			break;
		default:
			unblockScreen();
			enableRoot();
			break;
		}
	}

	// Forwards to loadBuilding; the flag only matters for the depot, and the other buildings
	// ignore it.
	private void checkIsDialogWindow(int buildingId, boolean isDialog) {
		loadBuilding(buildingId, isDialog);
	}

	// Buildings not in this switch do nothing here.
	private void loadBuilding(int buildingId, boolean isSmallScreen) {
		switch (buildingId) {
		case DEPOT_STATION:
			controller.openDepotStation(isSmallScreen);
			break;
		case HOUSES:
			controller.openHouses();
			break;
		case FARMS:
			controller.openFarms();
			break;
		case BANK:
			controller.openBank();
			break;
		case TEMPLE:
			controller.openTemple();
			break;
		case TAVERN:
			controller.openTavern();
			break;
		}
	}

	// Counts colonies, provinces, military posts and trade posts, treating a missing array as 0. A
	// sum above 3 selects the large screen: 2 colonies, 1 province and 1 trade post give 4 and
	// return false. Without personal holdings the result is true.
	private boolean checkDepotStation() {
		boolean isSmallScree = true;
		if (model != null && model.getHoldings() != null
				&& model.getHoldings().getPersonal() != null) {
			VillageEntity.Holdings.Personal personalHoldings = model.getHoldings().getPersonal();
			VillageEntity.Holdings.Personal.ColoniesItem[] colonies = personalHoldings.getColonies();
			int coloniesCount = colonies == null ? 0 : colonies.length;
			VillageEntity.Holdings.Personal.ProvincesItem[] provinces = personalHoldings.getProvinces();
			int provincesCount = provinces == null ? 0 : provinces.length;
			VillageEntity.Holdings.Personal.MilitaryPostsItem[] militaryPosts = personalHoldings
					.getMilitaryPosts();
			int militaryPostsCount = militaryPosts == null ? 0 : militaryPosts.length;
			VillageEntity.Holdings.Personal.TradePostsItem[] tradePosts = personalHoldings.getTradePosts();
			int tradePostsCount = tradePosts == null ? 0 : tradePosts.length;
			isSmallScree = (coloniesCount + provincesCount + militaryPostsCount + tradePostsCount) > 3 ? false
					: true;
		}

		return isSmallScree;
	}

	// When the model carries great temple info, the temple dialog replaces the town hall;
	// otherwise alliance holdings open the build screen with 0 and other settlements open the town
	// hall for the tapped tile.
	private void openTownHall(Integer tileId) {
		if (model.getGreatTempleInfo() == null) {
			if (isAllianceHolding) {
				controller.navigateToBuildScreen(0);
			} else {
				controller.openTownHall(tileId, null);
			}
		} else {
			createDialog();
		}
	}

	// Players without rights get an error message instead of the temple dialog.
	private void createDialog() {
		VillageEntity.GreatTempleInfo greatTemple = model.getGreatTempleInfo();
		if (greatTemple.getHasRights()) {
			createGreatTempleDialog(greatTemple);
		} else {
			showErrorMessage(R.string.great_temple_dont_have_rights);
		}
	}

	// The repair cost is fixed when the dialog opens, but resourcesAreEnough compares it with the
	// model's resources at click time. Button 0 repairs or reports missing resources, button 1
	// destroys, and closing the dialog releases the screen lock.
	private void createGreatTempleDialog(VillageEntity.GreatTempleInfo greatTemple) {
		final int wood, iron, stone, gold;
		wood = greatTemple.getWood();
		iron = greatTemple.getIron();
		stone = greatTemple.getStone();
		gold = greatTemple.getGold();

		Bundle greatTempleInfo = GreatTempleDialog.createGreateTempleDialog(wood, iron, stone, gold);

		BaseDialog greatTempleDialog = DialogFactory.createDialog(GreatTempleDialog.class, greatTempleInfo, new BaseDialog.DialogListener() {
			public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
				case 0:
					if (resourcesAreEnough()) {
						dialog.dismiss();
						controller.repairGreatTemple();
					} else {
						dialog.dismiss();
						showErrorMessage(R.string.great_temple_dont_have_resources);
					}
					break;
				case 1:
					dialog.dismiss();
					controller.destroyGreatTemple();
					break;
                default:
                    break;
				}
			}

			private boolean resourcesAreEnough() {
				VillageEntity.Resources resources = model.getResources();
				return wood <= resources.getWood() && iron <= resources.getIron()
						&& stone <= resources.getStone() && gold <= resources.getGold();
			}
		});
		greatTempleDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
				enableRoot();
			}
		});
		greatTempleDialog.show(getFragmentManager(), "GREAT_TEMPLE_DIALOG");
	}

	// Locks the screen before dispatching on the tag. Branches that only try to show a stored
	// dialog release the lock themselves when showDialog reports failure, and an unknown index
	// releases it in the default branch.
	protected void onBottomBarMenuItemClicked(int idx) {
		blockScreen();
		switch (idx) {
		case ACTIVITY_LOG_MENU_ITEM_IDX:
			controller.openActivityLog(false);
			break;
		case QUESTS_MENU_ITEM_IDX: {
			controller.openQuests();
			notifyQuestsMenuItemClicked();
			break;
		}
		case MESSAGES_MENU_ITEM_IDX:
			controller.openMessages();
			break;
		case PREMIUM_MENU_ITEM_IDX:
			onPremium();
			break;
		case ALLIANCE_MENU_ITEM_IDX:
			if (model.getHasAlliance()) {
				controller.openAlliance();
			} else {
				controller.openCreateAlliance();

			}
			break;
		case RANKING_MENU_ITEM_IDX:
			controller.openRanking();
			break;
		case PROFILE_MENU_ITEM_IDX:
			controller.openMyProfile();
			break;
		case INCOMING_ATTACKS_ICON_IDX:
		// Incoming attacks and personal missions open the same dialog with only bar padding added.
		case PERSONAL_MISSIONS_ICON_IDX: {
			Bundle args = addDialogArgs(null);
			showMissionsDialog(args);
			break;
		}
		// Alliance missions open the same dialog on its alliance tab.
		case ALLIANCE_MISSIONS_ICON_IDX: {
			Bundle args = new Bundle();
			args.putBoolean("open_alliance_tab", true);
			addDialogArgs(args);
			if (!showDialog("MissionsDialog", args)) {
				unblockScreen();
				enableRoot();
			}
			break;
		}
		case INVENTORY_MENU_ITEM_IDX:
			controller.openInventory();
			break;
		case POLITICS_MENU_ITEM_IDX:
			controller.openPolitics();
			break;
		case SETTINGS_MENU_ITEM_IDX:
			openSettings();
			break;
		// Image packs are checked before the realm chooser loads with the current params and
		// supported views.
		case SWITCH_REALM_ITEM_IDX:
			checkAvailableImagePacks();
			controller.loadChooseRealm(params, supportedViews);
			break;
		case LOGOUT_REALM_ITEM_IDX:
			logout();
			break;
		case HELP_MENU_ITEM_IDX:
			showCustomizationHelp();
			break;
		case THRONE_HALL_MENU_ITEM_IDX:
			controller.openThroneHall();
			break;
		case GLOBAL_MENU_ITEM_IDX:
			openGlobalMap();
			break;
		case ECONOMY_MENU_ITEM_IDX:
			controller.openEconomy();
			break;
		case DIAMONDS_HEADER_ITEM:
			animateAndLaunch();
			break;
		case LOCATION_HEADER_ITEM:
			if (!showDialog("HoldingsDialog", addDialogArgs(null))) {
				unblockScreen();
				enableRoot();
			}
			break;
		default:
			enableRoot();
			unblockScreen();
			break;
		}
	}

	// Adds the top and bottom bar heights as minimum paddings, so the dialogs stay between the
	// bars. Heights are measured on first use and cached; a bar still measuring 0 is measured
	// again next time.
	private Bundle addDialogArgs(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (topBarHeight == 0) {
			View topBar = getView().findViewById(R.id.village_top_bar);
			topBarHeight = topBar.getHeight();
		}
		if (bottomBarHeight == 0) {
			View bottomBar = getView().findViewById(R.id.village_bottom_bar);
			bottomBarHeight = bottomBar.getHeight();
		}
		bundle.putInt("MINIMUM_PADDING_TOP_KEY", topBarHeight);
		bundle.putInt("MINIMUM_PADDING_BOTTOM_KEY", bottomBarHeight);
		return bundle;
	}

	// Expects the missions dialog created in initUI; the listener is replaced on each call so only
	// the latest one hears that the dialog view was created.
	private void showMissionsDialog(Bundle args) {
		MissionsDialog missionsDialog = (MissionsDialog) getDialog("MissionsDialog");
		missionsDialog.setDialogViewCreatedListener((new MissionsDialog.OnDialogViewCreatedListener() {
			public void onDialogViewCreated(
					AbstractView<? extends Serializable, ? extends IOController> view) {
				notifyMissionsDialogShown(view);
			};
		}));
		if (!showDialog("MissionsDialog", args)) {
			enableRoot();
			unblockScreen();
		}
	}

	// Fades the diamond icon from 0.2 to full opacity over 300 ms and opens the diamond purchase
	// screen only when the fade ends.
	private void animateAndLaunch() {
		AlphaAnimation alphaAnim = new AlphaAnimation(.2f, 1f);
		alphaAnim.setDuration(300);
		alphaAnim.setAnimationListener(new AnimationListeningAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				controller.openBuyDiamonds();
			}
		});
		villageDiamondIcon.startAnimation(alphaAnim);
	}

	// Clears realm state, stops locale callbacks for this view, restores the login-screen language
	// and clears tutorial action state before the base class logs out.
	private void logout() {
		PelriRelV6App.clearRealmState();
		PelriRelV6App.getInstance().unregisterLocaleChangedListener(this);
		setAppLanguage();
		TutorialActionFactory.clearActionState();
		logout(false);
	}

	// Uses the stored newDefaultLanguage preference, falling back to the phone's language as
	// mapped by CustomLocaleUtil, and applies it together with the realm type.
	private void setAppLanguage() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(PelriRelV6App.getInstance());
		String loginScreenLanguage = preferences.getString("newDefaultLanguage",
				CustomLocaleUtil.getCheckPhoneLanguage(Locale.getDefault()
						.getLanguage()));
		PelriRelV6App.setLanguage(loginScreenLanguage);
		CustomLocaleUtil.setLocale(loginScreenLanguage, PelriRelV6App.getRealmType());
	}

	private void notifyQuestsMenuItemClicked() {
		if (questListener != null)
			questListener.onQuestMenuClicked();
	}

	// Tells the premium screen whether the second-purchase bonus is active, the same flag that
	// turns the diamond red.
	protected void onPremium() {
		final Bundle args = new Bundle();
		boolean hasPromotionBonus = model.getHasSecondPurchaseBonus();
		args.putBoolean("has_promotion_bonus", hasPromotionBonus);
		controller.openPremium(args);
	}

	private void openSettings() {
		controller.openSettings();
	}

	// Passes alliance membership and the unread message count to the map, using 0 when the model
	// has no tab bar.
	private void openGlobalMap() {
		boolean hasAlliance = model.getHasAlliance();
		VillageEntity.TabBar tabBar = model.getTabBar();
		int unreadMessagesCount = tabBar != null ? tabBar.getMessageCount() : 0;
		controller.openGlobalMap(hasAlliance, unreadMessagesCount);
	}

	private void showCustomizationHelp() {
		BaseDialog customizationHelpDialog = DialogFactory.createBaseDialog(DialogScreen.DialogType.NONE,
				R.string.village_customization_help_title,
				R.string.village_customization_help_content, null);
		FragmentManager fm = getFragmentManager();
		customizationHelpDialog.show(fm, "customization_help");
	}

	// Ignored while the view is not visible. Otherwise it marks the village as changed and asks
	// for a full reload, so the next map update redraws.
	@Override
	public void onVillageTimerFinished() {
		if (isVisible()) {
			isVillageChanged = true;
			updateVillage(false);
		} 
	}

	// Applies new params to the guest register state and settlement info, re-enables clicks,
	// refreshes the UI and shows any error_msg text; isVillageChanged is set last so the following
	// map update redraws.
	@Override
	public void refresh(Bundle params) {
		updateGuestRegister(params);
		updateCurrentSettlementInfo();
		clickOnce = false;
		refreshUI();
		if (params != null && params.containsKey("error_msg")) {
			String errorMessage = params.getString("error_msg");
			showError(errorMessage);
		}
		isVillageChanged = true;
	}

	// Requests the village from the controller and records how the result should be applied;
	// updateMainView reads these flags after checkParams has had a chance to override them.
	private void updateVillage(boolean isPartialUpdate) {
		controller.loadCurrentVillage();
		this.isPartialUpdate = isPartialUpdate;
		isUpdate = false;
	}

	// Each update clears the progress dialog and the click guard. Registration results are handled
	// even while the register dialog is open; every other update is ignored while it is shown. The
	// remaining types are matched in order, with a plain BaseEntity only showing messages and
	// releasing the screen.
	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update,
			Bundle param) {
		hideProgressDialog();
		clickOnce = false;
		if (update instanceof RegisterNewPlayerEntity) {
			RegisterNewPlayerEntity entity = (RegisterNewPlayerEntity) update;
			// A successful registration stores social login 4, drops the guest username and closes
			// the register dialog; the village reloads with PARAM_JUST_REGISTERED only if the
			// entity also has no error.
			if (entity.getSuccess()) {
				SharedPreferencesUtil.saveSocialLogin(4);
				SharedPreferencesUtil
						.removePreference(SplashLoginView.GEUST_USERNAME_KEY);
				dismissGuestRegisterDialog();
				if (!hasError(entity)) {
					if (params == null)
						params = new Bundle();
					params.putBoolean(PARAM_JUST_REGISTERED, true);
					controller.loadCurrentVillage(params);
				}
			}
			showMessagesAndErros(entity);
		} else if (!forceRegisterDialogShown()) {
			if (update instanceof MissionsEntity) {
				MissionsEntity missions = (MissionsEntity) update;
				if (hasError(missions)) {
					showMessagesAndErros(missions);
					unblockScreen();
				} else {
					MissionsDialog dialog = (MissionsDialog) getDialog("MissionsDialog");
					if(dialog != null) {
						dialog.update(missions);
					}
				}
			} else if (update instanceof ActivityLogEntity) {
				ActivityLogEntity activityLog = (ActivityLogEntity) update;
				if (!hasError(activityLog)) {
					showActivityLogDialog(activityLog);
				}
			} else if (update instanceof BuildingInfoEntity) {
				openBuildInfoDialog((BuildingInfoEntity) update);
			} else if (update instanceof BuildScreenPricesEntity) {
				openBuildPricesDialog((BuildScreenPricesEntity) update, param);
			} else if (update instanceof RequestResultEntity) {
				RequestResultEntity entity = (RequestResultEntity) update;
				// A reward claim only needs the screen lock released; other successful results
				// with messages toast the first message, or keep it for onResume when the fragment
				// is not resumed.
				if (param != null && param.containsKey(REQUEST_PARAM_CLAIM_REGISTRATION_REWARD)) {
					unblockScreen();
				} else if (entity.success() && entity.getMessages().length > 0) {
					// The application context stands in when the fragment has no activity.
					Context ctx = getActivity();
					if (ctx == null)
						ctx = PelriRelV6App.getInstance();
					Message message = entity.getMessages()[0];
					if (isResumed()) {
						IOToast.makePositiveText(ctx, message.getText(), Toast.LENGTH_LONG).show();
					} else {
						positiveMessageToShow = message.getText();
						showPositiveMessageOnResume = true;
					}
				}
			} else if (update instanceof BaseEntity) {
				showMessagesAndErros((BaseEntity) update);
				unblockScreen();
				enableRoot();
			}
		}
	}

	// Checks for a fragment tagged registerDialog; a missing fragment manager counts as not shown.
	private boolean forceRegisterDialogShown() {
		FragmentManager fragmentManager = getCallbackSafeFragmentManager();
		Fragment fragmentForceRegister = fragmentManager == null ? null : fragmentManager
				.findFragmentByTag("registerDialog");
		return fragmentForceRegister != null;
	}

	// Button 113 opens the price table from the level after the current one, so level 4 lists
	// prices from 5. The params say which modifier text applies, whether the building has
	// capacity, and whether the settlement is an alliance castle or rally point.
	private void openBuildInfoDialog(final BuildingInfoEntity buildItem) {
		BuildScreenInfoDialog infoDialog = BuildScreenInfoDialog.getInstance(buildItem);
		infoDialog.setListener(new BaseDialog.DialogListener() {
			@Override
			public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
				case 113:
					// Dropping the close listeners first keeps this dialog's closing from
					// releasing the screen lock while the price table is loading.
					dialog.clearOnCloseListeners();
					int developmentId = buildItem.getTypeId();
					int start = buildItem.getLevel() + 1;
					if (params == null)
						params = new Bundle();
					String infoString = getRealString(R.string.build_screen_dialog_price_affected_architecture);
					if (buildItem.isScience())
						infoString = getRealString(R.string.build_screen_dialog_price_affected_university);
					params.putString("is_science", infoString);
					params.putBoolean("has_capacity",
							buildItem.getHasCapacity());
					boolean isAlliance = PelriRelV6App.getCurrentSettlementType() == VILLAGE_ALLIANCE_CASTLE
							|| PelriRelV6App.getCurrentSettlementType() == VILLAGE_ALLIANCE_RALLY_POINT;
					params.putBoolean("is_alliance", isAlliance);
					controller.openBuildPricesDialog(start, developmentId,
							buildItem.isScience(), params);
					break;
                }
			}
		});
		infoDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
				enableRoot();
			}
		});
		// If the dialog cannot be shown, the lock taken by the tap is released here.
		if (!showDialog(infoDialog, "building_info_dialog", null)) {
			enableRoot();
			unblockScreen();
		}
	}

	// The dialog controller calls back to the hosting activity, which must implement
	// IOControllerCallback for this cast. Closing the dialog, or failing to show it, releases the
	// screen lock.
	private void openBuildPricesDialog(BuildScreenPricesEntity update, Bundle bundle) {
		BuildScreenPricesController dialogController = ControllerFactory
				.getDialogController(BuildScreenPricesDialog.class);
		dialogController.setCallback((IOController.IOControllerCallback) getActivity());
		BaseDialog dialog = DialogFactory.createEntityDialog(BuildScreenPricesDialog.class, update,
				dialogController, bundle, null);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		if (!showDialog(dialog, "BuildScreenPricesDialog", null)) {
			enableRoot();
			unblockScreen();
		}
	}

	// Map image caches and timers are released and the widget handlers cleared before the base
	// class finishes destroying the fragment.
	@Override
	public void onDestroy() {
		Advertisement.onAdActivityDestroy(getActivity());
		if (villageMainView != null) {
			villageMainView.clearImageCache();
			villageMainView.stopTimers();
		}
		if (widgetManager != null)
			widgetManager.disposeHandledAnimations();
		super.onDestroy();
	}

	// Stops map timers while the screen is not visible; onResume refreshes them.
	@Override
	public void onStop() {
		super.onStop();
		villageMainView.stopTimers();
		for (int id : GUEST_AUTHENTICATION_PARTNER_IDS) {
			AuthenticationService service = AuthenticationMultiton.getService(id);
			service.onViewStop();
		}
	}

	// Re-enables the root on pause so a screen left while disabled accepts input when it returns.
	@Override
	public void onPause() {
		Advertisement.onAdActivityPause(getActivity());
		super.onPause();
		enableRoot();
	}

	// The first click sets clickOnce and the rest are dropped until a model update clears it; the
	// view id picks news, polls, tavern, the social profile for the current login type, or the ad
	// offer.
	public void onClick(View v) {
		if (!clickOnce) {
			clickOnce = true;
			playButtonSound();
			switch (v.getId()) {
			case R.id.village_news:
				controller.openNews(model.getHasNews());
				break;
			case R.id.village_polls:
				boolean isPollSmallScreen = model.getIsPollSmallScreen();
				controller.openPolls(isPollSmallScreen);
				break;
			case R.id.village_widget_tavern:
				controller.openTavern();
				break;
			case R.id.widget_add_friend:
				UserSingleton.LoginType loginType = UserSingleton.getInstance().getLoginType();
				controller.openSocialProfile(VillageView.this,
						AuthenticationMultiton.getService(loginType), model.hasInvites());
				break;
			case R.id.village_fyber_widget:
				controller.openFyber(PelriRelV6App.getInstance());
				break;
			}
		}
	}

	private void openWheelOfFortune() {
		controller.openWheelOfFortune();
	}

	// Status 1 and 3 load the active boss, 2 loads the upcoming one, and 4 shows a service error
	// message; the status is also passed in the params. A null boss or other status does nothing.
	private void openWorldBoss(WorldBoss worldBoss) {
		if (worldBoss != null) {
			final int timeStatus = worldBoss.getTimeStatus();
			Bundle params = new Bundle();
			params.putInt("world_boss_time_status", timeStatus);
			switch (timeStatus) {
			case 1:
			case 3:
				controller.loadActiveBoss(params);
				break;
			case 2:
				controller.loadUpcomingBoss(params);
				break;
			case 4:
				loadVillageMessage(getRealString(R.string.service_call_failed));
				break;
            }
		}
	}

	// Keyboard shortcuts for the village buildings. Where onTileTap passes the tapped tile id,
	// these pass the building type constant, and the depot uses the same small-screen rule as a
	// tap.
	@Override
	public void onKeyDown(int keyCode) {
		playButtonSound();
		switch (keyCode) {
		case KeyEvent.KEYCODE_A:
			controller.openBarracks(BARRACKS_SHOOTING_RANGE);
			break;
		case KeyEvent.KEYCODE_B:
			controller.openThroneHall();
			break;
		case KeyEvent.KEYCODE_C:
			controller.openCommandCenter();
			break;
		case KeyEvent.KEYCODE_D:
			controller.openBank();
			break;
		case KeyEvent.KEYCODE_F:
			controller.openFarms();
			break;
		case KeyEvent.KEYCODE_G:
			controller.openImperialRoad(IMPERIAL_ROADS_TOP_LEFT);
			break;
		case KeyEvent.KEYCODE_H:
			controller.openHouses();
			break;
		case KeyEvent.KEYCODE_I:
			controller.openBarracks(BARRACKS_INFANTRY);
			break;
		case KeyEvent.KEYCODE_J:
			controller.openTemple();
			break;
		case KeyEvent.KEYCODE_K:
			controller.openBarracks(BARRACKS_CAVALRY);
			break;
		case KeyEvent.KEYCODE_L:
			controller.openTavern();
			break;
		case KeyEvent.KEYCODE_M:
			controller.openMarket();
			break;
		case KeyEvent.KEYCODE_O:
			controller.openWonders();
			break;
		case KeyEvent.KEYCODE_P:
			controller.openPalace();
			break;
		case KeyEvent.KEYCODE_Q:
			controller.openFestivals();
			break;
		case KeyEvent.KEYCODE_R:
			controller.openResources();
			break;
		case KeyEvent.KEYCODE_S:
			controller.openBarracks(SPY_ACADEMY);
			break;
		case KeyEvent.KEYCODE_T: {
			boolean isSmallScreen = checkDepotStation();
			controller.openDepotStation(isSmallScreen);
			break;
		}
		case KeyEvent.KEYCODE_U:
			controller.openUniversity(UNIVERSITY);
			break;
		case KeyEvent.KEYCODE_V:
			controller.openMilitaryUniversity(MILITARY_UNIVERSITY);
			break;
		case KeyEvent.KEYCODE_W:
			controller.openBarracks(SIEGE_WEAPONS);
			break;
		case KeyEvent.KEYCODE_X:
			controller.openEconomyScienceAcademy(ECONOMY_SCIENCE_ACADEMY);
			break;
		case KeyEvent.KEYCODE_Y:
			controller.openMilitaryScienceAcademy(MILITARY_SCIENCE_ACADEMY);
			break;
		}
	}

	// Only the mission icons, the right-side icons, the promotion icon and the tutorial button
	// hide while a dialog is open; the bars stay visible.
	@Override
	protected Integer[] idxOfViewsToBeHiddenOnDialogShow() {
		return new Integer[] { MISSIONS_CONTAINER_IDX, NOTIFICATION_ICONS_ON_RIGHT_IDX,
				PROMOTION_ICON_IDX, TUTORIAL_ICON_IDX };
	}

	// Marks the UI ready, reloads the village without recentering, and checks the special offer.
	protected void onUiRefreshed() {
		uiReady = true;
		updateVillage(false);
		checkSpecialOfferPrompt();
	}

	public void onLocaleChanged(Locale locale) {
		updateBottomBarLabels();
	}

	// Footer labels and menu labels are set from string ids again so they follow the current
	// locale.
	private void updateBottomBarLabels() {
		globalMapLabel.setText(R.string.menu_item_global);
		messagesLabel.setText(R.string.menu_item_messages);
		updateMenuItemLabels();
	}

	private void updateMenuItemLabels() {
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_activity_log, ACTIVITY_LOG_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_quests, QUESTS_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_premium, PREMIUM_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_alliance, ALLIANCE_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_rankings, RANKING_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_profile, PROFILE_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_inventory, INVENTORY_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_politics, POLITICS_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_settings, SETTINGS_MENU_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_change_realm, SWITCH_REALM_ITEM_IDX);
		this.villageBottomBarMenuItemsContainer.updateLabel(R.string.menu_item_logout, LOGOUT_REALM_ITEM_IDX);
	}

	// Registering makes onLocaleChanged relabel the menu; logout unregisters this view again.
	protected boolean registerForLocaleChanges() {
		return true;
	}

	@Override
	public void onRatingCompleted() {
		controller.claimAppRateReward();
	}

	// When the next screen is another view in the main game activity, only the four side panels
	// slide their margins back to 0 and the callback fires when the left footer finishes.
	// Otherwise every registered element hides, and the callback runs at once if hideAll reports
	// there was nothing to hide.
	@Override
	public void onGoingBackground(String viewToEnter, final IOView.OnGoingBackgroundCallback onGoingBackgroundCallback) {
		final Class<? extends DispatcherActivity> activityClass = ViewConfigurations.getActivityClassFor(viewToEnter);
		if ((!getClass().getCanonicalName().equals(viewToEnter)) && MainGameActivity.class.equals(activityClass)) {

			if (widgetManager != null) {
				widgetManager.disposeHandledAnimations();
			}

			uiReady = false;
			animateElementOffsetOnChangingMainScreen(villageDiamondsLayout, false, null);
			animateElementOffsetOnChangingMainScreen(villageLocationLayout, true, null);
			animateElementOffsetOnChangingMainScreen(footerRightPanel, false, null);
			animateElementOffsetOnChangingMainScreen(footerLeftPanel, true, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					onGoingBackgroundCallback.onPrepareForBackgroundFinished();
				}
			});

		} else {
			if (widgetManager != null)
				widgetManager.disposeHandledAnimations();
			uiReady = false;
			UIHidingHelper.OnUIActionCompletedCallback listener = new UIHidingHelper.OnUIActionCompletedCallback() {
				@Override
				public void onActionCompleted() {
					onGoingBackgroundCallback.onPrepareForBackgroundFinished();
				}
			};
			if (!uiHider.hideAll(listener))
				listener.onActionCompleted();
		}
	}

	// Reverses the initial slide: the chosen margin animates from its current value back to 0 with
	// an accelerating curve, so a panel at -48 px moves out to 0 and shows its ornament again.
	private void animateElementOffsetOnChangingMainScreen(final View element, final boolean left,
			Animator.AnimatorListener listener) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) element
				.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(left ? params.leftMargin : params.rightMargin,
				0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				if (left)
					params.leftMargin = (int) valueAnimator.getAnimatedValue();
				else
					params.rightMargin = (int) valueAnimator.getAnimatedValue();

				element.requestLayout();
			}
		});

		if (null != listener) {
			animator.addListener(listener);
		}

		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(initialSideElementsOffsetDuration);

		animator.start();
	}

	// Activity results are forwarded to each guest authentication service in the list, none when
	// it is empty.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (int id : GUEST_AUTHENTICATION_PARTNER_IDS) {
			AuthenticationService service = AuthenticationMultiton.getService(id);
			service.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	// Each side panel holds two widget views that swap roles: the active one is shown at activeX,
	// the inactive one waits off screen at inactiveX, and a switch animates both and exchanges
	// them. Rotation runnables and delays are posted on each panel's own handler.
	private class VillageWidgetManager {
		/**
		 * A switch pops the incoming widget to 1.3 times its size and shrinks the outgoing one to
		 * 0.7 before both return to 1.
		 */
		private final static float WIDGET_ANIM_SCALE_BY = 0.3f;
		private int widgetHeight;
		private int widgetWidth;
		private Holder leftWidgetPanel;
		private Holder rightWidgetPanel;

		/**
		 * One widget view with its text fields, a countdown timer keyed by the view id, and the
		 * type it last displayed; a null type means it has shown nothing yet.
		 */
		private class WidgetHolder {
			private URLImageView containerImg;
			private TextView timerTextView;
			private TextView diamondsTextView;
			private TextView chestTextView;
			private BroadcastTimer timer;
			private int timerSubscriptionId;
			private VillageWidget.Type currentWidgetType;
		}

		/**
		 * State for one panel: its two widgets, the on- and off-screen X positions, the index of
		 * the widget model currently shown and the handler that runs rotation.
		 */
		private class Holder {
			private float inactiveX;
			private View container;
			private float activeX;
			private WidgetHolder activeWidget;
			private WidgetHolder inactiveWidget;
			private int currentWidgetModelIndex;
			private int gravity;
			private Handler handler;
		}

		/**
		 * Reads widget size, edge margin and padding from resources and builds the left and right
		 * panels from their layout ids.
		 */
		public void init(View view) {
			widgetHeight = (int) getResources().getDimension(R.dimen.village_widget_height);
			widgetWidth = (int) getResources().getDimension(R.dimen.village_widget_width);
			int widgetMargin = getResources().getDimensionPixelOffset(
					R.dimen.village_icon_offset_horizontal);
			int widgetPadding = getResources().getDimensionPixelOffset(
					R.dimen.village_widget_padding);
			leftWidgetPanel = getHolder(view, R.id.widgets_left, R.id.widget_left_1,
					R.id.widget_left_2, widgetMargin, widgetPadding, true);
			rightWidgetPanel = getHolder(view, R.id.widgets_right, R.id.widget_right_1,
					R.id.widget_right_2, widgetMargin, widgetPadding, false);
		}

		/**
		 * Both panels are updated from the model each time, and each one cancels its own pending
		 * rotations first.
		 */
		public void update(final VillageEntity model) {
			updatePanel(leftWidgetPanel, model.getLeftWidgets());
			updatePanel(rightWidgetPanel, model.getRightWidgets());
		}

		public void disposeHandledAnimations() {
			leftWidgetPanel.handler.removeCallbacksAndMessages(null);
			rightWidgetPanel.handler.removeCallbacksAndMessages(null);
		}

		/**
		 * With width 100, margin 10 and padding 4, the left panel shows at 10 and hides at -110,
		 * and the right panel shows at 4 and hides at 124 (100 + 4 + 2 * 10). After the first
		 * layout the second widget is sent to its hidden position.
		 */
		private Holder getHolder(View view, int containerId, int firstWidgetId,
				int secondWidgetId, int widgetMarginFromEdge, int widgetPadding,
				final boolean isLeft) {
			final Holder panel = new Holder();
			panel.activeX = isLeft ? widgetMarginFromEdge : widgetPadding;
			panel.inactiveX = isLeft ? -(widgetWidth + widgetMarginFromEdge) : widgetWidth
					+ widgetPadding + widgetMarginFromEdge * 2;
			panel.container = view.findViewById(containerId);
			panel.activeWidget = getWidgetHolder(panel.container, firstWidgetId);
			panel.inactiveWidget = getWidgetHolder(panel.container, secondWidgetId);
			panel.gravity = isLeft ? Gravity.LEFT : Gravity.RIGHT;
			UIUtils.addOneTimeOnGlobalLayoutListener(panel.inactiveWidget.containerImg,
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							hideWidget(panel, panel.inactiveWidget);
						}
					});

			panel.handler = new Handler(Looper.getMainLooper());
			return panel;
		}

		/**
		 * All text fields start hidden. When the countdown ends, the widget fades out if the UI is
		 * ready and a partial reload is requested, so the map is not redrawn.
		 */
		private WidgetHolder getWidgetHolder(View container, int widgetId) {
			final WidgetHolder widget = new WidgetHolder();
			widget.containerImg = (URLImageView) container.findViewById(widgetId);
			widget.containerImg.setVisibility(View.GONE);
			widget.timerTextView = (TextView) widget.containerImg
					.findViewById(R.id.village_widget_timer);
			widget.timerTextView.setVisibility(View.GONE);
			widget.diamondsTextView = (TextView) widget.containerImg
					.findViewById(R.id.village_widget_diamonds);
			widget.diamondsTextView.setVisibility(View.GONE);
			widget.chestTextView = (TextView) widget.containerImg
					.findViewById(R.id.village_widget_chest);
			widget.chestTextView.setVisibility(View.GONE);
			widget.timer = new BroadcastTimer(new BroadcastTimer.OnBroadcastSubscriberFinished() {
				@Override
				public void onTimerFinished(int key) {
					if (uiReady) {
						widget.containerImg.animate().setDuration(200).alpha(0);
					}
					updateVillage(true);
				}
			});
			widget.timer.setIncludeSeconds(false);
			widget.timerSubscriptionId = widgetId;
			return widget;
		}

		/**
		 * Delay before swapping in a widget of a different type, and length of the sliding move
		 * during a switch.
		 */
		public static final int UPDATE_WIDGET_SWITCH_DELAY = 800;
		public static final int SWITCH_DURATION_FULL = 500;

		/**
		 * No widgets hides the panel and unregisters it. One widget shows at index 0 without
		 * rotation. Several widgets start at the configured index and switch every switchSeconds;
		 * with 10 s and an initial offset of 3 s the first switch comes at 7000 ms, plus 800 ms
		 * when a type change is already scheduled. Indices wrap, so 2 of 3 is followed by 0.
		 */
		private void updatePanel(final Holder holder, VillageEntity.WidgetPanel model) {
			holder.handler.removeCallbacksAndMessages(null);
			if (model == null || model.getWidgets() == null || model.getWidgets().length == 0) {
				uiHider.removeAndClearAnimations(holder.container.getId());
				holder.container.setVisibility(View.GONE);
				return;
			}
			int enterAnim;
			if (holder.gravity == Gravity.LEFT) {
				enterAnim = R.anim.item_left_enter_animation;
			} else {
				enterAnim = R.anim.item_right_enter_animation;
			}
			int exitAnim;
			if (holder.gravity == Gravity.LEFT) {
				exitAnim = R.anim.item_left_exit_animation;
			} else {
				exitAnim = R.anim.item_right_exit_animation;
			}
			uiHider.handle(holder.container.getId(), holder.container, enterAnim,
					exitAnim, getActivity());
			final VillageWidget[] widgetModels = model.getWidgets();
			VillageWidget widgetModel;
			if (widgetModels.length == 1) {
				holder.currentWidgetModelIndex = 0;
				widgetModel = widgetModels[holder.currentWidgetModelIndex];
			} else {
				VillageEntity.WidgetConfig config = model.getConfig();
				holder.currentWidgetModelIndex = config.getWidgetStartIndex();
				final long switchDelay = config.getSwitchSeconds() * 1000l;
				long firstSwitchTime = switchDelay - config.getInitialSwitchSecondsOffset() * 1000l;
				widgetModel = widgetModels[holder.currentWidgetModelIndex];
				if (!useActiveWidgetForUpdate(holder, widgetModel))
					firstSwitchTime += UPDATE_WIDGET_SWITCH_DELAY;
				holder.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// While the UI is hidden no switch happens, but the runnable keeps
						// rescheduling itself.
						if (uiReady) {
							holder.currentWidgetModelIndex = holder.currentWidgetModelIndex + 1 >= widgetModels.length ? 0
									: holder.currentWidgetModelIndex + 1;
							switchWidgets(holder, widgetModels[holder.currentWidgetModelIndex]);
						}
						holder.handler.postDelayed(this, switchDelay);
					}
				}, firstSwitchTime);
			}
			holder.container.setVisibility(View.VISIBLE);
			// The active widget is reused when it is empty or shows the same type; otherwise the
			// new model is swapped in after 800 ms.
			if (useActiveWidgetForUpdate(holder, widgetModel)) {
				updateWidget(holder.activeWidget, widgetModel);
			} else {
				final VillageWidget widget = widgetModel;
				holder.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						switchWidgets(holder, widget);
					}
				}, UPDATE_WIDGET_SWITCH_DELAY);
			}
		}

		private boolean useActiveWidgetForUpdate(Holder holder, VillageWidget widgetModel) {
			return holder.activeWidget.currentWidgetType == null
					|| widgetModel.getWidgetType() == holder.activeWidget.currentWidgetType;
		}

		/**
		 * The incoming view is made visible and raised above the outgoing one before both animate;
		 * the holder's fields are swapped right away so the next update sees the new active
		 * widget.
		 */
		private void switchWidgets(final Holder holder, final VillageWidget widgetModel) {
			holder.inactiveWidget.containerImg.setVisibility(View.VISIBLE);
			holder.inactiveWidget.containerImg.bringToFront();
			if (!VersionUtil.hasKitKat()) {
				// before KitKat, bringToFront needs an explicit relayout to take effect
				holder.container.requestLayout();
				holder.container.invalidate();
			}
			final WidgetHolder widgetToHide = holder.activeWidget;
			final WidgetHolder widgetToShow = holder.inactiveWidget;
			hideWidget(holder, widgetToHide);
			showWidget(holder, widgetToShow);
			holder.activeWidget = widgetToShow;
			holder.inactiveWidget = widgetToHide;
			updateWidget(widgetToShow, widgetModel);
		}

		/**
		 * Scales the widget up for 250 ms and back for 250 ms while it moves to activeX over 500
		 * ms.
		 */
		private void showWidget(final Holder holder, final WidgetHolder widgetToShow) {
			widgetToShow.containerImg.animate()
					.setInterpolator(new DecelerateInterpolator()).setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							widgetToShow.containerImg.animate()
									.setInterpolator(new AccelerateInterpolator()).setDuration(250)
									.setListener(null).scaleX(1f).scaleY(1f);
						}
					}).scaleX(1 + WIDGET_ANIM_SCALE_BY).scaleY(1 + WIDGET_ANIM_SCALE_BY);
			ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(widgetToShow.containerImg,
					View.X,
					new float[] { widgetToShow.containerImg.getX(), holder.activeX });
			moveXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			moveXAnim.setDuration(SWITCH_DURATION_FULL).start();
		}

		/**
		 * Scales the widget down and back over 500 ms in all while it moves to inactiveX, and sets
		 * it GONE when the scaling ends.
		 */
		private void hideWidget(Holder holder, final WidgetHolder widgetToHide) {
			widgetToHide.containerImg.animate()
					.setInterpolator(new DecelerateInterpolator()).setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							widgetToHide.containerImg.animate()
									.setInterpolator(new AccelerateInterpolator()).setDuration(250)
									.setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											widgetToHide.containerImg.setVisibility(View.GONE);
										}
									}).scaleX(1f).scaleY(1f);
						}
					}).scaleX(1 - WIDGET_ANIM_SCALE_BY).scaleY(1 - WIDGET_ANIM_SCALE_BY);
			ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(widgetToHide.containerImg,
					View.X,
					new float[] { widgetToHide.containerImg.getX(), holder.inactiveX });
			moveXAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			moveXAnim.setDuration(SWITCH_DURATION_FULL).start();
		}

		/**
		 * Records the type, loads the image at widget size and drops the previous countdown before
		 * any new one, so a reused view never counts two timers. The model's time is in seconds,
		 * so 90 becomes 90,000 ms, and the countdown shows only when the model has a timer and
		 * time left is above 0.
		 */
		private void updateWidget(final WidgetHolder widget, final VillageWidget widgetModel) {
			widget.currentWidgetType = widgetModel.getWidgetType();
			URLImageView urlImageView = widget.containerImg;
			urlImageView.setVisibility(View.VISIBLE);
			String imageUrl = widgetModel.getImageUrl();
			urlImageView.load(imageUrl, widgetWidth, widgetHeight, getActivity(), true);
			widget.timer.removeSubscriber(widget.timerSubscriptionId);
			long timeLeft = widgetModel.getTimeLeft() * 1000l;
			if (widgetModel.hasTimer() && timeLeft > 0) {
				widget.timer.subscribe(new BroadcastTimer.BroadcastTimerSubscriber(timeLeft,
						widget.timerSubscriptionId, widget.timerTextView));
				int timerPaddingLeft = 0;
				int timerPaddingRight = 0;
				// Promotions may add bonus labels; boss and holiday widgets pad the timer text,
				// and other types keep zero padding.
				switch (widgetModel.getWidgetType()) {
				case PURCHASE_PROMOTION:
					PromotionData promotionData = (PromotionData) widgetModel;
					PromotionData.BonusPercent bonusPercent = promotionData.getBonusPercent();
					if (bonusPercent != null) {
						populateBonusPercent(widget, bonusPercent);
					}
					break;
				case WORLD_BOSS:
				case HOLIDAY_EVENT:
					timerPaddingLeft = getResources().getDimensionPixelOffset(
							R.dimen.village_widget_timer_padding_left_boss);
					timerPaddingRight = getResources().getDimensionPixelOffset(
							R.dimen.village_widget_timer_padding_right_boss);
					break;
				}
				widget.timerTextView.setPadding(timerPaddingLeft, 0, timerPaddingRight, 0);
				widget.timerTextView.setVisibility(View.VISIBLE);
			} else {
				widget.timerTextView.setVisibility(View.GONE);
			}
			// The click listener is replaced on each update, so a tap always acts on the model
			// shown last.
			urlImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onWidgetClick(widgetModel);
				}
			});
		}

		/**
		 * Both bonuses fill the two labels with their own top paddings. A single bonus goes
		 * through populateBonusValues; with neither, both labels hide.
		 */
		private void populateBonusPercent(WidgetHolder widget,
				PromotionData.BonusPercent bonusPercent) {
			if (bonusPercent.getChest() != null && bonusPercent.getDiamonds() != null) {
				widget.diamondsTextView.setText(bonusPercent.getDiamonds());
				widget.diamondsTextView.setPadding(0, getResources()
						.getDimensionPixelOffset(R.dimen.dp13), 0, 0);
				widget.diamondsTextView.setVisibility(View.VISIBLE);
				widget.chestTextView.setText(bonusPercent.getChest());
				widget.chestTextView.setPadding(0,
						getResources().getDimensionPixelOffset(R.dimen.dp7), 0, 0);
				widget.chestTextView.setVisibility(View.VISIBLE);
			} else {
				if (bonusPercent.getDiamonds() != null) {
					String bonusDiamonds = bonusPercent.getDiamonds();
					populateBonusValues(widget, bonusDiamonds);
				} else if (bonusPercent.getChest() != null) {
					String bonusChest = bonusPercent.getChest();
					populateBonusValues(widget, bonusChest);
				} else {
					widget.diamondsTextView.setVisibility(View.GONE);
					widget.chestTextView.setVisibility(View.GONE);
				}
			}

		}

		/**
		 * Any single bonus, diamonds or chest, is written into the chest label, which is moved
		 * left, padded and set to 12sp; these layout changes stay on the view for later updates.
		 */
		private void populateBonusValues(WidgetHolder widget, String bonusValue) {
			widget.diamondsTextView.setVisibility(View.GONE);
			widget.chestTextView.setText(bonusValue);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			widget.chestTextView.setLayoutParams(lp);
			widget.chestTextView.setPadding(
					getResources().getDimensionPixelOffset(R.dimen.dp5),
					getResources().getDimensionPixelOffset(R.dimen.dp7),
					0, 0);
			widget.chestTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			widget.chestTextView.setVisibility(View.VISIBLE);
		}

		/**
		 * Ignored while the UI is hidden. Otherwise it locks the screen, and the start offer,
		 * diamond purchase, world boss or holiday event take over; other widget types release the
		 * lock at once.
		 */
		private void onWidgetClick(final VillageWidget widgetModel) {
			if (uiReady) {
				blockScreen();
				switch (widgetModel.getWidgetType()) {
				case PURCHASE_PROMOTION:
				case SPECIAL_START_OFFER:
					if (widgetModel.getWidgetType() == VillageWidget.Type.SPECIAL_START_OFFER) {
						controller.openSpecialOffer();
					} else {
						controller.openBuyDiamonds();
					}
					break;
				case WORLD_BOSS:
					openWorldBoss((WorldBoss) widgetModel);
					break;
				case HOLIDAY_EVENT:
					openHolidayEvent((HolidayEvent) widgetModel);
					break;
				default:
					unblockScreen();
					break;
				}
			}
		}
	}

	// Type 1 and type 2 each load their own event screen; other types and a null event do nothing.
	private void openHolidayEvent(HolidayEvent holidayEvent) {
		if (holidayEvent != null) {
			int type = holidayEvent.getType();
			switch (type) {
			case 1:
				controller.loadHalloweenEvent();
				break;
			case 2:
				controller.loadWinterEvent();
				break;
			}
		}
	}

	@Override
	protected FeatureLockManager createFeatureLockManager() {
		return new VillageFeatureLockManager();
	}

	// Ties level-locked features to the village controls. Locked features get padlocks and a
	// locked click handler, and unlocking restores the normal menu listener.
	private class VillageFeatureLockManager extends MapFeatureLockManager {
		private View leftFooterIconPadlock;

		@Override
		public void init(View rootView) {
			// The padlock is looked up inside the global map footer panel.
			leftFooterIconPadlock = findPadlock(footerLeftPanel);
		}

		@Override
		protected void updateFeature(LevelsReward feature, GlobalData.LockedFeatureInfo info, boolean locked) {
			switch (feature) {
			// While the map is locked its icon, label and padlock show the locked state and the
			// panel opens lock info; unlocking gives the panel back the shared menu listener.
			case GLOBAL_MAP:
				updateImageIcon(globalMapItem, locked);
				updateTextLabel(globalMapLabel, locked);
				updatePadlock(leftFooterIconPadlock, locked);
				if (locked)
					setOnLockedClickListener(feature, info, getFragmentManager(), footerLeftPanel, leftFooterIconPadlock);
				else
					footerLeftPanel.setOnClickListener(onBottomBarMenuItemClickedListener);
				break;
			case QUESTS:
				updateMapMenuItem(questsMenuItem, locked, feature, info, getFragmentManager(), onBottomBarMenuItemClickedListener);
				break;
			case RANKING:
				updateMapMenuItem(rankingMenuItem, locked, feature, info, getFragmentManager(), onBottomBarMenuItemClickedListener);
				break;
			case JOIN_ALLIANCE:
				updateMapMenuItem(allianceMenuItem, locked, feature, info, getFragmentManager(), onBottomBarMenuItemClickedListener);
				break;
			// Unlocking the throne hall goes through updateTopBarListener, so alliance holdings
			// still get no throne hall tap.
			case THRONE_HALL:
				if (locked)
					setOnLockedClickListener(feature, info, getFragmentManager(), topBarViewMode);
				else
					updateTopBarListener();
				break;
			}
		}

		@Override
		protected LevelsReward[] createFeatures() {
			return new LevelsReward[] {
					LevelsReward.GLOBAL_MAP,
					LevelsReward.QUESTS,
					LevelsReward.ASK_FOR_HELP,
					LevelsReward.RANKING,
					LevelsReward.JOIN_ALLIANCE,
					LevelsReward.THRONE_HALL
			};
		}
	}

	// Notified when the quests item is clicked, including just before the guest register dialog
	// opens, and on every bottom bar update outside tutorials, where the quests item is visible.
	public interface QuestListener {
		void onQuestMenuClicked();
		void onQuestMenuVisible();
	}
}
