// Stand-in for the OneSignal 3.x notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
	public OSNotificationPayload payload = new OSNotificationPayload();

	public OSNotification(JSONObject additionalData) {
		payload.additionalData = additionalData;
	}
}
