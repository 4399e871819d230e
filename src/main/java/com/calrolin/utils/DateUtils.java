/*
 * Thin wrappers over the system clock and SimpleDateFormat; a new formatter is built on every
 * call, so none is shared between threads.
 */
package com.calrolin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static long getCurrentMillisec() {
		return System.currentTimeMillis();
	}

	public static String dateToString(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}
}
