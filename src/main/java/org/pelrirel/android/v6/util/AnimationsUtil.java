package org.pelrirel.android.v6.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;

public final class AnimationsUtil {

	/**
	 * Milliseconds of a short UI animation, such as a fade-in.
	 */
	public static final long DURATION_SHORT = 200;

	public static final long DURATION_MEDIUM = 400;

	private AnimationsUtil() {
	}

	/**
	 * Counts the text up from 0 to the value.
	 */
	public static void animateTextNumberChange(TextView textView, long to, long duration,
			long startDelay, TimeInterpolator interpolator, NumberFormat format) {
		animateTextNumberChange(textView, 0, to, duration, startDelay, interpolator, format, null);
	}

	public static void animateTextNumberChange(TextView textView, long to, long duration,
			long startDelay, TimeInterpolator interpolator, NumberFormat format,
			Animator.AnimatorListener listener) {
		animateTextNumberChange(textView, 0, to, duration, startDelay, interpolator, format,
				listener);
	}

	/**
	 * Counts the text from one value to the other; the text ends on the formatted target.
	 */
	public static void animateTextNumberChange(final TextView textView, long from, long to,
			long duration, long startDelay, TimeInterpolator interpolator,
			final NumberFormat format, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(interpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				textView.setText(format.format(Math.round((Float) animation.getAnimatedValue())));
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		textView.setText(format.format(from));
		animator.start();
	}

	/**
	 * Widens or narrows the view from one width to the other.
	 */
	public static void animateWidth(final View view, int from, int to) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION_SHORT);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		animator.start();
	}

	/**
	 * Grows the view to the scale and back, again and again when repeat is set.
	 */
	public static Animator wobbleAnimation(View view, boolean repeat, float scale, int duration) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scale, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale, 1f);
		if (repeat) {
			scaleX.setRepeatCount(ValueAnimator.INFINITE);
			scaleY.setRepeatCount(ValueAnimator.INFINITE);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleX, scaleY);
		set.setDuration(duration);
		return set;
	}
}
