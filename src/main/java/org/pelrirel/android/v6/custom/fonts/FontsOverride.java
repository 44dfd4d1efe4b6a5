package org.pelrirel.android.v6.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Puts a font from the assets into one of Typeface's static slots, so every view that asks for
 * that typeface (for example android:typeface="monospace") gets the asset font instead.
 */
public final class FontsOverride {

	private static final String TAG = "FontsOverride";

	private FontsOverride() {
	}

	/**
	 * typefaceSlot is the name of the static field, e.g. "MONOSPACE". A slot that does not exist
	 * or cannot be written is logged and the system font stays.
	 */
	public static void setDefaultFont(Context context, String typefaceSlot, String assetPath) {
		Typeface font = Typeface.createFromAsset(context.getAssets(), assetPath);
		try {
			Field slot = Typeface.class.getDeclaredField(typefaceSlot);
			slot.setAccessible(true);
			slot.set(null, font);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "No typeface slot " + typefaceSlot, e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Typeface slot " + typefaceSlot + " is not writable", e);
		}
	}
}
