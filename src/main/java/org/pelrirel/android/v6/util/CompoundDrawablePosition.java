package org.pelrirel.android.v6.util;

/**
 * The side of a text on which its icon stands.
 */
public enum CompoundDrawablePosition {
	LEFT, RIGHT
}
