/*
 * Shows a won wheel-of-fortune reward with claim and respin buttons, plus an optional rewarded
 * video that multiplies the reward. The arguments bundle supplies the wheel bitmap, the respin
 * flag and cost, the amount, the description, whether a video is offered, and the multiplier.
 * Button clicks go to a WheelRewardClaimListener taken from the hosting BaseActivity, and viewRoot
 * is disabled while a click should block input. The ad button fills a progress bar, then shows the
 * video. MyAdRequestListener, registered from onResume to onDestroy, receives the ad callbacks. A
 * completed video animates the multiplied amount and then claims with confirmation bypassed. An
 * aborted one reports stats with this fragment as the update target, and updateReceived then
 * requests a new video.
 */
package org.pelrirel.android.v6.mvc.view.dailyquests;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.text.NumberFormat;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.activity.base.BaseActivity;
import org.pelrirel.android.v6.ad.AdRequestListener;
import org.pelrirel.android.v6.ad.Advertisement;
import org.pelrirel.android.v6.custom.view.IOToast;
import org.pelrirel.android.v6.custom.view.group.IORelativeLayout;
import org.pelrirel.android.v6.custom.view.wheeloffortune.WheelPrizeMagnifier;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.dailyquests.WheelOfFortuneController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.util.AnimationsUtil;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.StringUtil;
import org.pelrirel.android.v6.util.UIUtils;

/**
 * Fragment for claiming reward from Wheel of Fortune screen
 */
public class WheelOfFortuneClaimFragment extends Fragment implements View.OnClickListener,
		GlobalMapController.OnUpdateReceivedListener {
	/**
	 * Listener interface for interactions between Wheel activity and respin fragments and views
	 */
	public interface WheelRewardClaimListener {
		/**
		 * Called when <code>claim</code> button is clicked <br/>
		 *
		 * @param  bypassConfirmation
		 *            indicates there is no need for confirmation dialog
		 * 
		 * @return true if other view interactions should be disabled
		 */
		boolean onClaimClicked(boolean bypassConfirmation);

		/**
		 * Called when <code>respin</code> button is clicked
		 *
		 * @return
		 *         true if other view interactions should be disabled
		 */
		boolean onRespinClicked();

		/**
		 * Called when onResume method of {@link WheelOfFortuneClaimFragment} is called
		 */
		void onClaimViewResumed();

		/**
		 * Shows indeterminate progress bar
		 */
		void showProgressDialog();

		/**
		 * Hides indeterminate progress bar
		 */
		void hideProgressDialog();

	}

	/**
	 * The content fades in 500 ms after the magnifier's first pre-draw and takes 300 ms.
	 */
	public static final int CONTENT_ANIM_START_DELAY = 500;
	public static final int CONTENT_ANIM_DURATION = 300;

	private WheelRewardClaimListener listener;
	private IORelativeLayout viewRoot;
	private TextView claimRewardAmount;
	private TextView rewardDescription;
	private TextView wheelRespinCost;
	private WheelPrizeMagnifier prizeMagnifier;
	private Button btnClaim;
	private Button btnRespin;
	private View claimContent;
	/**
	 * Base amount from the arguments; animateNewRewardAndClaim multiplies it for display.
	 */
	private long rewardAmount;
	private TextView messageTv;
	private View btnContainer;
	private View adViewsContainer;
	private Button fyberBtn;
	private ImageView fyberIcon;
	private ProgressBar fyberProgress;
	private ImageView videoCheckedIv;
	private ImageView fyberPlayIv;
	/**
	 * Read from the arguments only when the video offer is shown at creation.
	 */
	private int adRewardMultiplier;
	/**
	 * Decides in refreshAdViews whether the ad views are shown; it starts from the arguments and
	 * is replaced by each video request result.
	 */
	private boolean videoAdAvailable;
	private WheelOfFortuneController controller;
	/**
	 * One instance lives as long as the fragment, so its end-processed flag carries across videos.
	 */
	private MyAdRequestListener mAdRequestListener = new MyAdRequestListener();
	public void setController(WheelOfFortuneController controller) {
		this.controller = controller;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must be a BaseActivity whose kept object implements
		// WheelRewardClaimListener, otherwise the casts throw ClassCastException.
		listener = (WheelRewardClaimListener) ((BaseActivity) activity).getObjectToKeep();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewRoot = (IORelativeLayout) inflater.inflate(R.layout.view_wheel_of_fortune_claim, container, false);
		// Registering a listener makes the root clickable, so it consumes taps instead of letting
		// them reach views behind it.
		viewRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Doing nothing
			}
		});
		btnClaim = (Button) viewRoot.findViewById(R.id.wheel_button_claim);
		btnClaim.setOnClickListener(this);
		btnRespin = (Button) viewRoot.findViewById(R.id.wheel_button_respin);
		btnRespin.setOnClickListener(this);
		claimContent = viewRoot.findViewById(R.id.wheel_claim_content);
		claimRewardAmount = (TextView) viewRoot.findViewById(R.id.wheel_claim_amount);
		rewardDescription = (TextView) viewRoot.findViewById(R.id.wheel_claim_reward_description);
		prizeMagnifier = (WheelPrizeMagnifier) viewRoot.findViewById(R.id.wheel_of_fortune_magnifier);
		wheelRespinCost = (TextView) viewRoot.findViewById(R.id.tv_wheel_respin_cost);

		// The fragment must be created with an arguments bundle; a null bundle fails at the first
		// read below.
		Bundle arguments = getArguments();
		Bitmap wheelBitmap = arguments.getParcelable("WHEEL_BITMAP");
		boolean canRespin = arguments.getBoolean("CAN_RESPIN");
		int respinCost = arguments.getInt("REPSIN_COST");
		rewardAmount = arguments.getLong("REWARD_AMOUNT");
		String rewardDescriptionText = arguments.getString("arg_reward_description");
		String amountText = NumberUtils.formatResource(rewardAmount);
		claimRewardAmount.setText(amountText);
		rewardDescription.setText(rewardDescriptionText);
		wheelRespinCost.setText(String.valueOf(respinCost));

		btnRespin.setEnabled(canRespin);
		prizeMagnifier.setWheelBitmap(wheelBitmap);
		// Runs once, just before the magnifier first draws. Visibility is switched in
		// onAnimationStart, so the texts appear only after the 500 ms delay. Returning true lets
		// that draw proceed.
		UIUtils.addOneTimeOnPreDrawListener(prizeMagnifier, new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				claimRewardAmount.animate().setStartDelay(CONTENT_ANIM_START_DELAY).setDuration(CONTENT_ANIM_DURATION)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationStart(Animator animation) {
								super.onAnimationStart(animation);
								claimRewardAmount.setVisibility(View.VISIBLE);
							}
						}).alpha(1);
				claimContent.animate().setStartDelay(CONTENT_ANIM_START_DELAY).
						setDuration(CONTENT_ANIM_DURATION)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationStart(Animator animation) {
								super.onAnimationStart(animation);
								claimContent.setVisibility(View.VISIBLE);
							}
						}).alpha(1);


				return true;
			}
		});

		// Defaults to false when the key is absent, and then none of the video views below are
		// wired.
		videoAdAvailable = arguments.getBoolean("arg_ad_video_intent", false);
		messageTv = (TextView) viewRoot.findViewById(R.id.wheel_claim_message);
		btnContainer = viewRoot.findViewById(R.id.wheel_claim_btn_container);
		adViewsContainer = viewRoot.findViewById(R.id.wheel_claim_fyber_container);
		fyberIcon = (ImageView) viewRoot.findViewById(R.id.wheel_of_fortune_fyber_icon);
		fyberBtn = (Button) viewRoot.findViewById(R.id.wheel_of_fortune_btn_fyber);
		fyberPlayIv = (ImageView) viewRoot.findViewById(R.id.wheel_claim_fyber_iv_play);
		videoCheckedIv = (ImageView) viewRoot.findViewById(R.id.wheel_of_fortune_iv_ad_checked);
		if (videoAdAvailable) {
			UIUtils.addOneTimeOnGlobalLayoutListener(fyberIcon, new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					AnimationsUtil.wobbleAnimation(fyberIcon, true, 1.15f, 3000).start();
				}
			});
			fyberProgress = (ProgressBar) viewRoot.findViewById(R.id.wheel_claim_fyber_progress_fill);
			// A maximum of 1000 matches the 0 to 1000 range animated in videoLoadAnimationAndRun.
			fyberProgress.setMax(1000);
			fyberBtn.setOnClickListener(this);
			adRewardMultiplier = arguments.getInt("arg_ad_video_multiplier");
			fyberBtn.setText(getString(R.string.claim_multiplier, adRewardMultiplier));
		}

		refreshAdViews();
		viewRoot.setEnabled(true);
		return viewRoot;
	}

	@Override
	public void onClick(View v) {
		// Input is blocked when the listener returns true, or always for the ad button while the
		// bar fills and the video plays.
		boolean blockScreen = false;
		switch (v.getId()) {
			case R.id.wheel_button_claim:
				blockScreen = listener.onClaimClicked(false);
				break;
			case R.id.wheel_button_respin:
				blockScreen = listener.onRespinClicked();
				break;
			case R.id.wheel_of_fortune_btn_fyber:
				blockScreen = true;
				controller.sendFyberStats(Advertisement.EVENT_PLAY_PRESSED, Advertisement.STATUS_SUCCESS,
						PelriRelV6App.getInstance(), Advertisement.ScreenIds.WHEEL_OF_FORTUNE);
				videoLoadAnimationAndRun();
				break;
			default:
				break;
		}
		viewRoot.setEnabled(!blockScreen);
	}

	private void videoLoadAnimationAndRun() {
		// Fills the bar over Advertisement.bufferTimeMillis() with an accelerating curve, then
		// shows the video.
		ObjectAnimator oa = ObjectAnimator.ofInt(fyberProgress, "progress", 0, 1000);
		oa.setDuration(Advertisement.bufferTimeMillis());
		oa.setInterpolator(new AccelerateInterpolator());
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Advertisement.showRewarded(getActivity());
				// Clearing the flag arms onVideoEndCheck, so the next dismissal or play error for
				// this video is handled.
				mAdRequestListener.videoEndStatusProcessed = false;
			}
		});
		oa.start();
	}

	/**
	 * Blocks input and shows progress until one of the request callbacks reaches
	 * onVideoRequestResult, which re-enables the root.
	 */
	private void requestNewVideo() {
		viewRoot.setEnabled(false);
		listener.showProgressDialog();
		controller.sendFyberStats(Advertisement.EVENT_SCREEN_LOADED, Advertisement.STATUS_SUCCESS,
				PelriRelV6App.getInstance(), Advertisement.ScreenIds.WHEEL_OF_FORTUNE);
		Advertisement.requestRewarded(getActivity(), null);
	}

	/**
	 * Example: Unity Ads reports no video, so the provider is switched and a new request is sent.
	 * If that one also fails, the provider is no longer UNITY_ADS, so the failure is recorded and
	 * the ad views are hidden.
	 */
	private void onVideoRequestResult(boolean videoAdAvailable, int callStatus) {
		// Falls back to the other provider when the current one has no video
		if (!videoAdAvailable && Advertisement.getProviderId() == Advertisement.Providers.UNITY_ADS) {
			Advertisement.setActiveProvider(Advertisement.Providers.AD_TAPSY);
			requestNewVideo();
		}else {
			controller.sendFyberStats(Advertisement.EVENT_RESPONSE_FROM_FYBER, callStatus,
					PelriRelV6App.getInstance(), Advertisement.ScreenIds.WHEEL_OF_FORTUNE);
			this.videoAdAvailable = videoAdAvailable;
			refreshAdViews();
			listener.hideProgressDialog();
			viewRoot.setEnabled(true);
		}
	}

	/**
	 * Also resets the bar to empty whenever the offer is shown, so the next press fills it from
	 * zero.
	 */
	private void refreshAdViews() {
		if (videoAdAvailable) {
			adViewsContainer.setVisibility(View.VISIBLE);
			fyberProgress.setProgress(0);
		} else {
			adViewsContainer.setVisibility(View.GONE);
		}
	}

	private void animateNewRewardAndClaim() {
		// For example, 1200 with a multiplier of 3 counts up to 3600. After the count, the play
		// icon shrinks away and the check mark pops in with an overshoot. 400 ms later the claim
		// is made with bypassConfirmation true, since the user already chose this reward.
		long newAmount = rewardAmount * adRewardMultiplier;
		NumberFormat formatter = NumberUtils.getFormatterForResource();
		AnimationsUtil.animateTextNumberChange(claimRewardAmount, rewardAmount, newAmount, AnimationsUtil.DURATION_MEDIUM, 500,
				new AccelerateInterpolator(), formatter, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						fyberPlayIv.animate().scaleX(0).scaleY(0).setDuration(AnimationsUtil.DURATION_SHORT)
								.setInterpolator(new AnticipateInterpolator()).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								videoCheckedIv.setScaleX(0);
								videoCheckedIv.setScaleY(0);
								videoCheckedIv.setVisibility(View.VISIBLE);
								videoCheckedIv.animate().scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator())
										.setDuration(AnimationsUtil.DURATION_SHORT).setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										// The handler is created inside the animation callback and
										// posts on that thread's looper.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												listener.onClaimClicked(true);
											}
										}, 400);
									}
								});
							}
						});

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is set here but cleared only in onDestroy, so ad callbacks still arrive
		// while the fragment is paused behind the video.
		Advertisement.setListener(mAdRequestListener);
		listener.onClaimViewResumed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Advertisement.setListener(null);
	}

	@Override
	public <E extends Serializable, C extends IOController> void updateReceived(Object update, Bundle params) {
		// Any update, whatever its contents, starts a new video request.
		requestNewVideo();
	}


	private class MyAdRequestListener extends AdRequestListener.AbstractAdRequestListener {
		/**
		 * Starts true, so end callbacks are ignored until a video is shown or reports that it
		 * started. Volatile plus the synchronized check keep this one-shot across threads.
		 */
		private volatile boolean videoEndStatusProcessed = true;

		@Override
		public void onRewardedAvailable() {
			super.onRewardedAvailable();
			onVideoRequestResult(true, Advertisement.STATUS_SUCCESS);
		}

		@Override
		public void onRewardedNotAvailable() {
			super.onRewardedNotAvailable();
			onVideoRequestResult(false, Advertisement.STATUS_NO_VIDEO_TIMEOUT_OR_ABORTED);
		}

		@Override
		public void onRewardedRequestError(String reason) {
			super.onRewardedRequestError(reason);
			onVideoRequestResult(false, Advertisement.STATUS_ERROR);
		}

		@Override
		public void onRewardedStarted(String provider) {
			super.onRewardedStarted(provider);
			videoEndStatusProcessed = false;
		}

		@Override
		public void onRewardedCompleted(String provider) {
			super.onRewardedCompleted(provider);
		}

		@Override
		public void onRewardedDismissed(String provider) {
			// A completed video claims the multiplied reward. Otherwise an aborted status is
			// reported, which also leads to a new request through updateReceived, and a 2000 ms
			// toast is shown.
			super.onRewardedDismissed(provider);
			boolean proceed = onVideoEndCheck();
			if (proceed) {
				if (isVideoCompleted()) {
					claimAdReward(Advertisement.STATUS_SUCCESS);
				} else {
					sendVideoEndStatus(Advertisement.STATUS_NO_VIDEO_TIMEOUT_OR_ABORTED);
					IOToast.makeNeutralText(PelriRelV6App.getInstance(), R.string.ads_video_aborted, 2000)
							.show();
				}
			}
		}

		@Override
		public void onRewardedPlayError(String provider, String reason) {
			// A play error still grants the multiplied reward. The 3500 ms toast shows the
			// provider's reason, or a generic error when it is null, followed by the positive
			// message.
			super.onRewardedPlayError(provider, reason);
			boolean proceed = onVideoEndCheck();
			if (proceed) {
				claimAdReward(Advertisement.STATUS_ERROR);
				if (reason == null) {
					reason = getResources().getString(R.string.ui_unexpected_error);
				}
				reason += StringUtil.NEW_LINE + getResources().getString(R.string.video_ad_error_positive);
				IOToast.makePositiveText(PelriRelV6App.getInstance(), reason, 3500).show();
			}
		}

		/**
		 * Disables the ad button and hides the buttons and respin cost before the amount animates,
		 * so no second claim or respin can start.
		 */
		private void claimAdReward(int videoEndStatus) {
			sendVideoEndStatus(videoEndStatus);
			fyberBtn.setEnabled(false);
			messageTv.setText(getString(R.string.claim_multiplier_success_msg, adRewardMultiplier));
			btnContainer.setVisibility(View.GONE);
			wheelRespinCost.setVisibility(View.GONE);
			animateNewRewardAndClaim();
		}

		private void sendVideoEndStatus(int videoEndStatus) {
			// Only the aborted status passes this fragment as the update target; success and error
			// report without a callback.
			if (videoEndStatus == Advertisement.STATUS_NO_VIDEO_TIMEOUT_OR_ABORTED) {
				controller.sendFyberStats(Advertisement.EVENT_VIDEO_END, videoEndStatus, PelriRelV6App.getInstance(),
						Advertisement.ScreenIds.WHEEL_OF_FORTUNE, WheelOfFortuneClaimFragment.this);
			} else {
				controller.sendFyberStats(Advertisement.EVENT_VIDEO_END, videoEndStatus, PelriRelV6App.getInstance(),
						Advertisement.ScreenIds.WHEEL_OF_FORTUNE);
			}
		}

		private synchronized boolean onVideoEndCheck() {
			// Only the first end event of a video is processed, later ones are ignored
			boolean result = !videoEndStatusProcessed;
			videoEndStatusProcessed = true;
			return result;
		}
	}
}
