/*
 * Drives one tutorial step that leads the player from the village to another user's holding, into
 * that user's profile, and then to a choice about beginner protection. In the village an arrow
 * points at the footer icon, and on the global map an arrow points at the target user's
 * coordinates. In that user's EnemyHoldingDialog an arrow points at the view-profile button and
 * the message button is disabled. Tapping view profile sets viewProfileClicked, which changes
 * later village handling. On the profile screen a question mark offers a balloon, and the beginner
 * protection dialog appears after three seconds or through the balloon; its choices either
 * activate protection or skip it before closing the view.
 */
package org.pelrirel.android.v6.tutorial.action;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.Serializable;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.IOButton;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.DialogScreen;
import org.pelrirel.android.v6.dialog.tutorial.TutorialBeginnerProtectionDialog;
import org.pelrirel.android.v6.distribution.FlurryTracker;
import org.pelrirel.android.v6.integration.AppsFlyerTracker;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy.AllyEnemyHoldingsEntity;
import org.pelrirel.android.v6.mvc.entity.tutorial.UserData;
import org.pelrirel.android.v6.mvc.entity.tutorial.steps.UserTutorialStep;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.map.GlobalMapView;
import org.pelrirel.android.v6.mvc.view.map.holdingsAllyEnemy.EnemyHoldingDialog;
import org.pelrirel.android.v6.mvc.view.profile.ProfileMainTabView;
import org.pelrirel.android.v6.mvc.view.village.VillageView;
import org.pelrirel.android.v6.tutorial.TutorialArrow;
import org.pelrirel.android.v6.tutorial.listener.OnClickBroadcastListener;
import org.pelrirel.android.v6.util.CustomLocaleUtil;

public class FindUserAndSeeHisProfileStepAction extends TutorialStepAction<UserTutorialStep> {

    public static final String NAME = "FindUserAndSeeHisProfile";

    private static final String GLOBAL_MAP_HELPER_BALLOON = "global_map_user_location";
    private static final String USER_PROFILE_BALLOON_KEY = "user_veiw_profile";
    private static final String USER_PROFILE_KEY = "user_profile";

    /**
     * Set only by a tap on the target user's view-profile button. After that, the village no
     * longer shows the footer arrow, and showTutorialStepDialog offers beginner protection instead
     * of the normal step dialog.
     */
    private boolean viewProfileClicked;
		/**
		 * Set when the question mark is tapped; the delayed runnable checks it so the automatic
		 * dialog does not appear as well.
		 */
		private boolean isBeginerProtectionDialogShown = false;

    @Override
    protected void onBeginStepInVillage(UserTutorialStep data, VillageView view) {
        showGlobalMapVillageMenuArrow(data, view);
    }

    private void showGlobalMapVillageMenuArrow(UserTutorialStep data, VillageView view) {
        showBottomBarArrow(data, view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onView(UserTutorialStep data, AbstractView<? extends Serializable, ? extends IOController> view) {
        super.onView(data, view);

        if (view instanceof GlobalMapView) {
            onGlobalMapView(data, (GlobalMapView) view);
        }

        if (view instanceof ProfileMainTabView) {
            onOtherProfileView(data, (ProfileMainTabView) view);
        }
    }

    @Override
    public void onVillageView(UserTutorialStep data, VillageView view, boolean force) {
        super.onVillageView(data, view, force);
        // stepStarted comes from the base class. The footer arrow is redrawn on each village view
        // until the profile has been opened.
        if (stepStarted && !viewProfileClicked) {
            showGlobalMapVillageMenuArrow(data, view);
        }
    }

    private void showBottomBarArrow(UserTutorialStep data, VillageView view) {
        ImageView footerPanel = (ImageView) view.getView().findViewById(R.id.footer_left_icon);
        TutorialArrow footerArrow = getArrow(footerPanel, 0);

        // Existing arrows are cleared first so that repeated village views do not stack arrows.
        cleanArrowDialogs();
        TutorialArrow[] arrows = {footerArrow};
        showArrowDialogs(arrows, data, view);
    }

    @Override
    protected void onGlobalMapView(UserTutorialStep data, GlobalMapView view) {
    	super.onGlobalMapView(data, view);
    		
    	// The target user's map coordinates come from the step data, not from the map.
    	Point userCoords = getUserCoords(data);
    	showGlobalMapArrow(view, userCoords, data);
    }
    
    private Point getUserCoords(UserTutorialStep data) {
    	UserData user = data.getUser();
    	Point userCoords = new Point();
    	userCoords.x = user.getX();
    	userCoords.y = user.getY();
    	
    	return userCoords;
    }
    
    @Override
    protected void onDialog(
            UserTutorialStep data, BaseDialog dialog) {
        if (dialog instanceof EnemyHoldingDialog) {
            onEnemyHoldingDialog(data, (EnemyHoldingDialog) dialog);
        }
    }

    private void onEnemyHoldingDialog(UserTutorialStep data, EnemyHoldingDialog dialog) {
        // The close listener is bound for any holding dialog. The arrow and the view-profile hook
        // are added only when the holding belongs to the step's target user.
        View view = findDialogView(dialog);

        showEnemyHoldingDialogArrows(data, dialog, view);
        bindDialogOnCloseListener(dialog);
        if (checkUser(data, dialog)) {
            bindViewProfileOnClickListener(view);
        }
    }

    private void bindViewProfileOnClickListener(View view) {
        // The button column is mirrored in right-to-left locales: row 0, column 0 normally and
        // column 1 in RTL, matching the index used for the arrow.
        IOButton viewProfileButton = findDialogButton(view, 0, CustomLocaleUtil.isRTL() ? 1 : 0);
        OnClickBroadcastListener listener = (OnClickBroadcastListener) viewProfileButton
                .getTag(R.id.LISTENER_KEY);
        // The hook is added to the OnClickBroadcastListener stored in the button's LISTENER_KEY
        // tag, rather than replacing the button's click listener.
        listener.addListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewProfileButtonClick();
            }

        });
    }

    private void onViewProfileButtonClick() {
        cleanArrowDialogs();
        viewProfileClicked = true;
    }

    private void showEnemyHoldingDialogArrows(UserTutorialStep data,
            EnemyHoldingDialog dialog, View view) {
        boolean isSameUser = checkUser(data, dialog);

        if (isSameUser) {
            int viewProfileButtonIndex = 0;
            if (CustomLocaleUtil.isRTL()) {
                viewProfileButtonIndex = 1;
            }
            IOButton viewProfileButton = findDialogButton(view, 0,
                    viewProfileButtonIndex);

            IOButton messageButton = findDialogButton(view, 1,
                    CustomLocaleUtil.isRTL() ? 0 : 1);
            // Row 1 holds the message button in the opposite column; disabling it leaves view
            // profile as the way forward.
            messageButton.setEnabled(false);

            TutorialArrow[] arrows = {getArrow(viewProfileButton, 0)};
            showArrowsForDialog(arrows, data, dialog);
        }
    }

    private boolean checkUser(UserTutorialStep data, EnemyHoldingDialog dialog) {
        UserData user = data.getUser();
        int targetUserId = user.getId();

        AllyEnemyHoldingsEntity entity = dialog.getModel();
        int entityUserId = entity.getUserId();

        // Example: step user id 42 and a holding whose userId is 42 give true. Any other holding
        // gets no arrow and no click hook.
        return targetUserId == entityUserId;
    }

    @Override
    protected void showTutorialStepDialog(UserTutorialStep data, VillageView view, boolean force) {
        // Once the profile has been opened, returning to the village brings up the beginner
        // protection choice instead of the base step dialog.
        if (viewProfileClicked) {
            showBeginnerProtectionDialog(data, view);

        } else {
            super.showTutorialStepDialog(data, view, force);
        }
    }

		private void showBeginnerProtectionDialog(
				final UserTutorialStep data,
				final AbstractView<? extends Serializable, ? extends IOController> view) {
			String title = getTutorialTitle(data, view);

			View.OnClickListener onPositiveClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							showBeginnerProtectionConfirmationDialog(data, view);
					}
			};

			View.OnClickListener onNegativeClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Declining skips the confirmation and leaves protection off.
							goToNextStep(view);
					}
			};

			TutorialBeginnerProtectionDialog beginnerProtectionDialog = TutorialBeginnerProtectionDialog
							.getInstance(title, onPositiveClickListener, onNegativeClickListener);
			FragmentManager manager = view.getCallbackSafeFragmentManager();
			beginnerProtectionDialog.show(manager, "beginner_protection_dialog");
		}

		private void goToNextStep(
				AbstractView<? extends Serializable, ? extends IOController> view) {
				// Tutorial step 12 is logged to both trackers whichever choice is made; this path
				// passes false where activateBeginnerProtection passes true.
				FlurryTracker.logTutStep(12);
				AppsFlyerTracker.trackTutorialStep(12, PelriRelV6App.getInstance());

				view.doActivateBeginnerProtection(false);
				closeView(view);
		}

		private void showBeginnerProtectionConfirmationDialog(
				final UserTutorialStep data,
				final AbstractView<? extends Serializable, ? extends IOController> view) {
			Bundle args = new Bundle();
			args.putInt("msg_txt_id",
							R.string.tutorial_beginner_protection_confirmation_msg);
			BaseDialog beginnerProtectionConfirmationDialog = DialogFactory
							.createBaseDialog(DialogScreen.DialogType.CONFIRMATION, args,
											new BaseDialog.DialogListener() {
													@Override
													public void onClick(final BaseDialog dialog,
																							Bundle resultBundle, int viewId) {
															// OK activates protection and closes the view, and
															// Cancel reopens the first protection dialog. The
															// confirmation is dismissed after any button.
															switch (viewId) {
																	case R.id.ok_button:
																			activateBeginnerProtection(view);
																			closeView(view);
																			break;

																	case R.id.cancel_button:
																			showBeginnerProtectionDialog(data, view);
																			break;

																	default:
																			break;
															}

															dialog.dismiss();
													}
											});
			FragmentManager manager = view.getFragmentManager();
			beginnerProtectionConfirmationDialog.show(manager, "beginner_protection_confirmation_dialog");
		}

	private void activateBeginnerProtection(
				AbstractView<? extends Serializable, ? extends IOController> view) {
			FlurryTracker.logTutStep(12);
			AppsFlyerTracker.trackTutorialStep(12, PelriRelV6App.getInstance());

			view.doActivateBeginnerProtection(true);
		}

    private void onOtherProfileView(final UserTutorialStep data, final ProfileMainTabView view) {
			final ImageButton qmarkButton = getQmarkButton(view);
			setQuestionMarkVisibility(qmarkButton, View.VISIBLE);

			// The Handler posts to the looper of the calling thread. After 3000 ms the runnable
			// hides the question mark and opens the dialog, unless the question mark was tapped
			// first or the view is no longer visible.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
					@Override
					public void run() {
							if (!isBeginerProtectionDialogShown && view.isVisible()) {
									setQuestionMarkVisibility(qmarkButton, View.GONE);
									showBeginnerProtectionDialog(data, view);
							}
					}
			};

			handler.postDelayed(runnable, 3000);

			final View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							showBeginnerProtectionDialog(data, view);
					}
			};

			qmarkButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							isBeginerProtectionDialogShown = true;

							setQuestionMarkVisibility(qmarkButton, View.GONE);
							// Cancels the pending automatic dialog. Example: a tap at 1 s shows
							// the balloon for USER_PROFILE_KEY, and its button opens the
							// protection dialog; with no tap, the dialog opens by itself at 3 s.
							handler.removeCallbacksAndMessages(null);

							String text = data.getBalloons().get(USER_PROFILE_KEY);
							showTutorialBalloonDialog(text, view, listener);
					}
			});

    }
}
