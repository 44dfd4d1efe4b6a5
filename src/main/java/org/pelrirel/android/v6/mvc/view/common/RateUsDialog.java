/*
 * Shows a non-cancelable rating dialog with a star bar, the reward resources from its model, and a
 * chest image that replays an animation on a timer. getInstance builds the dialog through
 * DialogFactory and registers the dialog as its own click listener. The rate button stays disabled
 * until the star rating is above zero. A rated click logs the rating through the controller, sends
 * a full-star rating on to the store, dismisses the dialog and notifies the completion listener.
 * onViewCreated schedules the chest animation on a main-looper handler, and onDestroyView removes
 * the pending task and cancels the animation.
 */
package org.pelrirel.android.v6.mvc.view.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.dialog.EntityDialog;
import org.pelrirel.android.v6.mvc.controller.ControllerFactory;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.common.RateUsDialogController;
import org.pelrirel.android.v6.mvc.entity.common.SimpleResourcesEntity;
import org.pelrirel.android.v6.util.UIUtils;

public class RateUsDialog extends EntityDialog<SimpleResourcesEntity, RateUsDialogController> implements
		BaseDialog.ExtendedDialogListener, RatingBar.OnRatingBarChangeListener {

	public static final String TAG = "dialog_rate_us";

	/**
	 * Called only after a rating above zero was submitted and the dialog dismissed; closing with
	 * the other button does not call it.
	 */
	public interface OnAppRatingCompletedListener {
		void onRatingCompleted();
	}

	/**
	 * Timings in milliseconds: the first cycle starts 2500 ms after the view is created. One cycle
	 * takes 400 up, 45 + 900 + 45 wobble and 300 down, so 1690 ms, well inside the 5000 ms gap.
	 */
	public static final int CHEST_ANIMATION_INITIAL_DELAY = 2500;
	public static final int CHEST_ANIMATION_DURATION_BETWEEN = 5000;
	public static final float SCALE_UP_VALUE = 1.15f;
	public static final int SCALE_UP_DURATION = 400;
	public static final int SCALE_DOWN_DURATION = 300;
	public static final float WOBBLE_VALUE_START = 6f;
	public static final float WOBBLE_VALUE_END = -WOBBLE_VALUE_START;
	/**
	 * 45 * 2 = 90 ms for one full swing from 6 to -6 degrees; the entry and exit tweens cover half
	 * that angle, so they get half the time (45 ms) and keep the same angular speed.
	 */
	public static final int SINGLE_WOBBLE_DURATION = 45 * 2;
	/**
	 * A repeat count of 9 gives 10 plays in REVERSE mode, so the swing ends at the even play going
	 * -6 to 6. That is why wobbleEnd starts from WOBBLE_VALUE_START.
	 */
	public static final int WOBBLE_REPEAT_COUNT = 9;

	public static RateUsDialog getInstance(SimpleResourcesEntity reward) {
		RateUsDialog dialog = DialogFactory.createEntityDialog(RateUsDialog.class, reward,
				ControllerFactory.getDialogController(RateUsDialog.class), null, null);
		// The dialog is its own ExtendedDialogListener, so button clicks and view creation come
		// back into this instance.
		dialog.setListener(dialog);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Bound to the main looper, so the animation task always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private AnimatorSet chestAnimation = new AnimatorSet();

	private Runnable startAnimationTask = new Runnable() {
		@Override
		public void run() {
			chestAnimation.start();
			// The task re-posts itself, so the chest replays every 5000 ms, counted from the start
			// of the previous run, until the dialog's view is destroyed.
			handler.postDelayed(startAnimationTask, CHEST_ANIMATION_DURATION_BETWEEN);
		}
	};

	private Button buttonRate;
	private RatingBar ratingBar;
	private ImageView ivChest;

	private OnAppRatingCompletedListener onRatingCompletedListener;

	public void setOnRatingCompletedListener(OnAppRatingCompletedListener listener) {
		onRatingCompletedListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see org.pelrirel.android.v6.dialog.BaseDialog.ExtendedDialogListener#onClick(org.pelrirel.android.v6.
	 * dialog. BaseDialog, android.os.Bundle, int)
	 */
	@Override
	public void onClick(BaseDialog baseDialog, Bundle args, int id) {
		// The ids 111 and 112 are the ones passed by the dialog for its two buttons; 111 is also
		// the id initView looks up as buttonRate.
		switch (id) {
		// positive button
		case 111:
			float rating = ratingBar.getRating();
			// A zero rating does nothing and the dialog stays open; normally the button is
			// disabled in that state anyway.
			if (rating > 0) {
				Context context = baseDialog.getActivity();
				// Falls back to the application context when the dialog is no longer attached to
				// an activity, so forwarding to the store still has a context.
				if (context == null) {
					context = PelriRelV6App.getInstance();
				}

				controller.logRatedEvent(rating);
				// Only the top rating forwards, for example 5 of 5 stars; a 4 is logged and the
				// dialog closes without leaving the app.
				if (rating == ratingBar.getNumStars()) {
					/* Redirect to the store */
					controller.forwardToStore(context);
				}

				baseDialog.dismiss();

				if (onRatingCompletedListener != null) {
					onRatingCompletedListener.onRatingCompleted();
				}
			}
			break;
		// negative button
		case 112:
			baseDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement IOController.IOControllerCallback, or this cast
		// throws ClassCastException.
		controller.setCallback((IOController.IOControllerCallback) activity);
	}

	@Override
	protected void initView(View content) {
		super.initView(content);

		((TextView) content.findViewById(R.id.dialog_message)).setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);

		buttonRate = (Button) content.findViewById(111);
		buttonRate.setEnabled(false);

		ratingBar = (RatingBar) content.findViewById(R.id.rate_us_bar);
		ratingBar.setOnRatingBarChangeListener(this);

		ivChest = (ImageView) content.findViewById(R.id.rate_us_chest);
		// With a null model the four resource texts keep their layout values.
		if (model != null) {
			TextView goldTxt = (TextView) content.findViewById(R.id.textGold);
			UIUtils.setFormattedValue(model.getGold(), goldTxt);
			TextView ironTxt = (TextView) content.findViewById(R.id.textIron);
			UIUtils.setFormattedValue(model.getIron(), ironTxt);
			TextView stoneTxt = (TextView) content.findViewById(R.id.textStone);
			UIUtils.setFormattedValue(model.getStone(), stoneTxt);
			TextView woodTxt = (TextView) content.findViewById(R.id.textWood);
			UIUtils.setFormattedValue(model.getWood(), woodTxt);
		}
	}

	@Override
	public void onViewCreated(BaseDialog baseDialog, View content) {
		// mesmerizing-chest animation
		ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(ivChest, "scaleX", 1, SCALE_UP_VALUE);
		scaleUpX.setDuration(SCALE_UP_DURATION);
		ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(ivChest, "scaleY", 1, SCALE_UP_VALUE);
		scaleUpY.setDuration(SCALE_UP_DURATION);
		AnimatorSet chestSlideUp = new AnimatorSet();
		chestSlideUp.playTogether(scaleUpX, scaleUpY);

		ObjectAnimator wobbleStart = ObjectAnimator.ofFloat(ivChest, "rotation", 0, WOBBLE_VALUE_START);
		wobbleStart.setDuration(SINGLE_WOBBLE_DURATION / 2);
		ObjectAnimator wobbleEnd = ObjectAnimator.ofFloat(ivChest, "rotation", WOBBLE_VALUE_START, 0);
		wobbleEnd.setDuration(SINGLE_WOBBLE_DURATION / 2);
		ObjectAnimator wobble = ObjectAnimator.ofFloat(ivChest, "rotation", WOBBLE_VALUE_START, WOBBLE_VALUE_END);
		wobble.setDuration(SINGLE_WOBBLE_DURATION);
		wobble.setRepeatCount(WOBBLE_REPEAT_COUNT);
		wobble.setRepeatMode(ObjectAnimator.REVERSE);
		wobble.setInterpolator(new LinearInterpolator());
		AnimatorSet chestWobble = new AnimatorSet();
		chestWobble.playSequentially(wobbleStart, wobble, wobbleEnd);

		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(ivChest, "scaleX", SCALE_UP_VALUE, 1);
		scaleDownX.setDuration(SCALE_DOWN_DURATION);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(ivChest, "scaleY", SCALE_UP_VALUE, 1);
		scaleDownY.setDuration(SCALE_DOWN_DURATION);
		AnimatorSet chestSlideDown = new AnimatorSet();
		chestSlideDown.playTogether(scaleDownX, scaleDownY);
		chestAnimation.playSequentially(chestSlideUp, chestWobble, chestSlideDown);

		// Only the first run is scheduled here; later runs come from the task re-posting itself.
		handler.postDelayed(startAnimationTask, CHEST_ANIMATION_INITIAL_DELAY);

	}

	@Override
	public void onDestroyView() {
		// Removing the pending task first stops it from restarting the animation after it has been
		// cancelled.
		handler.removeCallbacks(startAnimationTask);
		chestAnimation.cancel();
		super.onDestroyView();
	}

	@Override
	public Bundle getInitParams() {
		Bundle params = new Bundle();
		params.putInt("title_txt_id", R.string.dialog_rate_us_title);
		params.putInt("msg_txt_id", R.string.dialog_rate_us_message);
		params.putInt("layout_r_id", R.layout.dialog_rate_us);
		// Keeps the dialog open when the host pauses, for example while the store opens after a
		// full-star rating.
		params.putBoolean("dont_dismiss_onpause", true);
		params.putInt("positive_bnt_txt_id", R.string.dialog_rate_us_btn_positive);
		params.putBoolean("positive_bnt", true);
		params.putInt("negative_btn_txt_id", R.string.ui_close);
		params.putBoolean("negative_bnt", true);
		return params;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Runs on every change, so clearing the stars back to zero disables the button again.
		buttonRate.setEnabled(rating > 0);
	}
}
