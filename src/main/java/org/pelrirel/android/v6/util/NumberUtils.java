package org.pelrirel.android.v6.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number texts for resources and counts. Digits stay ASCII in every app language.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * Thousands grouped with commas: 1234567 gives "1,234,567".
	 */
	public static String formatResource(long value) {
		return getGroupingFormat(',').format(value);
	}

	/**
	 * Thousands grouped with spaces: 1234567 gives "1 234 567".
	 */
	public static String formatNumberWithSpaces(long value) {
		return getGroupingFormat(' ').format(value);
	}

	/**
	 * The same for a number with a fraction, kept to two decimals: 1234.125 gives "1 234.12".
	 */
	public static String formatNumberWithSpaces(double value) {
		DecimalFormat format = getGroupingFormat(' ');
		format.applyPattern("#,##0.##");
		return format.format(value);
	}

	/**
	 * The same for a number already written out: "1234567" gives "1 234 567". Text that is not a
	 * whole number comes back as it is.
	 */
	public static String formatNumberWithSpaces(String value) {
		try {
			return formatNumberWithSpaces(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * The format of formatResource, for animated counters.
	 */
	public static NumberFormat getFormatterForResource() {
		return getGroupingFormat(',');
	}

	private static DecimalFormat getGroupingFormat(char separator) {
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
		symbols.setGroupingSeparator(separator);
		return new DecimalFormat("#,##0", symbols);
	}
}
