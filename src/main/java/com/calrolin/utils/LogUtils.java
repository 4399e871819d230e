/*
 * Writes text to the Android log at a chosen priority, cutting it into pieces of at most 3000
 * characters, each sent as a separate log call. The helpers fix the priority at debug or error and
 * can take the tag from the app name.
 */
package com.calrolin.utils;

import android.content.Context;
import android.util.Log;

import com.baoyz.actionsheet.R;

public class LogUtils {

	/**
	 * A 7000-character message yields three calls covering 0–3000, 3000–6000 and 6000–7000. Empty
	 * content logs nothing, and null content throws NullPointerException.
	 */
	public static void log(int logType, String TAG, String content) {
		switch (logType) {
		case Log.VERBOSE:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.v(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		case Log.DEBUG:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.d(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		case Log.INFO:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.i(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		case Log.WARN:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.w(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		case Log.ERROR:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.e(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		// Any priority other than the five handled above is logged as verbose.
		default:
			for (int i = 0; i < content.length(); i += 3000) {
				Log.v(TAG, content.substring(i,
						Math.min(content.length(), i + 3000)));
			}
			break;
		}
	}
	
	public static void logDebug(String TAG, String content){
		log(Log.DEBUG, TAG, content);
	}
	
	public static void logDebug(Context context, String content){
		// The tag is the app_name string resource in upper case.
		log(Log.DEBUG, context.getString(R.string.app_name).toUpperCase(), content);
	}
	
	public static void logError(String TAG, String content){
		log(Log.ERROR, TAG, content);
	}
	
	public static void logError(Context context, String content){
		log(Log.ERROR, context.getString(R.string.app_name).toUpperCase(), content);
	}
}
