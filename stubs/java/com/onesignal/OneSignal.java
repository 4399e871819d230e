// Stand-in for the OneSignal 3.x push SDK: keeps the handlers given at init; receiveNotification and
// openNotification deliver a push with the given additional data to them, as the service would, while
// the device is subscribed (setSubscription).
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
	public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public interface NotificationReceivedHandler {
		void notificationReceived(OSNotification notification);
	}

	private static Builder current;

	public static Builder startInit(Context context) {
		Builder builder = new Builder();
		builder.context = context;
		return builder;
	}

	public static void setSubscription(boolean enable) {
		if (current != null)
			current.context.getSharedPreferences("onesignal", 0).edit().putBoolean("subscribed", enable).commit();
	}

	private static boolean subscribed() {
		return current != null && current.context.getSharedPreferences("onesignal", 0).getBoolean("subscribed", true);
	}

	public static void receiveNotification(JSONObject additionalData) {
		if (subscribed() && current.receivedHandler != null)
			current.receivedHandler.notificationReceived(new OSNotification(additionalData));
	}

	public static void openNotification(JSONObject additionalData) {
		if (subscribed() && current.openedHandler != null)
			current.openedHandler.notificationOpened(new OSNotificationOpenResult(new OSNotification(additionalData)));
	}

	public static class Builder {
		Context context;
		/**
		 * The option is stored but never read, so a push that arrives in focus shows nothing,
		 * unlike OneSignal, which shows an in-app alert by default.
		 */
		OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
		NotificationOpenedHandler openedHandler;
		NotificationReceivedHandler receivedHandler;

		public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
			displayOption = option;
			return this;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			openedHandler = handler;
			return this;
		}

		public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
			receivedHandler = handler;
			return this;
		}

		/**
		 * Only keeps this builder; unlike OneSignal, nothing registers with the push service.
		 */
		public void init() {
			current = this;
		}
	}
}
