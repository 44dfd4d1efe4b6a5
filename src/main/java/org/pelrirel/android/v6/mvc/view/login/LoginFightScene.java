/*
 * Loops the login fight animation on seven figures. init pairs each view id with the animation at
 * the same index and gives every animation an end listener that restarts it while the running flag
 * is set. startAnimations sets the flag and starts all seven animations; stopAnimations clears the
 * flag and clears every figure's animation. init must run before start or stop, because until then
 * the figure slots are null.
 */
package org.pelrirel.android.v6.mvc.view.login;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.pelrirel.android.v6.R;

/**
 * The tablet login background: both armies clash over and over. Each figure runs its own copy of
 * its animation and starts it again when it ends.
 */
public class LoginFightScene implements LoginUIHelper.LoginAnimationState {

	private static final int[] FIGURE_IDS = { R.id.horseman_front_login_view,
			R.id.warrior_one_login, R.id.warrior_main_login_view, R.id.horseman_main_login_view,
			R.id.horseman_back_login_view, R.id.dust_one_login, R.id.dust_two_login_view };

	/**
	 * Parallel to FIGURE_IDS, with the same length and order, so index i animates figure i. The
	 * warriors animation is used for two of the figures.
	 */
	private static final int[] ANIMATION_IDS = { R.anim.login_fron_horseman_animation,
			R.anim.login_warriors_animation, R.anim.login_warriors_animation,
			R.anim.login_main_horseman_animation, R.anim.login_back_horseman_animation,
			R.anim.login_dust_one_animation, R.anim.login_dust_two_animation };

	private final View[] figures = new View[FIGURE_IDS.length];
	/**
	 * Every figure gets its own Animation instance, so restarting one figure never restarts
	 * another.
	 */
	private final Animation[] animations = new Animation[FIGURE_IDS.length];
	private boolean running;

	@Override
	public void init(View view) {
		Context context = view.getContext();
		for (int i = 0; i < FIGURE_IDS.length; i++) {
			final View figure = view.findViewById(FIGURE_IDS[i]);
			final Animation animation = AnimationUtils.loadAnimation(context, ANIMATION_IDS[i]);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					// The flag stops the loop: an end reported after stopAnimations does not
					// restart the figure.
					if (running) {
						figure.startAnimation(animation);
					}
				}
			});
			figures[i] = figure;
			animations[i] = animation;
		}
	}

	@Override
	public void startAnimations() {
		running = true;
		for (int i = 0; i < figures.length; i++) {
			figures[i].startAnimation(animations[i]);
		}
	}

	@Override
	public void stopAnimations() {
		// The flag is cleared before the animations, so any end callback raised while clearing
		// already sees it as false.
		running = false;
		for (View figure : figures) {
			figure.clearAnimation();
		}
	}
}
