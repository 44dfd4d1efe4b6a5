package org.pelrirel.android.v6.util;

/**
 * Log and fragment tags made from class names.
 */
public final class Tags {

	private Tags() {
	}

	public static String getTag(Object object) {
		return getTag(object.getClass());
	}

	/**
	 * The simple name, or the full name for anonymous classes, whose simple name is empty.
	 */
	public static String getTag(Class<?> clazz) {
		String name = clazz.getSimpleName();
		if (name.length() == 0) {
			name = clazz.getName();
		}
		return name;
	}
}
