/*
 * On tablets, keeps the login views as fragments on one back stack and moves between them with
 * custom slide and fade animations, while on handsets most overrides hand off to
 * DispatcherActivity. A move to another login view first fades the version label out, then adds a
 * new fragment, refreshes the current one, or slides the current view away and pops back to an
 * earlier entry. viewReady is cleared when a transition starts and set again by refreshUI after a
 * delay, and backToPreviousView does nothing while it is false. refreshViewAfterUpdate and
 * refreshViewData hold back-navigation data until the next updateViews call applies it.
 */
package org.pelrirel.android.v6.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.base.BaseActivity;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.mvc.controller.login.LoginController;
import org.pelrirel.android.v6.mvc.view.IOView;
import org.pelrirel.android.v6.mvc.view.chooserealm.ChooseRealmView;
import org.pelrirel.android.v6.mvc.view.login.LoginUIHelper;
import org.pelrirel.android.v6.util.DisplayUtil;
import org.pelrirel.android.v6.util.KeyUtil;
import org.pelrirel.android.v6.util.ReleaseUtil;
import org.pelrirel.android.v6.util.ViewConfigurations;

public class LoginActivity extends DispatcherActivity implements LoginUIHelper.StupidInterface {

	/**
	 * Milliseconds, like the three durations below: how long refreshUI waits before showing the
	 * version label and accepting back navigation again.
	 */
	public static final int SHOW_VERSION_NAME_DELAY = 600;
	public static final int DURATION_VIEW_HIDE_SLIDE_UP = 150;
	public static final int DURATION_VIEW_HIDE_SLIDE_DOWN = 400;
	public static final int DURATION_VERSION_FADE_FULL = 300;

	/**
	 * Boolean extra read by checkForCrashMessage.
	 */
	public static final String EXTRA_APP_CRASH = "extra_app_crash";
    public static final String EXTRA_USER_DATA = "extra_user_data";

	private LoginUIHelper uiHelper;
	private View tvVersion;
	/**
	 * Bound to the main looper, so the runnable that refreshUI posts runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cleared when a transition starts and set by the delayed refreshUI runnable; back requests
	 * are dropped while it is false.
	 */
	private boolean viewReady;
	/**
	 * Set together with refreshViewData by backToPreviousView; updateViews consumes both and
	 * resets them.
	 */
	private boolean refreshViewAfterUpdate;
	private Bundle refreshViewData;
	/**
	 * Pixel distance of the first upward slide in hideCurrentView; stays 0 on handsets.
	 */
	private int fragmentTopPadding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// initContentView and the other tablet paths dereference uiHelper, so the helper and its
		// controller are built before the base onCreate.
		if(DisplayUtil.isTablet(this)) {
			uiHelper = new LoginUIHelper(this);
			uiHelper.setStupidity(this);
			LoginController controller = new LoginController();
			controller.setCallback(this);
			controller.setUpdateReceivedListener(uiHelper);
            uiHelper.setController(controller);
			fragmentTopPadding = getResources().getDimensionPixelOffset(R.dimen.login_views_animated_offset_top);
		}
		super.onCreate(savedInstanceState);
		KeyUtil.getKeyhash(this);
		view.enableRoot();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// uiHelper exists only on tablets.
		if(uiHelper != null) {
			uiHelper.stopAnimations();
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// The views show errors only once resumed, so the crash message waits for this.
		checkForCrashMessage();
		if(uiHelper != null) {
			uiHelper.startAnimations();
		}
	}

	@Override
	protected void initContentView(View root) {
		tvVersion = root.findViewById(R.id.login_verison_id);
		// Tablet setup runs before the base initContentView; stores other than the two named keep
		// the layout's own background.
		if (DisplayUtil.isTablet(this)) {
			int versionCode = ReleaseUtil.getVersionCode(this);
			uiHelper.init(root, isNetworkAvailable(), false, versionCode);
			uiHelper.setLanguageFlag();
			if (ReleaseConfigurations.CURRENT_STORE.equals(ReleaseConfigurations.Store.CAFE_BAZAAR)) {
				fragmentRoot.setBackgroundResource(R.drawable.bgr_fragment_login_cafe_bazaar);
			} else if (ReleaseConfigurations.CURRENT_STORE == ReleaseConfigurations.Store.MOBI_SYSTEMS) {
				fragmentRoot.setBackgroundResource(R.drawable.bgr_fragment_login_roe);
			}
		}
		super.initContentView(root);
	}

    @Override
    protected void onResultOK(Intent intent) {
        super.onResultOK(intent);
	    if(uiHelper != null) {
		    uiHelper.setLanguageFlag();
        }
    }

    @Override
	protected <E extends Serializable> void updateViews() {
		super.updateViews();
		// Example: after a back move, refreshViewAfterUpdate is true and refreshViewData holds the
		// closing view's bundle; the restored view is refreshed with it once, and the flags are
		// cleared so later updates skip this step.
		if(DisplayUtil.isTablet(this)){
			if(uiHelper != null) {
				uiHelper.setLanguageFlag();
			}
			if(refreshViewAfterUpdate) {
				view.refresh(refreshViewData);
				refreshViewAfterUpdate = false;
				refreshViewData = null;
			}
			refreshUI();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(view != null) {
			view.enableRoot();
		}
		if(uiHelper != null) {
			uiHelper.setLanguageFlag();
		}
	}

	private void checkForCrashMessage() {
		boolean crashed = getIntent().getBooleanExtra(EXTRA_APP_CRASH, false);
		if(crashed) {
			 view.showErrorMessage(R.string.ui_unexpected_error);
			// The extra is removed so the error appears once per intent, even though this runs
			// again on every resume and from updateAndRefresh.
			getIntent().removeExtra(EXTRA_APP_CRASH);
		}
	}

	@Override
	protected void onSoundServiceConnected() {
		// Playback stops as soon as the sound service connects while this screen is up.
		soundService.stop();
	}

	@Override
	protected int getContentLayoutId() {
		// Tablets use the login layout that holds the animated fragment container; handsets keep
		// the base layout.
		return DisplayUtil.isTablet(this) ? R.layout.activity_login : super.getContentLayoutId();
	}

	@Override
	protected <E extends Serializable> void navigateToView(final String viewClassName, final E entity, final Bundle params) {
		//We don't want view transitions on handsets
		if(!DisplayUtil.isTablet(this)) {
			super.navigateToView(viewClassName, entity, params);
		} else { //custom transitions for tablets
			// The language dialog is closed so it does not stay over the next view.
			if(uiHelper.isLangDialogShown()) {
				uiHelper.closeLanguageDialog();
			}
			// A target owned by this activity is shown inside it: the entity and params go into
			// this activity's intent as extras and no new activity is started.
			if(LoginActivity.class.equals(ViewConfigurations.getActivityClassFor(viewClassName))) {
				Intent intent = getIntent();
				intent.putExtra("entity", entity);
				intent.putExtra("view_params", params);
				// Blocks back navigation until refreshUI marks the new view ready.
				viewReady = false;
				fadeVersionName(0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						BaseActivity.CallbackSafeFragmentManager fm = getCallbackSafeFragmentManager();
						Fragment existing = fm.findFragmentByTag(viewClassName);
						// The view class name is both the fragment tag and the back-stack name, so
						// this lookup tells apart a view not yet shown, the current view, and an
						// earlier back-stack entry.
						if(existing == null) { //view is not yet shown
							// new view - add animation
							IOView<Serializable, ?> view = createView(viewClassName, params);
							attachView(view, viewClassName, fm);
						} else if(existing.equals(view)) {
							// same view - refresh
							updateAndRefresh(entity, params);
						} else { //back-stack view, we should pop back to it
							//TODO maybe some up-animation would be good when returning to a previous fragment
							hideCurrentView(new FragmentExitAnimationListener(viewClassName) {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation); //will set the height
									// Flags 0 pops the entries above the named one and keeps the
									// named entry itself as the top.
									fm.popBackStackImmediate(viewClassName, 0);
									// This assigns the activity's view field; the local view
									// declared above lives only in the first branch.
									view = (IOView<Serializable, ?>) existing;
									updateAndRefresh(entity, params);
								}
							});
						}
					}
				});
			} else { //if not a login view, dispatch as usual and wait until the new view is shown
				// One-shot receiver: when the next view reports it is shown, the login animations
				// stop and the receiver unregisters itself.
				registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						uiHelper.stopAnimations();
						unregisterReceiver(this);
					}
				}, new IntentFilter("on_next_view_shown"));
				super.navigateToView(viewClassName, entity, params);
			}
		}
	}

	/**
	 * Passes the new data to the current view, schedules the delayed ready state, and shows a
	 * pending crash message on the refreshed view.
	 */
	private <E extends Serializable> void updateAndRefresh(E entity, Bundle params) {
		updateCurrentView(entity, params);
		refreshUI();
		checkForCrashMessage();
	}

	@Override
	public void onViewClosedByBack(Bundle data) {
		if(!DisplayUtil.isTablet(this)) {
			super.onViewClosedByBack(data);
		} else {
			backToPreviousView(data);
		}
	}

	/**
	 * Needs at least two back-stack entries and a ready view. Example: entries [A, B] give a count
	 * of 2 and a last index of 1, so entry 0 is A and its name is the tag to return to; with a
	 * single entry nothing happens.
	 */
	private void backToPreviousView(final Bundle data) {
		final FragmentManager fm = getCallbackSafeFragmentManager();
		int lastBackStackEntryIndex = fm.getBackStackEntryCount() - 1;
		if(lastBackStackEntryIndex > 0 && viewReady) {
			final FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(lastBackStackEntryIndex - 1);
			final String previousViewTag = backStackEntry.getName();
			viewReady = false;
			//first hide materials
			fadeVersionName(0, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Sized for the view being returned to, so the container takes that view's
					// height.
					FragmentExitAnimationListener listener = new FragmentExitAnimationListener(previousViewTag) {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation); //will set the height
							view = (IOView<Serializable, ?>) fm.findFragmentByTag(previousViewTag);
							//workaround for the view not being yet recognized as the what we have set through the fragment transaction
							refreshViewAfterUpdate = true;
							refreshViewData = data;
							// Pops only the top entry, which brings back the fragment found above.
							fm.popBackStackImmediate();
						}
					};
					hideCurrentView(listener);
				}
			});
		}
	}

	/**
	 * Only tablets get the delay; each call posts its own runnable. The language button is hidden
	 * on the realm chooser and shown on every other view.
	 */
	private void refreshUI() {
		if(DisplayUtil.isTablet(this)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fadeVersionName(1, null);
					viewReady = true;
                    String viewClassName = view.getClass().getCanonicalName();
                    if(ChooseRealmView.class.getCanonicalName().equals(viewClassName)) {
                        uiHelper.hideLangBtn();
                    } else {
                        uiHelper.showLangBtn();
                    }
				}
			}, SHOW_VERSION_NAME_DELAY);
		}
	}

	@Override
	protected <E extends Serializable> void attachView(final IOView<Serializable, ?> view, final String viewClassName, final FragmentManager fm) {
		if(!DisplayUtil.isTablet(this)) {
			super.attachView(view, viewClassName, fm);
		} else if(view != null && fm != null) {
			// With an empty back stack or no current view there is nothing to slide away, so the
			// new fragment goes in at once.
			if(fm.getBackStackEntryCount() == 0 || this.view == null) {
				replaceViewTransaction(view, viewClassName, fm);
			} else {
				//we had something else before this new view so we need to remove it, as if we are starting from the beginning
				hideCurrentView(new FragmentExitAnimationListener(viewClassName) {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						replaceViewTransaction(view, viewClassName, fm);
					}
				});
			}
		}
	}

	/**
	 * The fragment tag and the back-stack name are both viewClassName, which the tag lookup in
	 * navigateToView and getName in backToPreviousView depend on. Only enter animations are set,
	 * because hideCurrentView has already moved the old view off. executePendingTransactions runs
	 * the transaction at once, so the fragment can be found by its tag right after this returns.
	 */
	private void replaceViewTransaction(IOView<Serializable, ?> view, String viewClassName, FragmentManager fm) {
		FragmentTransaction ftx = fm.beginTransaction();
		ftx.setCustomAnimations(R.anim.login_fragment_enter, 0, R.anim.login_fragment_enter, 0);
		ftx.replace(R.id.main_container, (Fragment) view, viewClassName); //view is a fragment as well
		ftx.addToBackStack(viewClassName);
		this.view = view; //so that we can hide the view later for replace
		ftx.commit();
		fm.executePendingTransactions();
	}

	/**
	 * The current view must be a Fragment with a created root view. Example: with a height of 500
	 * and a padding of 40, the view first moves to -40 over 150 ms, then by +540 over 400 ms, and
	 * ends 500 below where it started. The given listener fires only after the second stage.
	 */
	private void hideCurrentView(@NonNull final Animator.AnimatorListener listener) {
		final View currentView = ((Fragment) view).getView();
		final int viewHeight = currentView.getHeight();
		currentView.animate().yBy(-fragmentTopPadding) //slide a bit up so that the animation doesn't feel boring
			.setInterpolator(new DecelerateInterpolator())
			.setDuration(DURATION_VIEW_HIDE_SLIDE_UP)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					currentView.animate().yBy(viewHeight + fragmentTopPadding) //slide down
						.setInterpolator(new LinearInterpolator())
						.setDuration(DURATION_VIEW_HIDE_SLIDE_DOWN)
						.setListener(listener);
				}
			});
	}

	@Override
	public void onActionInProgressChanged(boolean actionInProgress) {
	}

	/**
	 * When an exit slide ends, it sets the fragment container's height to the configured height
	 * for the entering view, and only touches the layout params if the height differs.
	 */
	private class FragmentExitAnimationListener extends AnimatorListenerAdapter {
		private final String mEnteringViewClassName;

		public FragmentExitAnimationListener(String enteringViewClassName) {
			mEnteringViewClassName = enteringViewClassName;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			int containerHeight = ViewConfigurations.getLoginFragmentRootLayoutHeightFor(mEnteringViewClassName);
			ViewGroup.LayoutParams containerParams = fragmentRoot.getLayoutParams();
			if (containerParams.height != containerHeight) {
				containerParams.height = containerHeight;
				fragmentRoot.invalidate();
			}
		}
	}

	@Override
	public void showProgressDialog() {
		//show the dialog on the current view, not on the base activity
		if(view != null) {
			view.showProgressDialog();
		}
	}

	@Override
	public void hideProgressDialog() {
		//hide the dialog on the current view, not on the base activity
		if(view != null) {
			view.hideProgressDialog();
		}
	}

	/**
	 * Fades to 0 or 1
	 */
	private void fadeVersionName(float value, final Animator.AnimatorListener listener) {
		if(tvVersion != null && tvVersion.getAlpha() != value) {
			float currentAlpha = tvVersion.getAlpha();
			int duration = (int) (DURATION_VERSION_FADE_FULL * Math.abs(value - currentAlpha)); //so that it will fade in the same amount regardless of the current alpha
			tvVersion.animate().alpha(value).setDuration(duration).setListener(listener);
		} else if(listener != null) {
			listener.onAnimationEnd(null); //no animation, but the update call is just after, which isn't nice, so we synchronize them
		}
	}

}
