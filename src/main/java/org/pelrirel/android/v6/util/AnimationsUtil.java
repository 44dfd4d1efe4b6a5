package org.pelrirel.android.v6.util;

public final class AnimationsUtil {

	/**
	 * Milliseconds of a short UI animation, such as a fade-in.
	 */
	public static final long DURATION_SHORT = 200;

	private AnimationsUtil() {
	}
}
