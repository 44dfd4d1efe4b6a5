/*
 * Drives the login splash screen. It plays a chain of animations: the loading bar, then the
 * buttons, then the hint. It labels the start and account buttons from the login stored in shared
 * preferences (partner, guest or username/password), and a start tap goes to partner, guest or
 * normal login through the controller. On first creation it collects device details, looks up the
 * advertising id on a background thread and sends them once per process. Four partner
 * authentication services receive the fragment's lifecycle calls and activity results. Server
 * replies arrive in updateReceived, which clears the busy flag, shows errors or download prompts
 * and keeps the village for openVillage.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.playerio.PlayerIO;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.SoundFxActivity;
import org.pelrirel.android.v6.authentication.AuthenticationMultiton;
import org.pelrirel.android.v6.authentication.AuthenticationService;
import org.pelrirel.android.v6.authentication.UserSingleton;
import org.pelrirel.android.v6.authentication.data.UserData;
import org.pelrirel.android.v6.authentication.odnk.AuthenticationServiceOdnkImpl;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.DialogScreen;
import org.pelrirel.android.v6.dialog.VKUserSettingsDialog;
import org.pelrirel.android.v6.distribution.AssetsManager;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.Message;
import org.pelrirel.android.v6.mvc.entity.login.GuestRegisterEntity;
import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.entity.login.language.LoginLanguageEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.AnimationsUtil;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DeviceUtil;
import org.pelrirel.android.v6.util.DigestUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.MemoryUtil;
import org.pelrirel.android.v6.util.ReleaseUtil;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.pelrirel.android.v6.util.Tags;
import org.pelrirel.android.v6.util.UIUtils;

@SuppressLint("NewApi")
public class SplashLoginView extends
		AbstractView<LoginEntity, LoginController> implements
		BaseDialog.DialogListener, GlobalMapController.OnUpdateReceivedListener,
		LoginUIHelper.StupidInterface, AssetsManager.AssetListener {

	/**
	 * Stored guest account name. When it is set, loginType shows the Continue label and
	 * onGuestLogin logs in with it instead of registering a new guest.
	 */
	public static final String GEUST_USERNAME_KEY = "org.pelrirel.android.v6.GUEST_USERNAME";
	public static final String IS_GUEST_LOGIN = "is_guest_login";
	public static final String IS_LOGOUT = "is_logout";
	public static final String START_GAME_BTN = "was_video_stoped";
	
	/**
	 * Preference key for the language a returning guest logs in with; onGuestLogin falls back to
	 * the device language when it is absent.
	 */
	public static final String GUEST_LOGIN_LANGUAGE = "guest_login_language";

	/**
	 * Server message ids compared against the first message of a failed LoginEntity: 1620 opens
	 * the try-again dialog, 1621 shows the server text as a plain error.
	 */
	private static final String WRONG_USER_NAME_OR_PASSWORD_MSG_ID = "1620";
	private static final String FIVE_TIMES_WRONG_USERNAME_OR_PASSWORD_MSG_ID = "1621";

	/**
	 * One-shot Bundle flag. showRegisterOrDialogIfNeeded resets it to false before acting, and
	 * showMessagesAndErros stays silent while it is still true.
	 */
	public static final String PARAM_SHOW_REGISTER_DIALOG_OR_REGISTER = "param_show_register_dialog";

	/**
	 * Static, so the device-info request goes out at most once per process even when the view is
	 * recreated; it is read and set only inside the main-looper post.
	 */
	private static volatile boolean initialRequestSent;

	/**
	 * Partner service ids that receive view lifecycle calls, activity results and an initial
	 * logout. Id 3, the Arabic Odnoklassniki variant, is absent because doPartnerLogin maps it to
	 * service 2.
	 */
	private static final int[] AUTHENTICATION_PARTNER_IDS = { 6, 2, 1, 4 };
	private TextView hintTv;
	private TextView firstTimeTv;
	private TextView loginHintText;

	private RelativeLayout loadingContainer;
	private RelativeLayout btnsContainer;
	private TextView loginAsTv;
	private Button startGameBtn;
	private Button myAccBtn;

	private Animation loadingBarAnimation;
	private Animation loadingContainerAnimation;
	private Animation btnAnimation;
	private Animation textAnimation;
	private Animation btnContainerAnimation;

	private LoginUIHelper uiHelper;
	private boolean resumed;
	/**
	 * True once the loading-bar animation has started; later startLoadingAnimation calls and a
	 * tablet onCreateView then go straight to the buttons.
	 */
	private boolean animationLoaded = false;
	private ImageView barBackground;

	private ImageView splashLogo;

	private boolean isArabicLogin;

	private AbstractOnClickListener listener;
	private ViewGroup socialContainer;
	private View odnoklassnikiRootLayout;
	private ImageButton partnerLoginSettingsButton;

	/**
	 * Busy guard for taps: the shared click listener drops taps while it is true. Dialog closes,
	 * cancels, errors, hideProgressDialog and onResume reset it.
	 */
	private boolean actionInProgress = false;
	/**
	 * Set by loginType when no username and password are stored. startGame uses it to pick guest
	 * login, and the account button uses it to choose loginScreen or loadRegister.
	 */
	private boolean isGuest;
	/**
	 * Facebook user data kept from a successful partner login, so showRegisterOrDialogIfNeeded can
	 * open registration with it.
	 */
	private UserData userData;
	private boolean showSocialPartners = false;
	/**
	 * Set at the end of initUI; loginType and onResume wait for it because the views they touch
	 * are bound there.
	 */
	private boolean initCompleted = false;
	/**
	 * String resource for the clickable hint shown with a saved login; a variant without social
	 * wording is chosen when the store lacks social platforms.
	 */
	private int newLoginPromptLoginTwo;
	
	/**
	 * Set by showVKSettingsDialog so that the next onResume does not replay the splash animations;
	 * every onResume that does not open the village clears it.
	 */
	private boolean dontPlayAnimationsOnNextResume;
	/**
	 * True from a guest start tap until the next updateUI or refresh, so onLocaleChanged does not
	 * relabel the screen while the guest login changes the locale.
	 */
	private boolean guestLoginInProgress;
	/**
	 * Pending navigation: openVillage sets it when the app is not visible, and onResume then calls
	 * openVillage again.
	 */
	private boolean openVillage;
	private VillageEntity villageEntity;
	
	/**
	 * False when the screen opens for a logout; startLoadingAnimation then skips the loading bar
	 * and shows the buttons at once.
	 */
	private boolean showLoadingBar;

	public static final String DIALOG_TAG_VK_SETTINGS = "dialog_vk_settings";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The helper exists only on phones. Every later use checks it for null, so tablets skip
		// the language flag, the helper animations and the helper layout tweaks.
		if (!DisplayUtil.isTablet(activity)) {
			uiHelper = new LoginUIHelper(activity);
			uiHelper.setStupidity(this);
		}
	}
	
	private Handler animationHandler;
		
	public SplashLoginView() {
		// The store build decides once, at construction, whether social partner buttons can appear
		// and which hint wording goes with a saved login.
		showSocialPartners = ReleaseConfigurations.CURRENT_STORE.supports(ReleaseConfigurations.Feature.SOCIAL_PLATFORMS);
		newLoginPromptLoginTwo = showSocialPartners ? R.string.new_login_prompt_login_two : R.string.new_login_prompt_login_two_no_social;
		// Handler for the 700 ms delayed reveal at the end of the button animation; it posts to
		// the looper of the thread that constructs the view.
		animationHandler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The base URL is restored from preferences before super.onCreate and before the initial
        // request, so requests made from here have a server address.
        setGameUrlIfEmpty();
        super.onCreate(savedInstanceState);
        sendInitialRequest();
		if (uiHelper != null) {
			// The helper, created in onAttach, receives the controller only here.
			uiHelper.setController(controller);
		}
	}
	
	/**
	 * After a VK logout the stored social login is cleared, so loginType falls into the guest or
	 * username branch; the animations then replay to reveal the new labels.
	 */
	private void onSocialNetworkLogout() {
		SharedPreferencesUtil.clearSocialLogin();
		loginType();
		startAnimationsForScreen();
	}
	
	private void sendInitialRequest() {
		// The request is skipped when the view_params bundle marks a logout, which also turns the
		// loading bar off.
		boolean isLogout = false;
		Bundle viewParams = getActivity().getIntent().getExtras().getBundle(
				"view_params");
		if (viewParams != null) {
			isLogout = viewParams.getBoolean(IS_LOGOUT, false);
		}
		if (!isLogout) {
			showLoadingBar = true;
			// Device details are read here on the main thread; only the advertising id lookup,
			// which blocks, runs on the new thread.
			if (!initialRequestSent) {
				
				// General conditions preparation.
				// Device Type
				final String manufacturer = Build.MANUFACTURER;
				final String model = Build.MODEL;
				final String type = manufacturer + " " + model;
		
				// Operating System Version
				final String osVersion = Build.VERSION.RELEASE;
		
				// Device Resolution
				final Map<String, Integer> resolutionMap = new HashMap<String, Integer>();
				int deviceHeight = DisplayUtil.getDisplayHeight(getActivity());
				resolutionMap.put("width",
						DisplayUtil.getDisplayWidth(getActivity()));
				resolutionMap.put("height", deviceHeight);
		
				// Device token
				final String deviceToken = DeviceUtil
						.getDeviceToken(getActivity().getApplicationContext());
		
				final double displaySizeInches = DisplayUtil
						.getDisplaySizeInInches(getActivity());
		
				// Client language
				final String langCode = PelriRelV6App.getLanguage();
		
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// If the lookup throws, the error is logged and the request still goes
							// out with whatever advertisingId holds.
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient
									.getAdvertisingIdInfo(getActivity());
							advertisingId = adInfo.getId();
						} catch (IllegalStateException
								| GooglePlayServicesRepairableException | IOException
								| GooglePlayServicesNotAvailableException e) {
							Log.e(Tags.getTag(this),
									"Exception in thread for getting advertising id!",
									e);
						}
		
						// The send is posted back to the main looper, so initialRequestSent is
						// checked and set on one thread only.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								sendInitialData(type, resolutionMap, osVersion,
										displaySizeInches, deviceToken, advertisingId,
										langCode);
							}
						});
					}
				}).start();
			}
		} else {
			showLoadingBar = false;
		}
	}
	
	private void sendInitialData(String type, Map<String, Integer> resolutionMap, String osVersion, double displaySizeInches, String deviceToken, String advertisingId, String langCode)
	{
		// Second check: two views could start lookup threads before either posts, and only the
		// first send that runs reaches the controller.
		if (!initialRequestSent) {
			initialRequestSent = true;
			controller.sendInitialData(type, resolutionMap,
					osVersion, displaySizeInches, deviceToken, advertisingId,
					langCode);
		}
	}

	private void onSocialPartnerAuthenticationFailed(String errorMessage) {
		// A null message from the partner falls back to the generic partner failure string.
		// Closing the dialog re-enables the root, unblocks the screen and clears the busy flag, so
		// the buttons work again.
		BaseDialog errorDialog;
		if (errorMessage == null)
		{
			errorDialog = DialogFactory.createErrorDialog(R.string.partner_account_login_failed_message);
		}
		else
		{
			errorDialog = DialogFactory.createErrorDialog(errorMessage);
		}
		
		errorDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
				actionInProgress = false;
			}
		});
		errorDialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}
	
	private void onSocialAccountNotLinked()
	{
		// Shown when registration is requested but no Facebook user data is available; closing it
		// restores input the same way.
		BaseDialog errorDialog = DialogFactory.createErrorDialog(R.string.partner_account_not_linked_message);
		errorDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
				actionInProgress = false;
			}
		});
		
		errorDialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Notify partner services
		for (int partnerId : AUTHENTICATION_PARTNER_IDS)
		{
			AuthenticationService service = AuthenticationMultiton.getService(partnerId);
			// Notify that the view is initialized
			service.onViewInitialized(SplashLoginView.this, savedInstanceState);
			
			// Request logout for all services except VKontakte
			if (partnerId != 4)
			{
				service.requestLogout(SplashLoginView.this, savedInstanceState, null);
			}
		}
		
		// On a tablet whose animation already ran, a recreated view shows the buttons and texts at
		// once instead of the loading container.
		if (DisplayUtil.isTablet(getActivity()) && animationLoaded) {
			view.findViewById(R.id.loading_container_login_view).setVisibility(
					View.GONE);
			view.findViewById(R.id.login_btns_container).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.start_game_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.my_account_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.hint_text).setVisibility(View.VISIBLE);
			view.findViewById(R.id.login_as_text).setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	private void showRegisterOrDialogIfNeeded() {
		if (params != null
				&& params.getBoolean(PARAM_SHOW_REGISTER_DIALOG_OR_REGISTER)) {
			// The flag is cleared before acting, so a later updateUI does not open registration a
			// second time.
			params.putBoolean(PARAM_SHOW_REGISTER_DIALOG_OR_REGISTER, false);

			// The field from a Facebook login is used first, then the data in params; with
			// neither, the not-linked dialog appears.
			if (userData == null && params != null) {
				userData = (UserData) params.getSerializable("io_facebook_registration_user_data");
			}
			if (userData != null) {
				Bundle fbparams = new Bundle();
				fbparams.putSerializable("io_facebook_registration_user_data", userData);
				controller.openFacebookRegistration(fbparams);
			}
			else {
				onSocialAccountNotLinked();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Partner services are told when the view starts and stops, in AUTHENTICATION_PARTNER_IDS
		// order.
		for (int partnerId : AUTHENTICATION_PARTNER_IDS)
		{
			AuthenticationService service = AuthenticationMultiton.getService(partnerId);
			service.onViewStart();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		for (int partnerId : AUTHENTICATION_PARTNER_IDS)
		{
			AuthenticationService service = AuthenticationMultiton.getService(partnerId);
			service.onViewStop();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The root is re-enabled before dispatch. Every listed service sees every result; this
		// view does not filter by request code.
		enableRoot();
		
		//Notify partner services of the activity result
		for (int partnerId : AUTHENTICATION_PARTNER_IDS)
		{
			AuthenticationService service = AuthenticationMultiton.getService(partnerId);
			service.onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	@Override
	protected void initUI(View v) {
		// The listener must exist before initAnimatedViews attaches it to the buttons.
		// initAnimatedViews must also bind loginHintText before setLogoForStore sets its drawable.
		controller.setUpdateReceivedListener(this);
		initOnClickListener();
		initAnimatedViews(v);
		setLogoForStore(v);
		if (uiHelper != null) {
			int versionCode = ReleaseUtil.getVersionCode(getActivity());
			// fromSettings checks only that the key is present, not its value.
			boolean fromSettings = (params != null) ? params
					.containsKey("from_settings") : false;
			uiHelper.init(v, isNetworkAvailable(), fromSettings, versionCode);
		}
		if (!DisplayUtil.isTablet(getActivity())) {
			// On phones, a dimension of 2 shifts the loading and button containers with fixed
			// margins.
			switch (DisplayUtil.getDimentions()) {
			case 2:
				setHpdiDevicesProperties();
				break;
			}
		}
		// Animations must be loaded before startAnimations or setMdpiDevicesProperties runs, since
		// both reach startLoadingAnimation.
		initAnimations();
		if (uiHelper != null) {
			uiHelper.setLanguageFlag();
		}
		isLowMemoryDevice();
		if (!DisplayUtil.isTablet(getActivity())) {
			// A dimension of 1 starts only the loading animation, through
			// setMdpiDevicesProperties; other phones and all tablets also start the helper
			// animations.
			switch (DisplayUtil.getDimentions()) {
			case 1:
				setMdpiDevicesProperties(v);
				break;
			default:
				startAnimations();
			}
		} else {
			startAnimations();
		}
		initCompleted = true;
	}

	private void setLogoForStore(View v) {
		splashLogo = (ImageView) v.findViewById(R.id.logo_login_view);
		
		RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.new_login_view_splash);
		// CAFE_BAZAAR phones get a full-screen background, a hidden logo and a certificate icon
		// padded to the left of the hint text. MOBI_SYSTEMS phones get a different logo image, and
		// tablets keep the layout defaults.
		if (ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
			if (!DisplayUtil.isTablet(getActivity())) {
				mainLayout.setBackgroundResource(R.drawable.img_splash_cafe_bazaar);
				splashLogo.setVisibility(View.INVISIBLE);
				loginHintText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.esra_cert, 0, 0, 0);
				loginHintText.setCompoundDrawablePadding(getActivity()
						.getResources().getDimensionPixelOffset(
								R.dimen.splash_esra_cert_padding));
			}
		}
		if (ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.MOBI_SYSTEMS)) {
			if (!DisplayUtil.isTablet(getActivity())) {
				splashLogo.setImageResource(R.drawable.logo_roe);
			}
		}
	}

	private void setHpdiDevicesProperties() {
		ViewGroup.MarginLayoutParams paramsLoadingContainer = (ViewGroup.MarginLayoutParams) loadingContainer
				.getLayoutParams();
		// Top margins are 40 dp for the loading container and -16 dp for the buttons, which pulls
		// the buttons container up by 16 dp; dpToPx converts for the current density.
		paramsLoadingContainer.setMargins(0, dpToPx(40), 0, 0);
		loadingContainer.setLayoutParams(paramsLoadingContainer);

		ViewGroup.MarginLayoutParams paramsBtnContainer = (ViewGroup.MarginLayoutParams) btnsContainer
				.getLayoutParams();
		paramsBtnContainer.setMargins(0, dpToPx(-16), 0, 0);
		btnsContainer.setLayoutParams(paramsBtnContainer);

		if (uiHelper != null) {
			uiHelper.setHpdiDevicesProperties();
		}
	}

	private void setMdpiDevicesProperties(View v) {
		if (uiHelper != null) {
			uiHelper.setMdpiDevicesProperties();
		}
		RelativeLayout logoLayout = (RelativeLayout) v.findViewById(R.id.logo_layout);
		// INVISIBLE hides the logo but keeps its space in the layout; the soldiers layout is fixed
		// at 210 dp tall.
		logoLayout.setVisibility(View.INVISIBLE);
		RelativeLayout soldiersLayout = (RelativeLayout) v
				.findViewById(R.id.soldiers_layout);
		ViewGroup.LayoutParams paramsLayout = soldiersLayout.getLayoutParams();
		paramsLayout.height = dpToPx(210);
		soldiersLayout.setLayoutParams(paramsLayout);
		
		RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.new_login_view_splash);
		// CAFE_BAZAAR keeps the background already set by setLogoForStore.
		if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
			mainLayout.setBackgroundResource(R.drawable.img_splash);
		}
		// This path calls startLoadingAnimation directly, so the helper's own animations do not
		// run for this dimension.
		startLoadingAnimation();
	}

	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	private void startAnimations() {
		if (uiHelper != null) {
			uiHelper.startAnimations();
		}
		startLoadingAnimation();
	}

	private void startLoadingAnimation() {
		loginHintText.clearAnimation();
		// Login state is read once here and captured by the listeners below, so each call
		// refreshes what the animation chain reveals.
		final boolean hasPartnerLogin = SharedPreferencesUtil.getBoolean(
				"has_partner_login", false);
		final String savedUsername = SharedPreferencesUtil.getString(
				"username", null);
		final String gestUsername = SharedPreferencesUtil.getString(
				GEUST_USERNAME_KEY, null);

		// Later runs, or a logout, skip the loading bar. Tablets set the final visibility and
		// return with no animation, while phones jump straight to the button container animation.
		if (animationLoaded || !showLoadingBar) {
			if (DisplayUtil.isTablet(getActivity())) {
				// The hint text shows only when the store does not require login and some login is
				// stored. The social buttons show only when partners are enabled and nothing is
				// stored, and then the hint is removed.
				if (!ReleaseConfigurations.CURRENT_STORE.state().requiresLogin() && 
						(!(savedUsername == null) || !(gestUsername == null) || hasPartnerLogin)) {
					loginHintText.setVisibility(View.VISIBLE);
				} else {
					loginHintText.setVisibility(View.INVISIBLE);
				}
				if (hasPartnerLogin || !(savedUsername == null)
						|| gestUsername == null) {
					loginAsTv.setVisibility(View.VISIBLE);
				} else {
					loginAsTv.setVisibility(View.INVISIBLE);
				}
				if (showSocialPartners && !hasPartnerLogin && savedUsername == null
						&& gestUsername == null) {
					socialContainer.setVisibility(View.VISIBLE);
					loginHintText.setVisibility(View.GONE);
				} else {
					socialContainer.setVisibility(View.GONE);
				}
				// The partner settings button appears only for a stored VKontakte login.
				if (hasPartnerLogin
						&& UserSingleton.getInstance().getLoginType() == UserSingleton.LoginType.VKONTAKTE) {
					partnerLoginSettingsButton.setVisibility(View.VISIBLE);
				} else {
					partnerLoginSettingsButton.setVisibility(View.GONE);
				}
				return;
			} else {
				loadingContainer.setVisibility(View.GONE);
				btnsContainer.setVisibility(View.VISIBLE);
				btnsContainer.startAnimation(btnContainerAnimation);
			}
		} else {
			// First run: only the bar animation starts here, and the listeners attached below
			// chain the rest.
			barBackground.startAnimation(loadingBarAnimation);
			animationLoaded = true;
		}
		
		// When the bar ends, the loading container hides; when that ends, the buttons container
		// appears. Its start reveals the buttons and its end reveals the hint and partner views.
		// Setting the listeners again replaces those from an earlier call.
		loadingBarAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				partnerLoginSettingsButton.setVisibility(View.GONE);
				loginHintText.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				loadingContainer.startAnimation(loadingContainerAnimation);
				
			}
		});
		
		loadingContainerAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				loadingContainer.setVisibility(View.GONE);
				btnsContainer.setVisibility(View.VISIBLE);
				btnsContainer.startAnimation(btnContainerAnimation);
				
			}
		});
		
		btnContainerAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				partnerLoginSettingsButton.setVisibility(View.GONE);
				loginAsTv.setVisibility(View.GONE);
				// With nothing stored and partners enabled, the social container keeps its space
				// as INVISIBLE until the delayed fade-in. Otherwise the hint keeps its space for
				// its fade-in at the end.
				if (showSocialPartners && !hasPartnerLogin && savedUsername == null && gestUsername == null)
				{
					loginHintText.setVisibility(View.GONE);
					socialContainer.setVisibility(View.INVISIBLE);
				}
				else
				{
					loginHintText.setVisibility(View.INVISIBLE);
					socialContainer.setVisibility(View.GONE);
				}
				startGameBtn.setVisibility(View.VISIBLE);
				// Both buttons share one Animation object.
				startGameBtn.startAnimation(btnAnimation);
				// Stores that require login show only the start button; the account button keeps
				// its space as INVISIBLE.
				if (!ReleaseConfigurations.CURRENT_STORE.state().requiresLogin()) {
					myAccBtn.setVisibility(View.VISIBLE);
					myAccBtn.startAnimation(btnAnimation);
				} else {
					myAccBtn.setVisibility(View.INVISIBLE);
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (!ReleaseConfigurations.CURRENT_STORE.state().requiresLogin() &&
						(!(savedUsername == null) || !(gestUsername == null) || hasPartnerLogin)) {
					loginHintText.setVisibility(View.VISIBLE);
					loginHintText.startAnimation(textAnimation);
				}

				if (uiHelper != null) {
					uiHelper.showLangBtn();
				}
				// Except in the VKONTAKTE store build, the login label, the VK settings button and
				// the social container appear 700 ms after the buttons finish. The social
				// container fades from alpha 0 to 1 over AnimationsUtil.DURATION_SHORT.
				if (!ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.VKONTAKTE)) {
					animationHandler.postDelayed(new Runnable() {
	
						@Override
						public void run() {
							if (hasPartnerLogin || !(savedUsername == null)
									|| gestUsername == null) {
								loginAsTv.setVisibility(View.VISIBLE);
							}
							if (hasPartnerLogin
									&& UserSingleton.getInstance().getLoginType() == UserSingleton.LoginType.VKONTAKTE) {
								partnerLoginSettingsButton.setVisibility(View.VISIBLE);
							}
							if (showSocialPartners && !hasPartnerLogin && savedUsername == null
									&& gestUsername == null)
							{
								loginHintText.setVisibility(View.GONE);
								socialContainer.setAlpha(0);
								socialContainer.setVisibility(View.VISIBLE);
								socialContainer.animate().alpha(1).setDuration(AnimationsUtil.DURATION_SHORT);
							}
						}
					}, 700);					
				}
			}
		});
	}

	private void initAnimations() {
		// All five animations must be loaded, because the listeners in startLoadingAnimation
		// reference each of them.
		textAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_show_text_animation);

		btnAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_show_btn_animation);
		btnContainerAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_show_btn_container_animation);

		loadingContainerAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_hide_loading_container_animation);
		loadingBarAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.login_loading_bar_animation);
	}

	private void initAnimatedViews(View v) {
		// hint text views
		hintTv = (TextView) v.findViewById(R.id.hint_bar);
		firstTimeTv = (TextView) v.findViewById(R.id.player_text);
		loginHintText = (TextView) v.findViewById(R.id.hint_text);

		// loading bar views
		barBackground = (ImageView) v.findViewById(R.id.loading_bar_bgr);

		// loading views
		loadingContainer = (RelativeLayout) v
				.findViewById(R.id.loading_container_login_view);

		btnsContainer = (RelativeLayout) v
				.findViewById(R.id.login_btns_container);
		loginAsTv = (TextView) v.findViewById(R.id.login_as_text);
		startGameBtn = (Button) v.findViewById(R.id.start_game_btn);
		// The start and account buttons share the one click listener, which dispatches on the view
		// id.
		startGameBtn.setOnClickListener(listener);
		myAccBtn = (Button) v.findViewById(R.id.my_account_btn);
		myAccBtn.setOnClickListener(listener);

		socialContainer = (ViewGroup) v.findViewById(R.id.splash_login_social_partners);
		// Every child of the social container gets the shared listener, so each partner button
		// reaches the id switch in initOnClickListener.
		for (int i = 0; i < socialContainer.getChildCount(); i ++)
		{
			View child = socialContainer.getChildAt(i);
			child.setOnClickListener(listener);
		}

		odnoklassnikiRootLayout = v.findViewById(R.id.splash_odnk_panel);

		// Both Odnoklassniki variant buttons sit in a panel that the Odnoklassniki social button
		// toggles.
		View odnkBtn = odnoklassnikiRootLayout
				.findViewById(R.id.odnoklassniki_normal);
		odnkBtn.setOnClickListener(listener);

		View odnkBtnArab = odnoklassnikiRootLayout
				.findViewById(R.id.odnoklassniki_arabic);
		odnkBtnArab.setOnClickListener(listener);

		partnerLoginSettingsButton = (ImageButton) v
				.findViewById(R.id.btn_partner_login);
		// The settings button bypasses the shared listener, so actionInProgress does not hold it
		// back.
		partnerLoginSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVKSettings();
			}
		});

	}

	private void requestVKSettings() {
		boolean hasPartnerLogin = SharedPreferencesUtil.getBoolean(
				"has_partner_login", false);
		// With a stored partner login, a VK login (service 4) runs first to fetch fresh user data
		// for the dialog; without one, the dialog opens with null data.
		if (hasPartnerLogin) {
			AuthenticationMultiton.getService(4)
					.requestLogin(this, null,
							new AuthenticationService.LoginRequestCallback() {
								@Override
								public void onSuccess(UserData userData) {
									showVKSettingsDialog(userData);
								}

								@Override
								public void onError(String errorMessage) {
									onSocialPartnerAuthenticationFailed(errorMessage);
								}

								@Override
								public void onCancel() {
									enableRoot();
									unblockScreen();
									actionInProgress = false;
								}
							});
		} else {
			showVKSettingsDialog(null);
		}
	}

	private void showVKSettingsDialog(UserData userData) {
		dontPlayAnimationsOnNextResume = true;
		VKUserSettingsDialog dialog = VKUserSettingsDialog.createInstance(userData, new VKUserSettingsDialog.OnUserLoginActionCallback() {
			// Login from the dialog uses the same callback as the VK button, so success ends in
			// controller.partnerLogin with id 4.
			private final AuthenticationService vkService = AuthenticationMultiton.getService(4);

			@Override
			public void onLogin() {
				vkService.requestLogin(SplashLoginView.this, null, getLoginCallback(4));
			}

			@Override
			public void onLogout() {
				// A successful logout relabels the screen and replays the animations; a null error
				// becomes the generic service failure string.
				vkService.requestLogout(SplashLoginView.this, null, new AuthenticationService.RequestCallback<AuthenticationService.EmptyData>() {
					@Override
					public void onSuccess(AuthenticationService.EmptyData result) {
						onSocialNetworkLogout();
					}

					@Override
					public void onError(String errorMessage) {
						final String errorString = errorMessage == null ? getRealString(R.string.service_call_failed) : errorMessage;
						onSocialPartnerAuthenticationFailed(errorString);
					}
				});
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), DIALOG_TAG_VK_SETTINGS);
	}

	private void loginType() {

		if (!initCompleted) {
			return;
		}

		// The hint bar text comes from the server model once one has arrived.
		if (model != null) {
			String hintStr = model.getHint();
			hintTv.setText(hintStr);
		}

		final String savedUsername = SharedPreferencesUtil.getString(
				"username", null);
		final String savedPassword = SharedPreferencesUtil.getString(
				"password", null);
		final String gestUsername = SharedPreferencesUtil.getString(
				GEUST_USERNAME_KEY, null);
		final boolean hasPartnerLogin = SharedPreferencesUtil.getBoolean(
				"has_partner_login", false);

		// Change player_text to "First time player?". Set it invisible in case
		// of login.
		// When in guest mode player_text status not change.
		firstTimeTv.setText(R.string.login_first_time);
		// A stored partner login outranks stored credentials. A guest is a device whose username
		// and password are both null or both empty.
		if (hasPartnerLogin) {
			startGameBtn.setText(R.string.login_start_game_str);
			firstTimeTv.setVisibility(View.INVISIBLE);
			setPartner();

			if (UserSingleton.getInstance().getLoginType() == UserSingleton.LoginType.VKONTAKTE) {
			}
		} else if ((savedUsername == null && savedPassword == null)
				|| (savedUsername.equals("") && savedPassword.equals(""))) {
			isGuest = true;
			firstTimeTv.setVisibility(View.VISIBLE);
			
			// A first-time guest sees the start text and the guest label, with the hint hidden. A
			// returning guest sees Continue centred, the label hidden and a hint that is not
			// clickable.
			if (gestUsername == null) {
				startGameBtn.setText(R.string.login_start_game_str);
				myAccBtn.setText(R.string.login_my_account);
				startGameBtn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				loginAsTv.setText(R.string.login_as_guest);
				loginHintText.clearAnimation();
				loginHintText.setVisibility(View.GONE);
			} else {
				startGameBtn.setText(getRealString(R.string.login_screen_continue));
				myAccBtn.setText(getRealString(R.string.login_my_account));
				startGameBtn.setGravity(Gravity.CENTER);
				loginAsTv.setVisibility(View.GONE);
				loginHintText.setText(getRealString(R.string.new_login_prompt_login_three));
				UIUtils.clearClickableText(loginHintText);
			}
		} else {
			// Example: a stored username player1 gives the label the login_with text followed by
			// player1. The hint becomes clickable through the shared listener, whose hint_text
			// case opens the login screen.
			firstTimeTv.setVisibility(View.INVISIBLE);

			startGameBtn.setText(R.string.login_start_game_str);
			myAccBtn.setText(getRealString(R.string.new_login_register));
			String username = String.format("%s %s", getRealString(R.string.login_with), savedUsername);
			startGameBtn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			loginAsTv.setText(username);
			loginHintText.setText(getRealString(newLoginPromptLoginTwo));
			UIUtils.initClickableTextInDefaultBackground(getActivity(), loginHintText, listener);
			isGuest = false;
		}
	}

	private void setPartner() {
		// Partner logins get the register label and the clickable hint, and count as non-guest, so
		// the account button opens registration.
		showPartnerName();

		myAccBtn.setText(getRealString(R.string.new_login_register));
		
		loginHintText.setText(getRealString(newLoginPromptLoginTwo));
		UIUtils.initClickableTextInDefaultBackground(getActivity(), loginHintText, listener);
		isGuest = false;
	}

	private void showPartnerName() {
		String username = "";

		// The stored social key picks the label: 1 Facebook, 6 Yahoo, 2 and 3 Odnoklassniki, 4
		// VKontakte. Key 7 hides the account button, label and hint and centres start, while any
		// other key hides only the label; in both cases the label text is set empty.
		int key = SharedPreferencesUtil.getSocialLoginKey();
		startGameBtn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		switch (key) {
		case 1:
			username = String.format("%s %s",
					getRealString(R.string.login_with),
					getRealString(R.string.facebook));
			break;
		case 6:
			username = String.format("%s %s",
					getRealString(R.string.login_with),
					getRealString(R.string.yahoo));
			break;
		case 2:
		case 3:
			username = String.format("%s %s",
					getRealString(R.string.login_with),
					getRealString(R.string.odnoklassniki));
			break;
		case 4:
			username = String.format("%s %s",
					getRealString(R.string.login_with),
					getRealString(R.string.vkontakte));
			break;
		case 7:
			myAccBtn.setVisibility(View.GONE);
			loginAsTv.setVisibility(View.GONE);
			startGameBtn.setGravity(Gravity.CENTER);
			loginHintText.setVisibility(View.GONE);
			break;
		default:
			loginAsTv.setVisibility(View.GONE);
			startGameBtn.setGravity(Gravity.CENTER);
			break;
		}
			
			loginAsTv.setText(username);

	}

	private void isLowMemoryDevice() {
		// Stores the result in an app-wide flag; despite its name, the method returns nothing.
		PelriRelV6App.setLowMemoryDevice(MemoryUtil
				.isLowMemoryDevice(getActivity()));
	}

	@Override
	protected void updateUI() {
		// A fresh model ends any guest login in progress. Labels are rebuilt before the one-shot
		// registration check, so the screen is current when that dialog opens.
		guestLoginInProgress = false;
		((SoundFxActivity) getActivity()).stopBackgoundSound();

		if (uiHelper != null) {
			uiHelper.setLanguageFlag();
		}

		loginType();
		showRegisterOrDialogIfNeeded();
		changeLanguageWhenLogout();
	}

	private void changeLanguageWhenLogout() {
		if (params != null) {
			boolean isLogout = params.getBoolean(IS_LOGOUT, false);
			if (isLogout) {
				// The stored newDefaultLanguage is used first; otherwise
				// CustomLocaleUtil.getCheckPhoneLanguage maps the device language code.
				String locale = Locale.getDefault().getLanguage();
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PelriRelV6App.getInstance());
				String userLanguage = mPrefs.getString("newDefaultLanguage", CustomLocaleUtil.getCheckPhoneLanguage(locale));
				controller.changeLanguage(userLanguage);
			}
		}
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(
			Object updateContainer, Bundle bundle) {
		// Messages are shown and the progress dialog is hidden before dispatch; hideProgressDialog
		// also clears actionInProgress for every reply.
		showMessagesAndErros();
		// Reset
		hideProgressDialog();

		if (updateContainer instanceof LoginEntity) {
			LoginEntity loginEntity = (LoginEntity) updateContainer;

			if (!loginEntity.getSuccess()) {
				// A failed login must carry at least one message, and only the first is inspected.
				// A message of type 8 opens the update-app dialog with the server text.
				Message message = loginEntity.getMessages()[0];
				String id = message.getId();
				if (id.equals(WRONG_USER_NAME_OR_PASSWORD_MSG_ID)) {
					showTryAgainDialog(getActivity().getResources().getString(
							R.string.wrong_username_or_password));
				} else if (id.equals(FIVE_TIMES_WRONG_USERNAME_OR_PASSWORD_MSG_ID)) {
					showError(message.getText());
					actionInProgress = false;
				} else if (message.getType() == 8){
					showUpdateAppDialog(message.getText(), false);
				}
			} else {
				unblockScreen();
				actionInProgress = false;
			}
		}

		else if (updateContainer instanceof LoginLanguageEntity) {
			if (uiHelper != null) {
				uiHelper.updateReceived(updateContainer, bundle);
			}
		} else if (updateContainer instanceof GuestRegisterEntity) {
			GuestRegisterEntity entity = (GuestRegisterEntity) updateContainer;

			boolean success = entity.isSuccess();
			if (success) {
				// The stored name switches later start taps from guestRegister to guestLogin.
				final String registeredUserName = entity.getRegisteredUserName();
				SharedPreferencesUtil.setString(
						GEUST_USERNAME_KEY,
						registeredUserName);
				int rulesId = entity.getRulesId();
				CustomLocaleUtil.setLocale(entity.getRealmLanguage(), rulesId);
				viewConfig = entity.getViewConfig();
				// Pending downloads are offered first; with none, the capital loads right away.
				VillageEntity.DownloadItem[] downloads = entity.getDownloads();
				if (downloads != null) {
					showDownloads(entity.getTotalSize(), downloads);
				} else {
					controller.loadCapital();
				}
			} else {
				unblockScreen();
				actionInProgress = false;
			}
		} else if (updateContainer instanceof VillageEntity) {
			// Kept so openVillage can pass it to goToCapital later.
			villageEntity = (VillageEntity) updateContainer;
			VillageEntity.DownloadItem[] downloads = villageEntity
					.getDownloads();
			if (downloads != null) {
				viewConfig = villageEntity.getViewConfig();
				showDownloads(villageEntity.getTotalSize(), downloads);
			} else {
				int rulesId = villageEntity.getRulesId();
				// A rulesId of 0 leaves the locale as it is; otherwise the app language is
				// reapplied with those rules before this view, as asset listener, starts the asset
				// check.
				if (rulesId != 0) {
					String realmLang = PelriRelV6App.getLanguage();
					CustomLocaleUtil.setLocale(realmLang, rulesId);
				}
				manageAssets(this);
			}
		} else {
			// Any other reply type only restores input.
			unblockScreen();
			actionInProgress = false;
		}
	}

	private void showDownloads(long totalSize,
			VillageEntity.DownloadItem[] downloads) {
		// Off the large-devices build, the size passed on is scaled to 80%: a total of 1000
		// becomes 800. The large-devices build passes the total unchanged.
		boolean canCheat = ReleaseUtil
				.isLargeDevicesVersion(getActivity()) ? false
				: true;
		showDownloadOption(downloads,
				(canCheat) ? ((long) (totalSize * 0.8f)) : totalSize);
	}

	@Override
	public void refresh(Bundle params) {
		super.refresh(params);
		// Like updateUI, a refresh ends any guest login and relabels the screen, then reapplies
		// the partner labels when a partner login is stored.
		guestLoginInProgress = false;
		loginType();

		boolean hasPartnerLogin = SharedPreferencesUtil.getBoolean(
				"has_partner_login", false);
		if (hasPartnerLogin) {
			setPartner();
		}

		if (uiHelper != null) {
			uiHelper.setLanguageFlag();
		}
	}

	@Override
	public void onNetworkReconnect() {
		super.onNetworkReconnect();
	}

	private void setGameUrlIfEmpty() {
		// A null or empty base URL is replaced with the stored gameUrl, which may itself be empty.
		if (PelriRelV6App.getBaseURL() == null
				|| PelriRelV6App.getBaseURL().equals("")) {
			String gameUrl = PreferenceManager.getDefaultSharedPreferences(
					getActivity()).getString(
					"gameUrl", "");
			PelriRelV6App.setBaseURL(gameUrl);
		}
	}

	private void startGame() {
		boolean hasPartnerLogin = SharedPreferencesUtil.getBoolean(
				"has_partner_login", false);

		// Image packs are checked before any login branch. A partner login outranks guest, and
		// isGuest comes from the last loginType run.
		checkAvailableImagePacks();
		
		if (hasPartnerLogin) {
			int partnerId = SharedPreferencesUtil.getSocialLoginKey();

			doPartnerLogin(partnerId);
		} else if (isGuest) {
			onGuestLogin();
		} else {
			doNormalLogin();
		}
	}

	private void doNormalLogin() {
		String username = SharedPreferencesUtil.getString(
				"username", null);
		String pass = SharedPreferencesUtil.getString(
				"password", null); // md5 it.
		Bundle params = new Bundle();
		params.putString("username", username);
		params.putString("password", pass);
		String md5Pass = DigestUtil.md5(pass);
		controller.login(username, md5Pass, params,
				supportedViews, false);
	}
	
	private void doPartnerLogin(int partnerId) {
		// The arabic Odnoklassniki login uses the Odnoklassniki service
		int authServiceId = partnerId == 3
				? 2 : partnerId;
		
		AuthenticationService authService = AuthenticationMultiton.getService(authServiceId);
		Bundle params = new Bundle();
		// Cases 2 and 3 prepare the Odnoklassniki service and add param_odnk_login_type (2 for
		// Arabic, 1 for normal), then fall through into default. Every id except 7 ends in
		// requestLogin with getLoginCallback; 7 takes the Xiaomi path.
		switch (partnerId)
		{
			case 3:
			case 2:
				AuthenticationServiceOdnkImpl service = (AuthenticationServiceOdnkImpl) authService;
				// The variant comes from the stored "is_arabic" flag, which the button tapped sets.
				boolean arab = SharedPreferencesUtil.getBoolean("is_arabic", false);
				if (arab) {
					service.initOdnkArab(SplashLoginView.this);
				} else {
					service.initOdnk(SplashLoginView.this);
				}
				params.putInt("param_odnk_login_type",
						arab ? 2 : 1);
			default:
				authService.requestLogin(this, params, getLoginCallback(partnerId));
				break;
			
			case 7:
				doXiaomiLogin();
				break;
		}
	}
	
	private AuthenticationService.LoginRequestCallback getLoginCallback(final int partnerId)
	{
		return new AuthenticationService.LoginRequestCallback() {
			@Override
			public void onSuccess(UserData data) {
				// Only Facebook (1) keeps the user data, for the registration flow. The Arabic id
				// 3 is saved as 2, so later starts go through the Odnoklassniki service, while the
				// controller still gets the original id.
				if (partnerId == 1)
				{
					userData = data;
				}
				if(partnerId == 3)
				{
					SharedPreferencesUtil.saveSocialLogin(2);
				}
				else
				{
					SharedPreferencesUtil.saveSocialLogin(partnerId);
				}
				
				controller.partnerLogin(data, partnerId, supportedViews, false);
			}

			@Override
			public void onError(String errorMessage) {
				onSocialPartnerAuthenticationFailed(errorMessage);
			}

			@Override
			public void onCancel() {
				// A cancel restores input without a dialog.
				enableRoot();
				unblockScreen();
				actionInProgress = false;
			}
		};
	}

	private void doXiaomiLogin() {
		// Xiaomi user data comes from the launching intent's extra_user_data, not from a partner
		// service.
		UserData data = (UserData) getActivity().getIntent().getSerializableExtra("extra_user_data");
		controller.xiaomiLogin(data, supportedViews, false);
	}

	private void initOnClickListener() {
		this.listener = new AbstractOnClickListener() {
			@Override
			protected void onClickInternal(View v) {				
				// The screen is blocked before the guard check, so a tap during a running action
				// is dropped and the screen is unblocked at once.
				blockScreen();
				
				int id = v.getId();
				
				if (actionInProgress)
				{
					unblockScreen();
				}
				else
				{
					// Branches that start a server action set actionInProgress and leave the
					// screen blocked until a reply, dialog close or resume clears it. Partner
					// buttons leave the flag false and rely on their callbacks to unblock, and the
					// remaining branches unblock at once.
					switch (id)
					{
						case R.id.splash_login_fb:
							doPartnerLogin(1);
							break;
						case R.id.splash_login_odnk:
							showHideOdnkButtons();
							break;
						case R.id.odnoklassniki_normal:
							SharedPreferencesUtil.setBoolean("is_arabic", false);
							doPartnerLogin(2);
							break;
						case R.id.odnoklassniki_arabic:
							SharedPreferencesUtil.setBoolean("is_arabic", true);
							doPartnerLogin(3);
							break;
						case R.id.splash_login_vk:
							doPartnerLogin(4);
							break;
						case R.id.splash_login_yahoo:
							doPartnerLogin(6);
							break;
						case R.id.start_game_btn:
							startGame();
							actionInProgress = true;
							break;
						case R.id.my_account_btn:
							// Guests open the login screen, while stored or partner logins open
							// registration.
							if (isGuest) {
								controller.loginScreen(params);
							} else {
								controller.loadRegister();
							}
							
							actionInProgress = true;
							break;
						case R.id.hint_text:
							// A tap on the hint is ignored while the language dialog is open.
							if (uiHelper != null && uiHelper.isLangDialogShown())
							{
								unblockScreen();
								actionInProgress = false;
							}
							else {
								controller.loginScreen(params);
								actionInProgress = true;
							}
							break;
						default:
							actionInProgress = false;
							unblockScreen();
							break;
					}
				}
			}
		};
		if (uiHelper != null && actionInProgress && uiHelper.isLangDialogShown()) {
			uiHelper.closeLanguageDialog();
		}
	}
	
	private void showHideOdnkButtons() {
		// isShown is false when the panel or any ancestor is hidden. Toggling starts no server
		// action, so input is restored right away.
		if (odnoklassnikiRootLayout.isShown()) {
			odnoklassnikiRootLayout.setVisibility(View.GONE);
		} else {
			odnoklassnikiRootLayout.setVisibility(View.VISIBLE);
		}
		actionInProgress = false;
		unblockScreen();
	}
	
	private void onGuestLogin() {
		guestLoginInProgress = true;		
		String username = SharedPreferencesUtil.getString(GEUST_USERNAME_KEY, null);
		// Without a stored guest name, a new guest is registered, and the reply arrives as
		// GuestRegisterEntity.
		if (username == null) {
			controller.guestRegister(supportedViews);
		} else {
			// Unless the store forces a language, the locale is set from the stored guest
			// language, falling back to the device language, under the current realm type.
			if (!ReleaseConfigurations.CURRENT_STORE.forceLanguage()) {
				String lang = Locale.getDefault().getLanguage();
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(PelriRelV6App.getInstance());
				lang = mPrefs.getString(GUEST_LOGIN_LANGUAGE, lang);
				int realmType = PelriRelV6App.getRealmType();
				CustomLocaleUtil.setLocale(lang, realmType);
			}
			controller.guestLogin(username, supportedViews);
		}
	}

	public void showTryAgainDialog(String message) {
		Bundle bundle = new Bundle();
		bundle.putInt("positive_bnt_txt_id",
				R.string.forgot_password);
		bundle.putBoolean("positive_bnt", true);
		bundle.putInt("negative_btn_txt_id", R.string.try_again);
		bundle.putBoolean("negative_bnt", true);
		// A trailing period becomes a colon, so "Wrong password." turns into "Wrong password:"
		// through CustomLocaleUtil.formatWithLocale.
		if (message.endsWith(".")) { 
			message = CustomLocaleUtil.formatWithLocale(
					"%s:", message.substring(0, message.length() - 1));
		} else {
			message = CustomLocaleUtil.formatWithLocale("%s:", message);
		}
		bundle.putString("msg_txt", message);
		bundle.putBoolean("remove_bottom_divider", true);
		BaseDialog dialog = DialogFactory.createBaseDialog(
				DialogScreen.DialogType.TWO_BUTTONS, bundle, new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog innerDialog,
							Bundle resultBundle, int clickedBtnId) {
						switch (clickedBtnId) {
						// positive button: forgot password
						case 111:
							innerDialog.dismiss();
							controller.loadForgotPasswordView();
							break;
						// negative button: try again
						case 112:
							innerDialog.dismiss();
							// params may be null here, so it is created before the saved username
							// is added for the login screen.
							if (params == null) {
								params = new Bundle();
							}
							String savedUsername = SharedPreferencesUtil.getString(
									"username", null);
							params.putString("arg_login_screen_username", savedUsername);
							controller.loginScreen(params);
							break;
						default:
							break;
						}
					}
				});
		// However the dialog closes, input is restored.
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
				actionInProgress = false;
			}
		});
		dialog.show(getFragmentManager(), "ERROR");
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.imperia_online);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.new_login_view_splash_screen;
	}

	@Override
	protected boolean isSwipable() {
		return false;
	}

	/**
	 * A back press does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void executeTutorialStepInternal(LoginEntity model) {

	}

	@Override
	public void onResume() {
		super.onResume();
		
		((SoundFxActivity) getActivity()).stopBackgoundSound();
		
		// A village navigation deferred while the app was hidden runs instead of the usual reset.
		if (openVillage) {
			openVillage();
		} else {
			resumed = true;
			actionInProgress = false;
			enableRoot();
			unblockScreen();
			// Animations replay only once views are bound and no dialog asked to skip them; the
			// skip request lasts for one resume.
			if (initCompleted && !dontPlayAnimationsOnNextResume)
			{
				startAnimationsForScreen();
			}
			
			dontPlayAnimationsOnNextResume = false;
			SplashLoginSoundHelper
					.startSplashLoginSound(getActivity());
		}
	}
	
	private void startAnimationsForScreen()
	{
		// Mirrors initUI: dimension 1 plays only the loading animation, while others also start
		// the helper animations.
		if (DisplayUtil.getDimentions() == 1) {
			startLoadingAnimation();
		} else {
			startAnimations();
		}
	}

	@Override
	public void showLogoutMessage(String message) {
		super.showErrorMessage(message);
	}

	@Override
	public void enableRoot() {
		super.enableRoot();
	}

	@Override
	public void showErrorMessage(int messageId) {
		// Errors appear only while the view is resumed, and isErrorMessageShown keeps a second
		// dialog from stacking; the close listener clears that flag and restores input.
		if (isResumed()) {
			final BaseDialog dialogFragment = DialogFactory
					.createErrorDialog(messageId);
			dialogFragment
					.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
						@Override
						public void onClose(DialogInterface dialog) {
							isErrorMessageShown = false;
							enableRoot();
							unblockScreen();
							actionInProgress = false;
						}
					});
			if (!isErrorMessageShown) {
				isErrorMessageShown = true;
				dialogFragment.show(getFragmentManager(), "error dialog");
			}
		}
	}

	@Override
	public void showMessagesAndErros() {
		// While the registration flag is set, no messages are shown here. A wrong-credentials
		// model gets the try-again dialog instead of the base handling.
		if (params == null || !params.getBoolean(PARAM_SHOW_REGISTER_DIALOG_OR_REGISTER)) {
			if (model != null && hasError(model)) {
				Message msg = model.getMessages()[0];
				if (msg.getId().equals(WRONG_USER_NAME_OR_PASSWORD_MSG_ID)) {
					showTryAgainDialog(msg.getText());
					return;
				}
			}
			super.showMessagesAndErros();
		}
	}

	@Override
	public void onClick(BaseDialog dialog, Bundle resultBundle, int clickedBtnId) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Animations and the splash sound stop. An open Odnoklassniki panel is collapsed through
		// showHideOdnkButtons, which also restores input.
		resumed = false;
		clearAnimations();
		SplashLoginSoundHelper
				.stopSplashLoginSound();
		if (odnoklassnikiRootLayout != null) {
			if (odnoklassnikiRootLayout.isShown())
				showHideOdnkButtons();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearAnimations();
		// PlayerIO is told the activity is being destroyed.
		PlayerIO.onDestroyActivity(getActivity());
	}

	private void clearAnimations() {
		// barBackground stands in for all the animated views, since initAnimatedViews binds them
		// together.
		if (barBackground != null) {
			barBackground.clearAnimation();
			loadingContainer.clearAnimation();
			btnsContainer.clearAnimation();
			startGameBtn.clearAnimation();
			myAccBtn.clearAnimation();
			loginHintText.clearAnimation();
			if (uiHelper != null) {
				uiHelper.stopAnimations();
			}

		}
	}

	@Override
	public void onActionInProgressChanged(boolean actionInProgress) {
		// Lets a collaborator set the busy flag directly.
		this.actionInProgress = actionInProgress;
	}

	@Override
	protected boolean childViewOnly() {
		return true;
	}

	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
		// Hiding the progress dialog also clears the busy flag.
		actionInProgress = false;
	}

	@Override
	protected boolean registerForLocaleChanges() {
		return true;
	}
	
	@Override
	public void onLocaleChanged(Locale locale) {
		super.onLocaleChanged(locale);
		// Relabeling is skipped while a guest login is setting the locale.
		if (!guestLoginInProgress) {
			if (uiHelper != null) {
				uiHelper.setLanguageFlag();
			}
			loginType();
		}
	}

	@Override
	public void openVillage() {
		// Navigation happens only while the app is visible; otherwise it waits for onResume.
		// Without a stored village, the controller updates the supported views instead.
		if (PelriRelV6App.isApplicationVisible()) {
			openVillage = false;
			if (villageEntity != null) {
				controller.goToCapital(villageEntity, null);
			} else {
				controller.updateViews(supportedViews);
			}
		} else {
			openVillage = true;
		}
	}
}
