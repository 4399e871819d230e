/*
 * Keeps two keys per item in a private SharedPreferences file named from the app key. itemId_start
 * holds the time the current period began, and itemId_count holds the displays counted in it.
 * initializeWithAppKey must run before getInstance, which returns null until then.
 */
package com.zenvotor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local frequency cap: each item may be displayed at most MAX_DISPLAYS times per PERIOD_MS,
 * counted in SharedPreferences from its first display in the period.
 */
public class FrequencyCapManager {
	
	private static final int MAX_DISPLAYS = 3;
	private static final long PERIOD_MS = 24 * 60 * 60 * 1000L;
	private static final int SKIP_AFTER_SECS = 5;
	
	private static FrequencyCapManager instance;
	
	private SharedPreferences preferences;
	
	private FrequencyCapManager(Context context, String appKey) {
		preferences = context.getSharedPreferences("frequency_cap_" + appKey, Context.MODE_PRIVATE);
	}
	
	public static void initializeWithAppKey(String appKey, Context context) {
		// Keeps the application context, so the static instance holds no activity.
		instance = new FrequencyCapManager(context.getApplicationContext(), appKey);
	}
	
	public static FrequencyCapManager getInstance() {
		return instance;
	}
	
	/**
	 * The same 5 seconds for every item.
	 */
	public int getSkipAfterSecsValueForItemWithId(String itemId) {
		return SKIP_AFTER_SECS;
	}
	
	public boolean canDisplayItemWithId(String itemId) {
		// An item never shown has start 0, so its period counts as over and it may show. Otherwise
		// it is allowed while fewer than 3 displays are counted. For example, a fourth display in
		// the same period is refused until 24 hours after the first.
		return isPeriodOver(itemId) || preferences.getInt(itemId + "_count", 0) < MAX_DISPLAYS;
	}
	
	public void setDisplayConsumedForItemWithId(String itemId) {
		if (isPeriodOver(itemId)) {
			// A display after the period has ended opens a new period starting now with count 1,
			// rather than resetting on a fixed clock.
			preferences.edit().putLong(itemId + "_start", System.currentTimeMillis()).putInt(itemId + "_count", 1).commit();
		}
		else {
			preferences.edit().putInt(itemId + "_count", preferences.getInt(itemId + "_count", 0) + 1).commit();
		}
	}
	
	private boolean isPeriodOver(String itemId) {
		long start = preferences.getLong(itemId + "_start", 0);
		return System.currentTimeMillis() - start >= PERIOD_MS;
	}

}
