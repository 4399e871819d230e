// Stand-in for the BDArena connector settings.
package com.calrolin.bdarenaconnector.core;

public class BDArenaSettings {
	private static boolean showNotificationPanel = true;

	public static void setShowNotificationPanel(boolean show) {
		showNotificationPanel = show;
	}
}
