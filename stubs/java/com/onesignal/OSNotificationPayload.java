// Stand-in for the OneSignal 3.x notification payload.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	public JSONObject additionalData;
}
