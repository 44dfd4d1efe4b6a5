package org.pelrirel.android.v6.custom.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the interface sounds. It draws nothing and works without being attached to a window.
 * The game's own mute setting is checked by the callers.
 */
public class SoundFxComponent extends View {

	/**
	 * -1 lets the system use its default level for sound effects.
	 */
	private static final float DEFAULT_VOLUME = -1f;

	private final AudioManager audioManager;

	public SoundFxComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The system key click. The volume variant plays even when touch sounds are off in the system
	 * settings, as the game's sounds do.
	 */
	public void playButtonSound() {
		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, DEFAULT_VOLUME);
	}
}
