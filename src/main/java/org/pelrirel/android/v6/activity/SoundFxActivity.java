/*
 * Binds SoundService from onStart to onStop, so music control exists only while the activity is
 * visible. Subclasses learn of the connection through onSoundServiceConnected and play a music
 * group with playMusic, which reads the "mute_settings" preference on every call.
 */
package org.pelrirel.android.v6.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;

import org.pelrirel.android.v6.activity.base.BaseActivity;

/**
 * Binds the background music service while the activity is started. Music plays unless the player
 * muted the game.
 */
public abstract class SoundFxActivity extends BaseActivity {

	protected SoundService soundService;
	/**
	 * Set when the activity restarts after a stop; nothing in this class clears it.
	 */
	protected boolean isRestart;

	private final ServiceConnection soundConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			soundService = ((SoundService.SoundBinder) service).getService();
			onSoundServiceConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			soundService = null;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		bindService(new Intent(this, SoundService.class), soundConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isRestart = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(soundConnection);
		// Cleared at once, because onServiceDisconnected is not called on an explicit unbind.
		soundService = null;
	}

	protected void onSoundServiceConnected() {
	}

	protected void playMusic(String musicGroup) {
		boolean isMute = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"mute_settings", false);
		// Calls made before the connection or while muted do nothing.
		if (soundService != null && !isMute) {
			soundService.play(musicGroup);
		}
	}

	public void stopBackgoundSound() {
		if (soundService != null) {
			soundService.stop();
		}
	}
}
