/*
 * Holds a shared line-break constant; the private constructor keeps the class from being
 * instantiated.
 */
package org.pelrirel.android.v6.util;

public final class StringUtil {

	public static final String NEW_LINE = "\n";

	private StringUtil() {
	}
}
