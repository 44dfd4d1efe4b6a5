package org.pelrirel.android.v6.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the background music of a screen's music group, looping, until it is stopped. A group's
 * track is the raw resource "music_<group>".
 */
public class SoundService extends Service {

	private final IBinder binder = new SoundBinder();
	private MediaPlayer player;
	private String musicGroup;

	public class SoundBinder extends Binder {
		public SoundService getService() {
			return SoundService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The same group keeps playing where it is; another group starts its own track.
	 */
	public void play(String musicGroup) {
		if (musicGroup == null || (musicGroup.equals(this.musicGroup) && isPlaying())) {
			return;
		}
		stop();
		int trackId = getResources().getIdentifier("music_" + musicGroup, "raw", getPackageName());
		if (trackId != 0) {
			player = MediaPlayer.create(this, trackId);
			player.setLooping(true);
			player.start();
			this.musicGroup = musicGroup;
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		musicGroup = null;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
