// Stand-in for the OneSignal 3.x result of opening a notification.
package com.onesignal;

public class OSNotificationOpenResult {
	public OSNotification notification;

	public OSNotificationOpenResult(OSNotification notification) {
		this.notification = notification;
	}
}
