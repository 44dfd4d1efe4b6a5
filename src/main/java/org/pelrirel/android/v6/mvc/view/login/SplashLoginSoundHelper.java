package org.pelrirel.android.v6.mvc.view.login;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

/**
 * The music of the login screens: the raw resource "music_splash", looping, unless the player
 * muted the game ("mute_settings"). Without that resource the screens stay silent.
 */
public class SplashLoginSoundHelper {

	private static MediaPlayer player;

	public static void startSplashLoginSound(Activity activity) {
		boolean isMute = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
				"mute_settings", false);
		if (player != null || isMute) {
			return;
		}
		Context context = activity.getApplicationContext();
		int trackId = context.getResources().getIdentifier("music_splash", "raw",
				context.getPackageName());
		if (trackId != 0) {
			player = MediaPlayer.create(context, trackId);
			player.setLooping(true);
			player.start();
		}
	}

	public static void stopSplashLoginSound() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
