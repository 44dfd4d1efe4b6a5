/*
 * Shows a full-screen splash layout and at once starts LoginActivity with the SplashLoginView
 * class name and was_video_stoped set to false. Session tracking follows start and stop, and on
 * the PlayPhone store activity counting follows resume and pause. Back presses do nothing.
 */
package org.pelrirel.android.v6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.playphone.psgn.PSGN;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.config.ReleaseConfigurations;
import org.pelrirel.android.v6.distribution.FlurryTracker;
import org.pelrirel.android.v6.mvc.view.login.SplashLoginView;

public class SplashVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//hide notifications bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.new_login_view_splash_screen);

		jumpToLogin();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryTracker.regSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryTracker.removeSession(this);
	}

	private synchronized void jumpToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("view_class", SplashLoginView.class.getCanonicalName());
		intent.putExtra("was_video_stoped", false);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with the increment in onResume, so each resumed period is counted exactly once.
		if (ReleaseConfigurations.CURRENT_STORE == ReleaseConfigurations.Store.PLAYPHONE) {
			PSGN.decrementActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ReleaseConfigurations.CURRENT_STORE == ReleaseConfigurations.Store.PLAYPHONE) {
			PSGN.incrementActivity(this);
		}
	}


    /**
     * An empty handler keeps back presses from closing the splash.
     */
    @Override
    public void onBackPressed() {
    }
}
