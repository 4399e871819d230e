// Stand-in for the Google Analytics tracker: records the screen views it is sent (getScreenViews()).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	private String screenName;
	private final List<String> screenViews = new ArrayList<>();

	Tracker(String trackingId) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		if ("screenview".equals(params.get("&t"))) screenViews.add(screenName);
	}

	public List<String> getScreenViews() {
		return screenViews;
	}
}
