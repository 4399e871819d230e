/*
 * Reads display metrics from the context's resources to turn dp into pixels and report the screen
 * size in pixels.
 */
package com.calrolin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenManager {

	public static int parseDP(int dp, Context context) {
		// Adds 0.5 before truncating, to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen height without the status bar.
	 */
	public static int getVisibleScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// An id of 0 means the platform has no such dimen, and then nothing is subtracted.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return metrics.heightPixels - (id > 0 ? context.getResources().getDimensionPixelSize(id) : 0);
	}
}
