/*
 * Builds and shows a titled one-button alert in a single call; the button has a null listener, so
 * tapping it only closes the dialog.
 */
package com.calrolin.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtils {

	public static void showSimpleAlert(Context context, String title, String message, String ok) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(ok, null).show();
	}
}
