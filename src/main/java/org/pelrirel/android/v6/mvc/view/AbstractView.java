/*
 * Serves as the base Fragment for the app's screens, tying each one to a model type E and a
 * controller C. The constructor resolves the model class from the subclass's type arguments.
 * onCreate gets the controller and picks a ViewState, and onCreateView inflates the layout that
 * state chooses and defers initUI to the first layout pass. After that, each update(entity) stores
 * the model, recomputes tutorial and settlement state, and calls updateUI. Message types carried
 * by a BaseEntity are routed to dialogs or toasts, and input on the root is gated by two separate
 * flags (enableRoot/disableRoot and blockScreen/unblockScreen). The class also handles the
 * no-connection dialog, a delayed loading dialog, and discovering and downloading expansion image
 * packs.
 */
package org.pelrirel.android.v6.mvc.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.LoginActivity;
import org.pelrirel.android.v6.activity.base.BaseActivity;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.custom.view.SoundFxComponent;
import org.pelrirel.android.v6.custom.view.group.IORelativeLayout;
import org.pelrirel.android.v6.custom.viewTreeObserver.ViewTreeObserverCompat;
import org.pelrirel.android.v6.custom.widget.AndroidBug5497Workaround;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.DialogScreen;
import org.pelrirel.android.v6.dialog.LevelUpDialog;
import org.pelrirel.android.v6.dialog.LoadingDialog;
import org.pelrirel.android.v6.dialog.tutorial.TutorialRewardDialog;
import org.pelrirel.android.v6.distribution.AssetsManager;
import org.pelrirel.android.v6.distribution.ConfirmDownloadDialog;
import org.pelrirel.android.v6.distribution.DownloadAdditionalObb;
import org.pelrirel.android.v6.distribution.XAPKHelper;
import org.pelrirel.android.v6.features.locks.FeatureLockManager;
import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ControllerFactory;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.Message;
import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.levels.LevelData;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialData;
import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialResponseEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.view.login.EndRealmView;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationEmailView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationPassView;
import org.pelrirel.android.v6.mvc.view.login.register.LoginRegistrationUserView;
import org.pelrirel.android.v6.mvc.view.login.vacationMode.VacationModeView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.map.search.MapSearchDetailsView;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.mvc.view.premium.PremiumBuyDiamondsView;
import org.pelrirel.android.v6.mvc.view.state.DefaultViewState;
import org.pelrirel.android.v6.mvc.view.state.EmptyViewState;
import org.pelrirel.android.v6.mvc.view.state.SwipableViewState;
import org.pelrirel.android.v6.mvc.view.state.ViewState;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.tutorial.TutorialManager;
import org.pelrirel.android.v6.util.AssetUtil;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.IconUtils;
import org.pelrirel.android.v6.util.ReleaseUtil;
import org.pelrirel.android.v6.util.SharedPreferencesUtil;
import org.pelrirel.android.v6.util.Tags;
import org.pelrirel.android.v6.util.TypeResolver;
import org.pelrirel.android.v6.util.VersionUtil;

/**
 * E is the model type that update checks entities against, and C is the controller type that the
 * ControllerFactory result is cast to in onCreate. The listener interfaces let swipable states,
 * the tutorial reward dialog and the application call back into the view.
 */
public abstract class AbstractView<E extends Serializable, C extends IOController>
		extends Fragment implements IOView<E, C>,
		SwipableViewState.OnProvinceChangeListener,
		TutorialRewardDialog.OnTutorialRewardTakenListener,
		PelriRelV6App.OnLocaleChangedListener {
	private static final String TAG = AbstractView.class.getSimpleName();

	/**
	 * initFooter skips inflation for both this value and NO_LAYOUT. initHeader skips only
	 * NO_LAYOUT.
	 */
	public static final int PROGRAMATICALLY_CREATED_LAYOUT = -1;
	public static final int NO_LAYOUT = 0;
	public static final String WAITING_FOR_MODEL = "waiting_for_model";
	public static final String DIALOG_TAG_NOT_ENOUGH_DIAMONDS = "not_enough_diamonds";
	private static final String NO_CONNECTION_DIALOG_TAG = "NO CONNECTION";
	private static final String OBB_EXTENSION = ".obb";
	private static final String OBB_SEPARATOR = ".";
	/**
	 * Appended to village versions when building expected file names, and stripped again when
	 * scanning the folder. For example, "village.5.7_80.obb" is renamed to "village.5.7.obb" and
	 * recorded with version "7".
	 */
	private static final String OBB_PHONE_VILLAGE_SUFFIX = "_80";

	/**
	 * setFooterView keeps this many leading footer children and removes the rest before adding its
	 * own view.
	 */
	public static final int FOOTER_CHILD_COUNT_DEFAULT = 2;

	/**
	 * Delay in milliseconds before the loading dialog appears. A hideProgressDialog call inside
	 * this window cancels it, so short operations show no dialog.
	 */
	private static final int LOADING_ANIMATION_DELAY = 350;

	protected static volatile String advertisingId;

	/**
	 * Taken from the hosting BaseActivity in onAttach and used to show most dialogs. It is null
	 * before attach.
	 */
	private BaseActivity.CallbackSafeFragmentManager mCallbackSafeFragmentManager;

	/**
	 * Null when the subclass leaves E unresolved, in which case update accepts an entity of any
	 * type.
	 */
	private final Class<E> modelClass;

	protected IOView.OnViewClosedListener onViewClosedListener;
	protected IOView.OnViewCreatedListener onViewCreatedListener;
	protected Bundle params;
	protected int baseHeaderLayout;
	protected int baseFooterLayout;

	/**
	 * True between onResume and onPause.
	 */
	protected boolean isVisible;

	/**
	 * Built in onCreate by createState. It must exist before onCreateView, which asks it for the
	 * base layout id and uses it to inflate the child layout.
	 */
	protected ViewState state;
	protected IORelativeLayout viewRoot;
	private View viewHeadersContainer;
	protected FrameLayout baseViewHeader;
	protected ViewGroup baseViewFooter;
	protected View viewAndFooterBackgroundContainer;
	protected View viewTopBarDefault;
	protected RelativeLayout titleBar;
	protected FrameLayout tabBarContainer;
	protected ViewGroup viewContainer;
	private View titleBarBackground;
	private View viewBackground;
	protected TextView viewTitle;
	protected TextView settlementInfo;
	protected ImageView preloader;
	protected C controller;
	/**
	 * Drives preloader and container visibility through updateLoadingState. update resets it to
	 * false before anything else.
	 */
	protected boolean loading;
	protected E model;
	/**
	 * Shared by the no-connection dialog and showErrorMessage(int) so that one of them cannot open
	 * over the other. It is cleared on dialog close, on reconnect, and in onResume when the
	 * network is back.
	 */
	protected boolean isErrorMessageShown;
	/**
	 * Each listener runs once, after the first layout pass handled by initChildUI. Because this is
	 * a HashSet, adding the same listener twice runs it once, and the run order is not fixed.
	 */
	protected Set<ViewTreeObserver.OnGlobalLayoutListener> globalLayoutListeners = new HashSet<ViewTreeObserver.OnGlobalLayoutListener>();

	protected FeatureLockManager featureLockManager;
	private BaseDialog noInternetConnectionDialog;

	/**
	 * Recomputed by checkForTutorial on every update. It controls canUpdateModel, lets closeView
	 * work during a swipe, and enables executeTutorialStep.
	 */
	protected boolean isInTutorial;

	private Handler handler;

	protected ChooseRealmEntity.ViewConfig viewConfig;
	/**
	 * Maps a module name to a map of image pack id to version. checkAvailableImagePacks rebuilds
	 * it from the expansion folder.
	 */
	protected Map<String, Map<String, String>> supportedViews;

	private LoadingDialog loadDialog;
	/**
	 * Records that a loading dialog is wanted. The delayed runnable shows the dialog only if this
	 * is still true, and onBackPressed is ignored while it is set.
	 */
	private boolean isLoadDialogOpen;

	/**
	 * Set by onTutorialRewardTaken. The next result or failure on tutorialCallback closes the view
	 * and clears it.
	 */
	private boolean waitingForTutorialRewardResult;
	protected ImageButton titleBarButton;
	protected ImageButton titleDiamondButton;
	protected boolean isInTutorialOne;

	private ViewGroup tabletFrame;
	private SoundFxComponent soundFxComponent;
	private AnimationDrawable preloadAnimation;
	/**
	 * Posted on the handler by showProgressDialog and cancelled by hideProgressDialog.
	 */
	private Runnable progressDialogRunnable = new Runnable() {

		@Override
		public void run() {
			// The fragment may have been detached during the delay, so nothing is shown then.
			if (!isAdded()) {
				return;
			}
			// A false flag means hide ran first. A non-null loadDialog means an earlier post
			// already showed one, so repeated showProgressDialog calls give one dialog.
			if (isLoadDialogOpen && loadDialog == null) {
				loadDialog = new LoadingDialog();
				if (loadDialog != null) {
					loadDialog.setCancelable(false);
					FragmentManager fm = getCallbackSafeFragmentManager();
					// The fragment manager is null until onAttach has run.
					if (fm != null) {
						loadDialog.show(fm, "loading_dialog");
					}
				}
			}
		}
	};

	/**
	 * Limits initUI to once per onCreateView. It is reset at the start of onCreateView and cleared
	 * at the end of invokeInitUI.
	 */
	private boolean needUIInit = true;

	/**
	 * Returns true as soon as the entity reports an error, whatever types are passed. Otherwise it
	 * scans every message against the type list and returns on the first match. For example,
	 * messages of types 2 and 6 checked against {6} return true at the second message.
	 */
	public static boolean checkMessages(BaseEntity entityModel, int[] message) {
		if (entityModel != null && entityModel.hasError()) {
			return true;
		}
		boolean result = false;
		boolean hasMessages = entityModel.hasMessage();
		if (hasMessages) {
			Message[] msgs = entityModel.getMessages();
			for (Message msg : msgs) {
				int currentMessageType = msg.getType();
				for (int messageType : message) {
					if (currentMessageType == messageType) {
						result = true;
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Types 3, 5, 6 and 7, which showMessages routes to the error, logout, step-back and
	 * load-village handlers.
	 */
	public static boolean hasError(BaseEntity entityModel) {

		return checkMessages(entityModel, new int[] { 3, 5, 6, 7 });

	}

	/**
	 * Type 6 is the type that showMessages turns into showStepBackMessage.
	 */
	public static boolean hasStepBackMessage(BaseEntity entityModel) {
		return checkMessages(entityModel,
				new int[] { 6 });
	}

	/**
	 * Type 8 is the type that showMessages turns into showUpdateAppDialog.
	 */
	public static boolean hasUpdateMessage(BaseEntity entityModel) {
        return checkMessages(entityModel,
                new int[] { 8 });
    }

    /**
     * Type 1 is the type that showMessages turns into a positive toast.
     */
    public static boolean hasPositiveMessage(BaseEntity entityModel) {
        return checkMessages(entityModel,
                new int[] { 1 });
    }

	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		PelriRelV6App.applicationResumed();
		// If the network came back while paused, the stale no-connection dialog is dismissed here,
		// because onNetworkReconnect acts only while the app is visible.
		if (noInternetConnectionDialog != null
				&& noInternetConnectionDialog.isVisible()) {
			if (isNetworkAvailable()) {
				if (isErrorMessageShown) {
					noInternetConnectionDialog.dismiss();
					unblockScreen();
					isErrorMessageShown = false;
				}
			}
		}
		// Runs on every resume, so the workaround is applied again each time the view returns to
		// the foreground.
		initBugWorkAround();
	}

	@Override
	public String toString() {
		// Returns an empty string while detached or when no model class was resolved.
		if (getClass() != null && modelClass != null && getActivity() != null) {
			return "view: " + getClass().getSimpleName() + " | model: "
					+ modelClass.getCanonicalName() + " | activity: "
					+ getActivity().getClass().getSimpleName();
		}
		return "";
	}

	protected void playButtonSound() {
		if (getActivity() != null) {
			// A missing "mute_settings" preference counts as unmuted. soundFxComponent is created
			// in onCreate, so this must not run earlier.
			boolean isMute = PreferenceManager.getDefaultSharedPreferences(
					getActivity()).getBoolean("mute_settings",
					false);
			if (!isMute) {
				soundFxComponent.playButtonSound();
			}
		}
	}

	public AbstractView() {
		// Resolves the concrete type arguments that the runtime subclass binds for AbstractView.
		// Index 0 is E.
		Class<?>[] typeArguments = TypeResolver.resolveRawArguments(
				AbstractView.class, getClass());
		if (!(TypeResolver.Unknown.class.equals(typeArguments[0]))) {
			@SuppressWarnings("unchecked")
			Class<E> modelClassLocal = (Class<E>) typeArguments[0];
			modelClass = modelClassLocal;
		} else {
			modelClass = null;
		}

	}

	// Applies the AndroidBug5497 workaround on large devices
	private void initBugWorkAround() {
		// The three registration views never get the workaround.
		if (!(this instanceof LoginRegistrationUserView)
				&& !(this instanceof LoginRegistrationPassView)
				&& !(this instanceof LoginRegistrationEmailView)) {
			// Applies only when DisplayUtil.getDimentions returns 3.
			if (DisplayUtil.getDimentions() == 3) {
				String currentTag = getTag();
				String villageTag = VillageView.class.getSimpleName();
				String missionsTag = "missions_view_tag";
				String holdingsTag = "holdings_view_tag";
				// Village, missions and holdings views are excluded by tag. A fragment with no tag
				// still gets the workaround.
				if (currentTag == null
						|| (!currentTag.equals(villageTag)
								&& !currentTag.equals(missionsTag) && !currentTag
									.equals(holdingsTag))) {
					AndroidBug5497Workaround.assistActivity(getActivity());
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Cancels a province swipe still in progress so the view is not paused mid-gesture.
		if (state instanceof SwipableViewState) {
			((SwipableViewState) state).cancelSwipe(true);
		}
		super.onPause();
		isVisible = false;
		PelriRelV6App.applicationPaused();
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public void setOnViewClosedListener(
			IOView.OnViewClosedListener onViewClosedListener) {
		this.onViewClosedListener = onViewClosedListener;
	}

	@Override
	public void setOnViewCreatedListener(
			IOView.OnViewCreatedListener onViewCreatedListener) {
		this.onViewCreatedListener = onViewCreatedListener;
	}

	@Override
	public void setParams(Bundle params) {
		this.params = params;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity. The fragment manager is cached here so
		// dialogs can be shown without a direct activity lookup.
		mCallbackSafeFragmentManager = ((BaseActivity) activity)
				.getCallbackSafeFragmentManager();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller's ordinary callback is the host activity, which must implement
		// IOControllerCallback. Tutorial results go to this view's own tutorialCallback instead.
		controller = (C) ControllerFactory.getController(this.getClass());
		controller
				.setCallback((IOController.IOControllerCallback) getActivity());
		((AbstractController) controller).setTutorialCallback(tutorialCallback);
		// Must come before onCreateView, because inflateBaseLayout and inflateChildLayout read
		// state.
		state = createState();
		handler = new Handler();

		featureLockManager = createFeatureLockManager();
		isInTutorial = false;

		soundFxComponent = new SoundFxComponent(getActivity(), null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration made in invokeInitUI. Both depend on
		// registerForLocaleChanges returning the same value.
		if (registerForLocaleChanges()) {
			PelriRelV6App.getInstance().unregisterLocaleChangedListener(this);
		}

	}


	/**
	 * Chooses how the screen is laid out. childViewOnly gives an EmptyViewState. A swipable,
	 * non-tab-host view with several provinces or holdings gets a SwipableViewState. Everything
	 * else gets a DefaultViewState, whose premium flag is true only for PremiumBuyDiamondsView on
	 * a tablet.
	 */
	protected ViewState createState() {
		ViewState state;
		boolean isPremium = DisplayUtil.isTablet(getActivity()) && this.getClass().equals(PremiumBuyDiamondsView.class);
		if (childViewOnly()) {
			state = new EmptyViewState(getActivity());
		} else {
			boolean isSwipeable = !isTabHost() && isSwipable();
			if (isSwipeable && hasMultipleProvincesOrHoldings()) {
				boolean isItSwipableListView = getIsItSwipableListView();
				state = new SwipableViewState(this, this, isItSwipableListView);
			} else {
				boolean shouldBeScrollable = getShouldBeScrollable();
				state = new DefaultViewState(isPremium, shouldBeScrollable);
			}
		}
		return state;
	}

	protected boolean isTabHost() {
		return false;
	}

	protected boolean isSwipeableTabHost() {
		return false;
	}

	/**
	 * Settlement types 1, 2 and 3 are checked against the province count, and any other type
	 * against the holdings count.
	 */
	private boolean hasMultipleProvincesOrHoldings() {
		return (PelriRelV6App.getCurrentSettlementType() == 3
				|| PelriRelV6App.getCurrentSettlementType() == 2
				|| PelriRelV6App.getCurrentSettlementType() == 1 ? PelriRelV6App
				.hasMultipleProvinces() : PelriRelV6App
				.hasMultipleHoldings());
	}


	protected boolean getIsItSwipableListView() {
		return false;
	}

	protected boolean getShouldBeScrollable() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A recreated view hierarchy needs initUI to run again, so the once-only guard is reset.
		needUIInit = true;
		ViewGroup view = inflateBaseLayout(inflater);
		// A non-null base layout gets the full frame. initContainers must run before
		// inflateChildLayout, because the state inflates the child into viewContainer.
		if (view != null) {
			initRoot(view);
			initViewBackground(view);
			initContainers(view);
			initPreloader(view);
			initHeader(inflater, view);
			initFooter(inflater, view);
			inflateChildLayout(inflater);
			initViewTitle(view);
			initSettlementInfo(view);
			initTitleBarButtons(view);
			initChildUI(view);
		} else {
			// With no base layout, the child layout is the whole hierarchy and must itself contain
			// view_root.
			view = (ViewGroup) inflateChildLayout(inflater);
			initRoot(view);
			initChildUI(view);
		}
		return view;
	}



	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initRoot(ViewGroup view) {
		// The layout must provide an IORelativeLayout with id view_root. Turning off motion event
		// splitting stops one multi-touch gesture from reaching two children at once.
		viewRoot = (IORelativeLayout) view.findViewById(R.id.view_root);
		if (VersionUtil.hasHoneycomb())
			viewRoot.setMotionEventSplittingEnabled(false);
		// Every new hierarchy starts enabled and unblocked.
		enableRoot();
		unblockScreen();
	}

	protected View inflateChildLayout(LayoutInflater inflater) {
		int viewLayoutId = getViewLayoutId();
		return state.inflateView(inflater, viewContainer, viewLayoutId);
	}

	protected ViewGroup inflateBaseLayout(LayoutInflater inflater) {
		ViewGroup view = null;
		// A layout id of 0 from the state yields null, which sends onCreateView down its
		// child-only path.
		int layoutId = state.getViewBaseLayoutId();
		if (layoutId != 0) {
			view = (ViewGroup) inflater.inflate(layoutId, null);
		}
		return view;
	}

	protected void initFooter(LayoutInflater inflater, ViewGroup view) {
		baseViewFooter = (ViewGroup) view.findViewById(R.id.footer);
		// A footer with no layout or a programmatic layout is left as the base layout declares it.
		if (baseFooterLayout != 0 && baseFooterLayout != PROGRAMATICALLY_CREATED_LAYOUT) {
			inflater.inflate(baseFooterLayout, baseViewFooter);
			showFooter();
		}
	}

	protected void setFooterBackground(int resource) {
		baseViewFooter.setBackgroundResource(resource);
	}

	protected void initHeader(LayoutInflater inflater, ViewGroup view) {
		baseViewHeader = (FrameLayout) view.findViewById(R.id.header);
		// baseHeaderLayout must be set by the subclass before onCreateView to take effect.
		if (baseHeaderLayout != 0) {
			inflater.inflate(baseHeaderLayout, baseViewHeader);
			showHeader();
		}
	}

	protected void initContainers(ViewGroup view) {
		viewHeadersContainer = view.findViewById(R.id.view_header);
		viewAndFooterBackgroundContainer = view
				.findViewById(R.id.view_and_footer_background_container);
		viewTopBarDefault = view.findViewById(R.id.top_bar_default);
		titleBar = (RelativeLayout) view.findViewById(R.id.view_title_bar);
		titleBarBackground = view
				.findViewById(R.id.view_title_bar_background);
		tabBarContainer = (FrameLayout) view.findViewById(R.id.tab_bar);
		viewContainer = (ViewGroup) view.findViewById(R.id.view_container);
		tabletFrame = (ViewGroup) view.findViewById(R.id.view_tablet_frame);
	}

	private void initViewBackground(ViewGroup view) {
		viewBackground = view.findViewById(R.id.view_background);

	}

	protected void initPreloader(ViewGroup view) {
		preloader = (ImageView) view.findViewById(R.id.view_preloader);
		if (preloader != null) {
			// The preloader's drawable must be an AnimationDrawable for this cast to succeed.
			preloadAnimation = (AnimationDrawable) preloader.getDrawable();
		}
	}

	protected void initViewTitle(ViewGroup view) {
		viewTitle = (TextView) view.findViewById(R.id.view_title);
		if (viewTitle != null) {
			String title = getTitle();
			viewTitle.setText(title);
		}
	}

	protected void initSettlementInfo(ViewGroup view) {
		settlementInfo = (TextView) view.findViewById(R.id.view_settlement_info);
		// Only visibility is set here. The pictogram and name are filled by updateSettlementInfo
		// on each update.
		if (settlementInfo != null) {
			boolean hasSettlementInfo = hasSettlementInfo();
			if (hasSettlementInfo) {
				settlementInfo.setVisibility(View.VISIBLE);
			} else {
				settlementInfo.setVisibility(View.GONE);
			}
		}
	}

	protected boolean hasSettlementInfo() {
		boolean hasSettlementInfo;
		// Only swipable views show settlement info. They use the same province-or-holdings rule as
		// createState.
		if (isSwipable()) {
			int currentSettlementType = PelriRelV6App.getCurrentSettlementType();
			hasSettlementInfo = (currentSettlementType == 2
					|| currentSettlementType == 1

                    || currentSettlementType == 3 ? PelriRelV6App
					.hasMultipleProvinces() : PelriRelV6App
					.hasMultipleHoldings());

		} else {
			hasSettlementInfo = false;
		}
		return hasSettlementInfo;
	}

	protected void initTitleBarButtons(ViewGroup view) {
		// The close button's icon comes from getTitleBarIconResourceId, and its click calls
		// onTitleBarButtonClick, which closes the view by default.
		titleBarButton = (ImageButton) view.findViewById(R.id.view_button_close);
		if (titleBarButton != null) {
			int titleBarIconResId = getTitleBarIconResourceId();
			titleBarButton.setImageResource(titleBarIconResId);
			titleBarButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onTitleBarButtonClick();
				}
			});
		}
		titleDiamondButton = (ImageButton) view.findViewById(R.id.view_button_diamond);
		if (titleDiamondButton != null) {

			titleDiamondButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The diamond button hands straight to the controller, without the sound or
					// root disabling of AbstractOnClickListener.
					controller.openBuyDiamonds();
				}
			});
		}

	}

	protected void initChildUI(final View view) {
		// Waits for the first global layout pass so initUI sees measured views. It then applies
		// the loading state, notifies the creator and the extra listeners, and removes itself so
		// it runs once.
		ViewTreeObserver vto = view.getViewTreeObserver();
		final ViewTreeObserverCompat vtoCompat = new ViewTreeObserverCompat(vto);
		vtoCompat
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						invokeInitUI(view);
						updateLoadingState();
						if (onViewCreatedListener != null) {
							onViewCreatedListener.onViewCreated();
						}
						for (ViewTreeObserver.OnGlobalLayoutListener listener : globalLayoutListeners) {
							listener.onGlobalLayout();
						}
						// The observer captured at registration may no longer be alive, so removal
						// then goes through the view's current observer.
						ViewTreeObserverCompat newVtoCompat = vtoCompat
								.isAlive() ? vtoCompat
								: new ViewTreeObserverCompat(view
										.getViewTreeObserver());
						newVtoCompat.removeOnGlobalLayoutListener(this);
					}
				});
	}

	protected int getTitleBarIconResourceId() {
		return R.drawable.button_navigationbar_close_selector;
	}

	protected void onTitleBarButtonClick() {
		closeView();
	}

	protected void showFooter() {
		if (baseViewFooter != null) {
			baseViewFooter.setVisibility(View.VISIBLE);
		}
	}

	protected void hideFooter() {
		hideKeyboard();
		if (baseViewFooter != null) {
			baseViewFooter.setVisibility(View.GONE);
		}
	}

	protected void showHeader() {
		if (baseViewHeader != null) {
			baseViewHeader.setVisibility(View.VISIBLE);
		}
	}

	protected void hideHeader() {
		if (baseViewHeader != null) {
			baseViewHeader.setVisibility(View.GONE);
		}
	}

	protected abstract int getViewLayoutId();

	protected abstract String getTitle();

	@Override
	public void closeView() {
		// Closing is suppressed mid-swipe, except during a tutorial. The listener receives the
		// view's params bundle, or an empty one.
		if (onViewClosedListener != null
				&& (!(state instanceof SwipableViewState) || !((SwipableViewState) state)
						.isSwipingProvince() || isInTutorial)) {
			Bundle data = getViewResult();
			onViewClosedListener.onViewClosedByClose(data);
		}
	}

	protected Bundle getViewResult() {
		// Returns the params instance itself when present, so changes the receiver makes reach
		// this view's params.
		return params == null ? new Bundle() : params;
	}

	protected void setTitle(String title) {
		// Requires the layout to have had a view_title, because viewTitle is otherwise null.
		viewTitle.setText(title);
	}

	protected abstract void initUI(View view);

	protected final void invokeInitUI(View view) {
		if (needUIInit) {
			initUI(view);
			if (featureLockManager != null) {
				featureLockManager.init(view);
			}
			// A model that arrived before layout is applied now, because update ran before the
			// views existed.
			if (model != null) {
				update(model);
			}
			if (registerForLocaleChanges()) {
				PelriRelV6App.getInstance().registerLocaleChangedListener(this);
			}
			needUIInit = false;
		}
	}

	@Override
	public void setController(C controller) {
		this.controller = controller;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(E entity) {
		// A null entity passes this filter, and so does any entity when modelClass is null.
		// Updates while detached are only logged.
		if (getActivity() != null && isAdded()
				&& (entity == null || modelClass == null || (modelClass
						.isInstance(entity)))) {
			try {
				// Loading is cleared first so the content container becomes visible whatever
				// happens next.
				setLoading(false);
				// Must precede canUpdateModel, which reads the isInTutorial value computed here.
				checkForTutorial(entity);
				if (canUpdateModel(entity)) {
					this.model = entity;
				}
				updateSettlementInfo();
				enableRoot();
				unblockScreen();
				if (entity instanceof BaseEntity) {
					// The splash view reloads itself on error or update messages.
					if (this instanceof SplashLoginView
							&& (hasError((BaseEntity) entity) || hasUpdateMessage((BaseEntity) entity))) {
						refresh(params);
					}
					// For step-back or update messages the model may already be stored, but
					// updateUI, level-up, locks and tutorial steps are skipped. Those messages are
					// handled by their dialogs instead.
					if (hasStepBackMessage((BaseEntity) entity)
                            || hasUpdateMessage((BaseEntity) entity)) {
						return;
					}
				}
				updateUI();
				checkForLevelUp();
				if (featureLockManager != null) {
					featureLockManager.update(PelriRelV6App
							.getLockedFeatures());
				}
				onPostUIUpdate();
				executeTutorialStep(entity);
			} catch (Exception e) {
				Log.e(TAG, "An unexpected error occurred", e);
				logout(true);
			}
		} else {
			Log.w(Tags.getTag(this),
					"Trying to update a view either with a model of inappropriate type or while it's not added to an activity");
		}
	}

	/**
	 * Shows the dialog whenever level-up data is pending. Whether the data is cleared afterwards
	 * depends on PelriRelV6App.
	 */
	protected final void checkForLevelUp() {
		LevelData levelData = PelriRelV6App.getLevelUpData();
		if (levelData != null) {
			LevelUpDialog levelUpDialog = DialogFactory
					.createEntityDialog(LevelUpDialog.class, levelData,
							controller, null, null);
			levelUpDialog.show(getCallbackSafeFragmentManager(),
					Tags.getTag(LevelUpDialog.class));
		}
	}

	/**
	 * Hook that runs after updateUI and feature-lock updates but before the tutorial step is
	 * scheduled.
	 */
	protected void onPostUIUpdate() {
	}

	protected abstract void updateUI();

	/**
	 * During a version-2 tutorial, an entity whose tutorial data carries advice is not stored, so
	 * model keeps the previous entity. Its tutorial data is non-null here because checkForTutorial
	 * sets isInTutorial only when it is present.
	 */
	private boolean canUpdateModel(E entity) {
		boolean canUpdate = true;
		if (entity instanceof BaseEntity) {
			BaseEntity baseEntity = (BaseEntity) entity;
			if (isInTutorial) {
				TutorialData data = baseEntity.getGlobalData()
						.getTutorialData();
				if (data.getAdvice() == null) {
					canUpdate = true;
				} else {
					canUpdate = false;
				}
			}
		}
		return canUpdate;
	}

	private void updateSettlementInfo() {
		if (settlementInfo != null) {
			boolean hasSettlementInfo = hasSettlementInfo();
			if (hasSettlementInfo) {
				int pictogramResId = IconUtils
						.getDefaultPictogram(PelriRelV6App.getCurrentSettlementType());
				// Right-to-left locales put the pictogram on the trailing side.
				if (CustomLocaleUtil.isRTL()) {
					settlementInfo.setCompoundDrawablesWithIntrinsicBounds(0,
							0, pictogramResId, 0);
				} else {
					settlementInfo.setCompoundDrawablesWithIntrinsicBounds(
							pictogramResId, 0, 0, 0);
				}
				String settlementName = PelriRelV6App
						.getCurrentSettlementName();
				settlementInfo.setText(settlementName);
				settlementInfo.setVisibility(View.VISIBLE);
			} else if (settlementInfo != null) {
				settlementInfo.setVisibility(View.GONE);
			}
		}
	}

	private void executeTutorialStep(final E entity) {
		// Defers the tutorial step to the next layout pass so it sees the UI produced by updateUI.
		// The listener removes itself after one run.
		if (isInTutorial && viewRoot != null) {
			ViewTreeObserver vto = viewRoot.getViewTreeObserver();
			final ViewTreeObserverCompat vtoCompat = new ViewTreeObserverCompat(
					vto);
			vtoCompat
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							executeTutorialStepInternal(entity);
							ViewTreeObserverCompat newVtoCompat = vtoCompat
									.isAlive() ? vtoCompat
									: new ViewTreeObserverCompat(viewRoot
											.getViewTreeObserver());
							newVtoCompat.removeOnGlobalLayoutListener(this);
						}
					});
		}
	}

	protected void executeTutorialStepInternal(final E entity) {
		if (entity instanceof BaseEntity) {
			BaseEntity baseEntity = (BaseEntity) entity;
			GlobalData globalData = baseEntity.getGlobalData();
			if (globalData != null) {
				TutorialData data = globalData.getTutorialData();
				// TutorialManager handles the step before the subclass hook. The data passed may
				// be null.
				TutorialManager.getInstance().onStep(data, this);
				onTutorialStep(data);
			}
		}
	}

	protected void onTutorialStep(TutorialData data) {

	}

	/**
	 * Given to the controller as its tutorial callback in onCreate. Only onResult and onFailure
	 * act.
	 */
	private final IOController.IOControllerCallback tutorialCallback = new IOController.IOControllerCallback() {
		@Override
		public void onStartAsyncCall() {

		}

		@Override
		public void onStartAsyncCall(String viewClassName, Bundle params) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public <TE extends Serializable> void onResult(
				ViewAndModel<TE> viewAndModel) {
			// A result that follows a reward request closes the view instead of reading the
			// response.
			if (waitingForTutorialRewardResult) {
				closeView();
				waitingForTutorialRewardResult = false;
			} else {
				if (viewAndModel != null) {
					TutorialResponseEntity tutorialResponse = (TutorialResponseEntity) viewAndModel
							.getEntity();
					if (tutorialResponse != null) {
						GlobalData globalData = tutorialResponse
								.getGlobalData();
						if (globalData != null) {
							TutorialData tutorialData = globalData
									.getTutorialData();
							if (tutorialData != null) {
								String stepName = tutorialData.getStepName();
								// For this step, the response's global data is written into the
								// current model and update runs again. Every other outcome,
								// including any missing piece of the response, reloads through
								// refresh(null).
								if ("GetFamiliarWithResourceBar"
										.equals(stepName)) {
									if (model instanceof BaseEntity) {
										BaseEntity entity = (BaseEntity) model;
										entity.setGlobalData(globalData);
										update(model);
									}
								} else {
									refresh(null);
								}
							} else {
								refresh(null);
							}
						} else {
							refresh(null);
						}
					} else {
						refresh(null);
					}
				} else {
					refresh(null);
				}
				// Checks for a level-up after any non-reward tutorial result.
				checkForLevelUp();
			}
		}

		@Override
		public void onFinishAsyncCall() {

		}

		@Override
		public void onFailure() {
			if (waitingForTutorialRewardResult) {
				closeView();
				waitingForTutorialRewardResult = false;
			}

		}
	};

	@Override
	public void onTutorialRewardTaken() {
		// The screen stays blocked until tutorialCallback sees the reward result or a failure and
		// closes the view.
		blockScreen();
		waitingForTutorialRewardResult = true;
		controller.doTutorialStepReward();
	}

	public void doCurrentTutorialStep() {
		controller.doCurrentTutorialStep();
	}

	public void doActivateBeginnerProtection(boolean protection) {
		controller.doActivateBeginnerProtection(protection);
	}

	/**
	 * isInTutorial and isInTutorialOne are recomputed on every update. Version 2 tutorial data sets
	 * the first, and any other version the second. onTutorialEnded fires only when isInTutorial
	 * goes from true to false.
	 */
	protected void checkForTutorial(E entity) {
		boolean prevTutorialState = isInTutorial;
		isInTutorial = false;
		isInTutorialOne = false;
		if (entity != null && entity instanceof BaseEntity) {
			BaseEntity data = (BaseEntity) entity;
			GlobalData globalData = data.getGlobalData();
			if (globalData != null) {
				TutorialData tutorialData = globalData.getTutorialData();
				if (tutorialData != null) {
					if (tutorialData.getTutorialVersion() == 2) {
						isInTutorial = true;
					} else {
						isInTutorialOne = true;
					}
				}
			}
		}
		if (prevTutorialState && !isInTutorial) {
			TutorialManager.getInstance().onTutorialEnded(this);
		}
	}

	@Override
	public void enableRoot() {
		if (viewRoot != null && !viewRoot.isEnabled()) {
			viewRoot.setEnabled(true);
		}
	}

	@Override
	public void showMessagesAndErros() {
		// Does nothing unless the current model is a BaseEntity.
		if (model instanceof BaseEntity) {

			showMessagesAndErros((BaseEntity) model);
		}
	}

	public void showMessagesAndErros(BaseEntity model) {
		boolean hasError = model.hasError();
		// An error with non-empty text takes precedence. An error with null or empty text falls
		// through to the messages.
		if (hasError) {
			org.pelrirel.android.v6.mvc.entity.Error error = model
					.getError();
			String errorMessge = error.getMessage();
			if (errorMessge != null && !errorMessge.equals("")) {
				showError(errorMessge);
				return;
			}
		}
		showMessages(model);
	}

	private void showMessages(BaseEntity model) {
		boolean hasMessage = model.hasMessage();
		if (hasMessage) {
			// Only the first message is shown. Later messages and unlisted types are ignored.
			Message messages = model.getMessages()[0];
			int type = messages.getType();
			String message = messages.getText();
			switch (type) {
			case 1:
				showPositiveMessage(message);
				break;
			case 2:
				showNeutralMessage(message);
				break;
			case 3:
				showErrorMessage(message);
				break;
			case 4:
				showConfirmationMessage(message);
				break;
			case 5:
				showLogoutMessage(message);
				break;
			case 6:
				showStepBackMessage(message);
				break;
			case 7:
				loadVillageMessage(message);
				break;
            case 8:
                showUpdateAppDialog(message, false);
                break;
			}
		}
	}

	@Override
	public void loadVillageMessage(String message) {
		// The root stays disabled until the dialog closes. Then the controller loads the capital,
		// and showErrorMessage's own listener re-enables the root.
		disableRoot();
		BaseDialog.OnDialogClosedListener onCloseListener = getOnCloseLoadVillageMessageListener();
		showErrorMessage(message, onCloseListener);
	}

	private BaseDialog.OnDialogClosedListener getOnCloseLoadVillageMessageListener() {
		BaseDialog.OnDialogClosedListener onCloseListener = new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				((AbstractController) controller).loadCapital();
			}
		};
		return onCloseListener;
	}

	protected void showStepBackMessage(String message) {
		// Acts only while resumed. It clears the content container so the stale content is not
		// visible behind the dialog.
		if (isResumed()) {
			if (viewContainer != null) {
				viewContainer.removeAllViews();
			}
			BaseDialog dialog = DialogFactory.createErrorDialog(message);
			dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
				@Override
				public void onClose(DialogInterface dialog) {
					unblockScreen();
					// These top-level screens go back through the activity. Other views use their
					// own onBackPressed, which reports the close to onViewClosedListener.
					if (AbstractView.this instanceof GlobalMapView
							|| AbstractView.this instanceof MapSearchDetailsView
							|| AbstractView.this instanceof VillageView
							|| AbstractView.this instanceof VacationModeView
							|| AbstractView.this instanceof EndRealmView
							|| AbstractView.this instanceof SplashLoginView) {
						AbstractView.this.getActivity().onBackPressed();
					} else {
						AbstractView.this.onBackPressed();
					}
				}
			});

			dialog.show(getFragmentManager(), "notice_dialog");
		}
	}

	@Override
	public void showLogoutMessage(String message) {
		BaseDialog dialog = DialogFactory.createErrorDialog(message);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				// A logout from a server message is not flagged as a crash.
				logout(false);
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}

	protected void showConfirmationMessage(String message) {
		showConfirmationMessage(message, null);
	}

	protected void showConfirmationMessage(String message, Bundle params) {
		BaseDialog dialog = DialogFactory.createConfirmationDialog(message,
				new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle,
							int viewId) {
						// View id 111 is the positive button and 112 the negative one. Both hooks
						// are empty by default.
						switch (viewId) {
						case 111:
							confirmDialogPositiveButton(dialog);
							break;
						case 112:
							confirmDialogNegativeButton(dialog);
							break;
						}
					}
				});
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
			}
		});
		// The caller's bundle is attached to the dialog as its result. It may be null.
		dialog.setResult(params);
		dialog.show(getCallbackSafeFragmentManager(), "confirmation_dialog");
	}

	@SuppressWarnings("UnusedParameters")
	protected void confirmDialogNegativeButton(BaseDialog dialog) {

	}

	@SuppressWarnings("UnusedParameters")
	protected void confirmDialogPositiveButton(BaseDialog dialog) {

	}

	protected void showErrorMessage(String message,
			BaseDialog.OnDialogClosedListener listener) {
		// Re-enables and unblocks the root on close, in addition to the caller's listener.
		BaseDialog dialog = DialogFactory.createErrorDialog(message);
		dialog.registerOnCloseListener(listener);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}

	protected void showErrorMessage(String message) {
		showErrorMessage(message, null);
	}

	protected void showNeutralMessage(String message) {
		BaseDialog dialog = DialogFactory.createNoticeDialog(message, null);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "notice_dialog");
	}

	protected void showError(String errorMessage,
			BaseDialog.OnDialogClosedListener listener) {
		// Same handling as showErrorMessage(String, listener). This is the path
		// showMessagesAndErros uses for an entity's error text.
		BaseDialog dialog = DialogFactory.createErrorDialog(errorMessage);
		dialog.registerOnCloseListener(listener);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
				unblockScreen();
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "error_dialog");
	}

	protected void showError(String errorMessage) {
		showError(errorMessage, null);
	}

	protected void showSuccessDialog(String successMessage) {
		BaseDialog dialog = DialogFactory.createSuccessDialog(successMessage,
				null);
		dialog.show(getCallbackSafeFragmentManager(), "success_dialog");
	}
	

    protected boolean isNetworkAvailable() {
        // Requires an attached activity to reach the connectivity service.
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

	@Override
	public void onNetworkLost() {
		// Built once and reused for every loss. It is not cancelable and is marked to stay visible
		// across onPause.
		if (noInternetConnectionDialog == null) {
			Bundle dialogArgs = new Bundle();
			dialogArgs.putInt("msg_txt_id", R.string.no_connection);
			dialogArgs.putBoolean("dont_dismiss_onpause", true);
			noInternetConnectionDialog = DialogFactory
					.createBaseDialog(DialogScreen.DialogType.ERROR, dialogArgs, null);
			noInternetConnectionDialog.setCancelable(false);
			noInternetConnectionDialog
					.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
						@Override
						public void onClose(DialogInterface dialog) {
							enableRoot();
							unblockScreen();
						}
					});
		}
		// Shown only when it is not already up and no other error dialog is flagged.
		if (!noInternetConnectionDialog.isVisible() && !isErrorMessageShown) {
			noInternetConnectionDialog.show(
					getCallbackSafeFragmentManager(),
					NO_CONNECTION_DIALOG_TAG);
			isErrorMessageShown = true;
		}
	}

	@Override
	public void onNetworkReconnect() {
		// Acts only while the app is visible. The flag and unblock happen after the dismiss
		// transaction commits, and onResume covers the case where the app was in the background.
		if (noInternetConnectionDialog != null
				&& noInternetConnectionDialog.isVisible() && PelriRelV6App.isApplicationVisible()) {
			getCallbackSafeFragmentManager().dismissDialogFragment(
					noInternetConnectionDialog,
					new BaseActivity.OnTransactionCommittedCallback() {
						@Override
						public void onTransactionCommitted(int backStackEntryId) {
							isErrorMessageShown = false;
							unblockScreen();
						}
					});
		}
	}

	@Override
	public void refresh(Bundle params) {
		// Incoming params are merged into this view's params. Bundle does not override equals, so
		// only the very same instance is skipped.
		if (params != null && !params.equals(this.params)) {
			if (this.params == null) {
				this.params = new Bundle();
			}
			this.params.putAll(params);
		}
		enableRoot();
		unblockScreen();
		hideProgressDialog();
		// The refresh_view marker triggers a full activity restart. It is removed from the
		// incoming bundle before that bundle becomes the restart's view_params.
		if (params != null && params.containsKey("refresh_view")) {
			params.remove("refresh_view");
			restartCurrentActivity(params);
		}
	}

	protected void restartCurrentActivity(Bundle params) {
		// Reuses the activity's own intent with the marker and params added, then finishes the
		// activity and starts it again without animation.
		Intent intent = getActivity().getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("refresh_view", true);
		intent.putExtra("view_params", params);
		getActivity().finish();
		startActivity(intent);
	}

	protected void hideTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
		if (titleBarBackground != null) {
			titleBarBackground.setVisibility(View.GONE);
		}
	}

	protected void showTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.VISIBLE);
		}
		if (titleBarBackground != null) {
			titleBarBackground.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showProgressDialog() {
		// Each call posts another runnable. The runnable's loadDialog check keeps repeated calls
		// from stacking dialogs.
		if (isAdded()) {
			isLoadDialogOpen = true;
			handler.postDelayed(progressDialogRunnable, LOADING_ANIMATION_DELAY);
		}
	}

	@Override
	public void hideProgressDialog() {
		if (getActivity() != null) {
			// Clearing the flag and removing the pending runnable stops a dialog that has not
			// appeared yet. One already shown is dismissed through the callback-safe manager.
			isLoadDialogOpen = false;
			if (handler != null) {
				handler.removeCallbacks(progressDialogRunnable);
			}
			if (loadDialog != null
					&& getCallbackSafeFragmentManager() != null) {
				getCallbackSafeFragmentManager().dismissDialogFragment(
						loadDialog);
				loadDialog = null;
			}
		}
	}

	@Override
	public void showPositiveMessage(String message) {
		if (getActivity() != null) {
			Toast customToast = new Toast(this.getActivity());
			View toast = this.getActivity().getLayoutInflater()
					.inflate(R.layout.custom_toast, null);
			TextView toastMessage = (TextView) toast
					.findViewById(R.id.toast_text);
			toastMessage.setText(message);
			customToast.setView(toast);
			// Positions the toast bottom-centred, lifted by the dp110 dimension.
			int marginFromBottom = (int) getResources().getDimension(R.dimen.dp110);
			customToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, marginFromBottom);
			customToast.setDuration(Toast.LENGTH_LONG);
			customToast.show();
		}
	}

	@Override
	public void showPositiveMessage(int messageResId) {
		String message = getRealString(messageResId);
		showPositiveMessage(message);
	}

	@Override
	public void showErrorMessage(int messageResId) {

		// The dialog is built on every call but shown only when no other error dialog is flagged.
		// Closing it clears the flag.
		BaseDialog dialogFragment = DialogFactory.createErrorDialog(messageResId);
		dialogFragment
				.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
					@Override
					public void onClose(DialogInterface dialog) {
						isErrorMessageShown = false;
						enableRoot();
						unblockScreen();
					}
				});
		if (!isErrorMessageShown) {
			isErrorMessageShown = true;
			dialogFragment.show(getCallbackSafeFragmentManager(), "error dialog");
		}
	}

	@Override
	public String getRealString(int stringId) {
		// Returns an empty string while detached instead of calling getString.
		return isAdded() ? getString(stringId) : "";
	}

	@Override
	public void onNextProvince() {
		if (controller != null) {
			// The app-wide selection moves first, so the controller loads the new province.
			PelriRelV6App.loadNext();
			controller.nextProvince(params);
		}
	}

	@Override
	public void onPreviousProvince() {
		if (controller != null) {
			PelriRelV6App.loadPrevious();
			controller.previousProvince(params);
		}
	}

	@Override
	public void onBackPressed() {
		// Ignored mid-swipe and while a loading dialog is requested. Unlike closeView, there is no
		// tutorial exception.
		if (onViewClosedListener != null
				&& (!(state instanceof SwipableViewState) || !((SwipableViewState) state)
						.isSwipingProvince()) && !isLoadDialogOpen) {
			Bundle data = getViewResult();
			onViewClosedListener.onViewClosedByBack(data);
		}
	}

	@Override
	public void onKeyDown(int keyCode) {
	}

	protected void registerScrollable(int scrollableId) {
		// Touches inside the scrollable child stop ancestors from intercepting, so it scrolls
		// itself. Touches on the container allow interception again. Both listeners return false,
		// so normal event handling continues.
		final View scrollableView = viewContainer.findViewById(scrollableId);
		if (scrollableView != null) {
			viewContainer.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					scrollableView.getParent()
							.requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});

			scrollableView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}
	}

	protected void hideSoftKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// A null view is ignored, because the keyboard is hidden by window token.
		if (view != null) {
			IBinder windowToken = view.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	@Override
	public String getViewMusic() {
		// Null when there is no BaseEntity model or it has no global data.
		String music = null;
		if (model != null && model instanceof BaseEntity) {
			BaseEntity base = (BaseEntity) model;
			GlobalData globalData = base.getGlobalData();
			if (globalData != null) {
				music = globalData.getMusicGroup();
			}
		}
		return music;
	}

	protected void disableRoot() {
		if (viewRoot != null && viewRoot.isEnabled()) {
			viewRoot.setEnabled(false);
		}
	}

	public TextView getViewTitle() {
		return this.viewTitle;
	}

	protected void logout(boolean isCrash) {
		((AbstractController) controller).logout(true);
		navigateToLogin(isCrash);
	}

	protected String getLanguage() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PelriRelV6App.getInstance());
		return preferences.getString("newDefaultLanguage", CustomLocaleUtil.getCheckPhoneLanguage(Locale.getDefault().getLanguage()));
	}

	private void navigateToLogin(boolean isCrash) {
		Bundle params = getActivity().getIntent().getExtras();
		// The splash view just refreshes with the activity's extras instead of restarting the
		// login flow.
		if (SplashLoginView.class.getCanonicalName().equals(getClass().getCanonicalName())) {
			refresh(params);
		} else {
			PelriRelV6App.clearRealmState();

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PelriRelV6App.getInstance());
			// The saved login language wins. Otherwise the phone's language as mapped by
			// CustomLocaleUtil is used and applied before the login screen starts.
			String loginScreenLanguage = preferences.getString("newDefaultLanguage", CustomLocaleUtil.getCheckPhoneLanguage(Locale.getDefault().getLanguage()));

			PelriRelV6App.setLanguage(loginScreenLanguage);

			CustomLocaleUtil.setLocale(loginScreenLanguage, PelriRelV6App.getRealmType());

			// Opens LoginActivity on the splash view with logout markers, plus refresh_view in the
			// extras. CLEAR_TOP drops the activities above it, and this activity is finished.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("view_class", SplashLoginView.class.getCanonicalName());
			if (isCrash) {
				intent.putExtra("extra_app_crash", true);
			}
			intent.putExtra("is_logout", true);
			Bundle innerParams = new Bundle();
			innerParams.putBoolean("refresh_view", true);
			intent.putExtras(innerParams);
			Bundle viewParams = new Bundle();
			viewParams.putBoolean("is_logout", true);
			intent.putExtra("view_params", viewParams);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().overridePendingTransition(0, 0);
			startActivity(intent);
			getActivity().finish();
		}
	}

	public int dpToPx(float dp) {
		// Uses the system display density and truncates. For example, 10 dp at density 2.0 gives
		// 20 px, and at 1.5 gives 15 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	protected void hideKeyboard() {
		Activity activity = getActivity();
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view == null) {
				// When nothing has focus, a new unattached View supplies the token.
				view = new View(activity);
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void checkAvailableImagePacks() {
		// Rebuilt from scratch each time, so packs deleted from the folder disappear from the map.
		supportedViews = new HashMap<String, Map<String, String>>();
		String obbPath = XAPKHelper.getApkExpansionPath(getActivity());

		File obbsFolder = new File(obbPath);

		if (obbsFolder != null) {
			File[] obbFiles = obbsFolder.listFiles();
			// listFiles returns null when the folder is missing or unreadable, which leaves the
			// map empty.
			if (obbFiles != null) {
				for (File obbFile : obbFiles) {
					// For example, "armory.3.12.obb" splits to armory, 3 and 12, and is recorded
					// as armory with pack 3 at version 12.
					String[] splitted = obbFile.getName().split("\\" + OBB_SEPARATOR); // format:
																						// <moduleName>.<imagePackId>.<version>.obb
					if (splitted != null) {
						String moduleName = splitted[0];
						String type = null;
						String version = null;
						if (splitted.length > 1) {
							type = splitted[1];
						}
						if (splitted.length > 2) {
							version = splitted[2];
						}
						// The main expansion file is not an image pack and is skipped.
						if (moduleName.equals("main")) {
							continue;
						} else {
							boolean isVillage = moduleName.equals("village");
							// Phone village files are renamed to the suffix-free name, and their
							// version is recorded without the suffix.
							if (isVillage && version.contains(OBB_PHONE_VILLAGE_SUFFIX)) {
								String newFileName = obbFile.getName().replace(
										OBB_PHONE_VILLAGE_SUFFIX, "");
								version = version.replace(OBB_PHONE_VILLAGE_SUFFIX, "");
								File renameTo = new File(obbsFolder, newFileName);
								obbFile.renameTo(renameTo);
							}
							Map<String, String> typeVersion = new HashMap<String, String>();
							typeVersion.put(type, version);
							// A second file with the same module and pack id overwrites the
							// earlier version. The order comes from listFiles and is not fixed.
							if (supportedViews.containsKey(moduleName)) {
								supportedViews.get(moduleName).put(type, version);
							} else {
								supportedViews.put(moduleName, typeVersion);
							}
						}
					}
				}
			}
		}
	}

	protected void showDownloadOption(VillageEntity.DownloadItem[] downloads, long totalSize) {
		if (downloads != null && downloads.length != 0) {
			List<String> pathsArr = new LinkedList<String>();
			List<String> namesArr = new LinkedList<String>();
			boolean forceDownload = false;
			for (VillageEntity.DownloadItem downloadItem : downloads) {
				String module = downloadItem.getModule();
				String imagePackId = downloadItem.getImagePackId();
				String version;
				// When the configured store equals the store constant compared here, only image
				// pack "101" is considered, and any such item forces the download without asking.
				if (ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
					if (!"101".equals(imagePackId)) {
						continue;
					}
					forceDownload = true;
				}
				version = downloadItem.getVersion();
				boolean isVillage = module.equals("village");
				if (isVillage) {
					// For example, module village, pack 4, version 9 becomes "village.4.9_80.obb".
					version += OBB_PHONE_VILLAGE_SUFFIX;
				}

				String filename = module + OBB_SEPARATOR + imagePackId
						+ OBB_SEPARATOR + version + OBB_EXTENSION; // Note: for village
													// file format:
													// <moduleName>.<imagePackId>.<version>_80.obb
				if (!AssetUtil.obbFilExists(getActivity(), filename)) {
					String path = getProperPath(downloadItem.getPath(),
							OBB_PHONE_VILLAGE_SUFFIX, OBB_EXTENSION, isVillage);

					pathsArr.add(path);
					namesArr.add(filename);
				}
			}
			// The screen is unblocked before the dialog or download starts.
			unblockScreen();
			String[] paths = pathsArr.toArray(new String[pathsArr.size()]);
			String[] names = namesArr.toArray(new String[namesArr.size()]);
			if (forceDownload) {
				downLoadNewObbs(paths, names, totalSize);
			} else {
				showDownloadConfirmationDialog(paths, names, totalSize);
			}
		}
	}

	private String getProperPath(String path, String phoneExtension,
			String obbExtension, boolean isVillage) {
		// Only village packs on builds that are not for large devices get the phone suffix in the
		// URL. For example, ".../village.4.9.obb" becomes ".../village.4.9_80.obb". replace
		// affects every ".obb" in the path.
		if (isVillage && !ReleaseUtil.isLargeDevicesVersion(getActivity())) {
			final String PHONE_OBB_EXT = phoneExtension + obbExtension;
			path = path.replace(obbExtension, PHONE_OBB_EXT);
		}
		return path;
	}

	private void showDownloadConfirmationDialog(final String[] pathsArr,
			final String[] namesArr, final long totalSize) {
		boolean showDownloadDialog = true;
		boolean showDownloadImagesDialog = SharedPreferencesUtil.getBoolean(
				"show_download_images", true);
		// The dialog appears only when something is missing and the user has not turned it off.
		// Otherwise the controller updates the capital directly.
		if (pathsArr.length > 0 && namesArr.length > 0
				&& showDownloadImagesDialog) {
			showDownloadDialog = true;
		} else {
			showDownloadDialog = false;
		}
		if (showDownloadDialog) {
			createDownloadConfirmationDialog(pathsArr, namesArr, totalSize);
		} else {
			((AbstractController) controller).getUpdateForCapital(params);
		}

	}

	private void createDownloadConfirmationDialog(final String[] pathsArr,
			final String[] namesArr, final long totalSize) {
		Bundle args = ConfirmDownloadDialog
				.createConfirmDownloadDialogArgs(totalSize);
		BaseDialog dialog = DialogFactory.createDialog(
				ConfirmDownloadDialog.class, args,
				new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle,
							int viewId) {
						// View id 0 downloads, 1 skips to the capital update, and 2 skips and
						// stores the choice so the dialog is not offered again. The dialog is
						// dismissed in every case.
						switch (viewId) {
						case 0:
							downLoadNewObbs(pathsArr, namesArr, totalSize);
							break;
						case 1:
							((AbstractController) controller)
									.getUpdateForCapital(params);
							break;
						case 2:
							SharedPreferencesUtil.setBoolean(
									"show_download_images",
									false);
							((AbstractController) controller)
									.getUpdateForCapital(params);
							break;
						}
						dialog.dismiss();
					}
				});
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				unblockScreen();
			}
		});
		dialog.show(getCallbackSafeFragmentManager(),
				"ConfirmDownloadDialog");
	}

	@SuppressWarnings("unused")
	private void deleteOldObbs(String[] namesArr) {
		for (String obbFileName : namesArr) {
			AssetUtil.deleteObbFile(getActivity(), obbFileName);
		}
	}

	private void downLoadNewObbs(String[] pathsArr, String[] namesArr,
			long totalSize) {
		// Runs the download asynchronously. Its callbacks replace viewConfig with the one the task
		// returns and rescan the folder before passing supportedViews to the controller. On
		// failure, that hand-off waits until the error dialog closes.
		DownloadAdditionalObb downloadTask = new DownloadAdditionalObb(
				getActivity(),
				new DownloadAdditionalObb.DownloadDialogListener() {

					@Override
					public void onSuccess(
							org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity.ViewConfig config) {
						viewConfig = config;
						checkAvailableImagePacks();
						((AbstractController) controller)
								.updateViews(supportedViews);
					}

					@Override
					public void onFailure(
							org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity.ViewConfig config) {
						viewConfig = config;
						checkAvailableImagePacks();
						String errorMessage = getRealString(R.string.confirm_download_error);
						showError(errorMessage,
								new BaseDialog.OnDialogClosedListener() {

									@Override
									public void onClose(DialogInterface dialog) {
										((AbstractController) controller)
												.updateViews(supportedViews);

									}
								});
					}
				}, namesArr, totalSize, viewConfig);
		downloadTask.execute(pathsArr);
	}

	protected void manageAssets(AssetsManager.AssetListener listener) {
		// Blocks input and rescans the packs so the AssetsManager starts from current files, then
		// asks the listener to open the village straight away.
		blockScreen();
		checkAvailableImagePacks();
		AssetsManager assetsManager = new AssetsManager(getActivity(),
				viewConfig, supportedViews);
		assetsManager.setAssetListener(listener);
		listener.openVillage();
	}

	protected void blockScreen() {
		if (viewRoot != null) {
			// Uses the root's layout-enabled flag, which is separate from the setEnabled gate of
			// enableRoot and disableRoot.
			viewRoot.setLayoutEnabled(false);
		}
	}

	protected void unblockScreen() {
		if (viewRoot != null) {
			viewRoot.setLayoutEnabled(true);
		}
	}

	/**
	 * Runs sound, root disabling and keyboard hiding before the subclass handler. The root stays
	 * disabled until something calls enableRoot, such as an update, refresh or dialog close.
	 */
	public abstract class AbstractOnClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			playButtonSound();
			disableRoot();
			hideKeyboard();
			onClickInternal(v);
		}

		protected abstract void onClickInternal(View v);
	}

	protected FeatureLockManager createFeatureLockManager() {
		return null;
	}

	protected abstract boolean isSwipable();

	protected boolean isDialog() {
		return false;
	}

	public boolean isFooterHidden() {
		// A missing footer counts as hidden. An INVISIBLE footer counts as shown.
		return baseViewFooter == null
				|| baseViewFooter.getVisibility() == View.GONE;
	}

	public boolean isHeaderHidden() {
		return baseViewHeader == null
				|| baseViewHeader.getVisibility() == View.GONE;
	}

	protected void updateLoadingState() {
		// INVISIBLE keeps the container's layout space while the preloader runs.
		if (loading) {
			showPreloader();
			if (viewContainer != null) {
				viewContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			if (viewContainer != null) {
				viewContainer.setVisibility(View.VISIBLE);
			}
			hidePreloader();
		}
		updateFooterLoadingState();
	}

	protected void updateFooterLoadingState() {
		// Only a footer that is not GONE is toggled, so a hidden footer stays hidden through
		// loading.
		if (baseViewFooter != null && !isFooterHidden()) {
			baseViewFooter.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		}
	}

	protected void showPreloader() {
		if (preloader != null) {
			preloader.setVisibility(View.VISIBLE);
			// preloadAnimation is set whenever preloader is, since initPreloader assigns both.
			preloadAnimation.start();
		}
	}

	protected void hidePreloader() {
		if (preloader != null) {
			preloader.setVisibility(View.INVISIBLE);
			preloadAnimation.stop();
		}
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void setLoading(boolean loading) {
		this.loading = loading;
		updateLoadingState();
	}

	@Override
	public void onGoingBackground(String viewToEnter,
			OnGoingBackgroundCallback onGoingBackgroundCallback) {
		// The default is ready at once. Overrides can delay the callback until they finish
		// preparing.
		onGoingBackgroundCallback.onPrepareForBackgroundFinished();
	}

	@SuppressWarnings("UnusedDeclaration")
	public void addOnGlobalLayoutListener(
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Listeners must be added before the first layout pass of the current hierarchy to be run.
		globalLayoutListeners.add(listener);
	}

	public Class<E> getModelClass() {
		return modelClass;
	}

	public BaseActivity.CallbackSafeFragmentManager getCallbackSafeFragmentManager() {
		return mCallbackSafeFragmentManager;
	}

	protected boolean childViewOnly() {
		// Returning true makes createState pick an EmptyViewState.
		return false;
	}

	protected boolean isTabBarHidden() {
		return tabBarContainer == null
				|| tabBarContainer.getVisibility() == View.GONE;
	}

	protected void hideDefaultTopBar() {
		if (viewTopBarDefault != null) {
			viewTopBarDefault.setVisibility(View.GONE);
		}
	}

	protected void showDefaultTopBar() {
		if (viewTopBarDefault != null) {
			viewTopBarDefault.setVisibility(View.VISIBLE);
		}
	}

	protected void hideTabBar() {
		if (tabBarContainer != null) {
			tabBarContainer.setVisibility(View.GONE);
		}
	}

	protected void showTabBar() {
		if (tabBarContainer != null) {
			tabBarContainer.setVisibility(View.VISIBLE);
		}
	}

	protected void hideViewBackground() {
		if (viewBackground != null) {
			viewBackground.setVisibility(View.GONE);
		}
	}

	protected void showViewBackground() {
		if (viewBackground != null) {
			viewBackground.setVisibility(View.VISIBLE);
		}
	}

	protected void showViewFrame() {
		if (viewAndFooterBackgroundContainer != null) {
			viewAndFooterBackgroundContainer
					.setBackgroundResource(R.drawable.img_bgr_frame);
		}
	}

	protected void showTabletFrame() {
		if (tabletFrame != null) {
			tabletFrame.setBackgroundResource(R.drawable.view_frame_outer);
		}
	}

	protected void hideViewFrame() {
		if (viewAndFooterBackgroundContainer != null) {
			viewAndFooterBackgroundContainer
					.setBackgroundResource(android.R.color.transparent);
		}
	}

	protected void hideTabletFrame() {
		if (tabletFrame != null) {
			tabletFrame.setBackgroundResource(android.R.color.transparent);
		}
	}

	protected void clearViewPadding() {
		if (viewAndFooterBackgroundContainer != null) {
			viewAndFooterBackgroundContainer.setPadding(0, 0, 0, 0);
		}
	}

	protected void clearTabletFramePadding() {
		if (tabletFrame != null) {
			tabletFrame.setPadding(0, 0, 0, 0);
		}
	}

	protected void hideAllHeaderContent() {
		if (viewHeadersContainer != null) {
			viewHeadersContainer.setVisibility(View.GONE);
		}
	}

	protected void showViewContentOnly() {
		hideAllHeaderContent();
		// hideFooter also dismisses the soft keyboard.
		hideFooter();
		hideViewBackground();
		hideViewFrame();
		clearViewPadding();
		hideTitleBar();
		hideTabletFrame();
	}

	protected void removeFooterDivider() {
		if (baseViewFooter != null) {
			// Removes the footer's first child. Each call removes another, lowering the count that
			// setFooterView keeps.
			baseViewFooter.removeViewAt(0);
		}
	}

	protected void setFooterView(int layoutResId) {
		// Inflated without a parent, so the layout's root layout params are not applied.
		View layout = getActivity().getLayoutInflater().inflate(layoutResId,
				null);
		setFooterView(layout);
	}

	protected void setFooterView(View view) {
		if (baseViewFooter != null) {
			int childCount = baseViewFooter.getChildCount();
			// For example, with 4 children, indexes 2 and 3 are removed before the new view is
			// added.
			if (childCount > FOOTER_CHILD_COUNT_DEFAULT) {
				baseViewFooter.removeViews(FOOTER_CHILD_COUNT_DEFAULT,
						childCount - FOOTER_CHILD_COUNT_DEFAULT);
			}
			baseViewFooter.addView(view);
		}
	}

    protected void showUpdateAppDialog(String updateAppMessage, boolean cancelable){
        String dialogTitle = getRealString(R.string.upgrade_necessary);
        Bundle bundle = new Bundle();
        bundle.putInt("positive_bnt_txt_id", R.string.upgrade);
        bundle.putBoolean("positive_bnt", true);
        bundle.putString("title_txt", dialogTitle);
        bundle.putString("msg_txt", updateAppMessage);
        BaseDialog dialog = DialogFactory.createDialog(
                BaseDialog.class, bundle,
                new BaseDialog.DialogListener() {

                    @Override
                    public void onClick(BaseDialog dialog, Bundle resultBundle,
                                        int viewId) {
                        // View id 111 opens the current store's app page. View id 112 does nothing
                        // beyond the dialog's own handling.
                        switch (viewId) {
                            case 111:
                            	ReleaseConfigurations.CURRENT_STORE.state().goToAppPage(getActivity());
                                break;
                            case 112:
                                break;
                        }
                    }
                });
        dialog.setCancelable(cancelable);
        dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
            @Override
            public void onClose(DialogInterface dialog) {
                unblockScreen();
            }
        });
        dialog.show(getFragmentManager(), "UpgradeDialog");
    }

	@Override
	public void onLocaleChanged(Locale locale) {
	}
	
	/**
	 * A subclass returns true to be registered once initUI has run and unregistered in
	 * onDestroyView.
	 */
	protected boolean registerForLocaleChanges() {
		return false;
	}
	
	private void showNotEnoughDiamondsDialog(int available, int price) {
		Bundle args = NotEnoughDiamondsDialog.createNotEnoughDialog(available,
				price);
		BaseDialog notEnoughDiamondsDialog = DialogFactory.createDialog(
				NotEnoughDiamondsDialog.class, args,
				new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle,
							int which) {
						switch (which) {
						case 111:
							controller.openBuyDiamonds();
							break;
						case 112:
							enableRoot();
							unblockScreen();
							break;
						}
					}
				});
		notEnoughDiamondsDialog
				.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
					@Override
					public void onClose(DialogInterface dialog) {
						enableRoot();
						unblockScreen();
					}
				});
		notEnoughDiamondsDialog.show(getFragmentManager(),
				DIALOG_TAG_NOT_ENOUGH_DIAMONDS);
	}

	public View getViewRoot() {
		return viewRoot;
	}
}
