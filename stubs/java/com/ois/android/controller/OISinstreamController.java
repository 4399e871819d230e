// Stand-in for the OIS instream (preroll) ad controller. No network and no ad view: onBeforeContent()
// tells the listener, on the main looper, that the prerolls were shown (willShowAd) and that the content
// may start (proceedStart).
package com.ois.android.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OISinstreamController {
	public interface ResponseListener {
		void updateProgress(int duration, int currentTime, int remaining);
		void linearPreparedToPlay();
		boolean handleClickThru(String url);
		void showControls();
		void hideControls();
		void pauseContent(boolean pause);
		int[] updateDimensions(int width, int height);
		void midrollIsActive(boolean isActive);
		void willShowAd();
		void proceedStart();
		void proceedEnd();
		void didFailLoad();
	}

	public static class Config {
		boolean countdownEnabled, showLoadingView;
		String countdownText, clickThruAlertTitle, clickThruAlertMessage, clickThruAlertOpenButtonTitle, clickThruAlertCancelButtonTitle;
		int linearCloseButtonDelay;
		final ArrayList<String> prerolls = new ArrayList<>();

		public void setCountdownEnabled(boolean enabled) { countdownEnabled = enabled; }
		public void setCountdownText(String text) { countdownText = text; }
		public void setClickThruAlertTitle(String text) { clickThruAlertTitle = text; }
		public void setClickThruAlertMessage(String text) { clickThruAlertMessage = text; }
		public void setClickThruAlertOpenButtonTitle(String text) { clickThruAlertOpenButtonTitle = text; }
		public void setClickThruAlertCancelButtonTitle(String text) { clickThruAlertCancelButtonTitle = text; }
		public void setLinearCloseButtonDelay(int seconds) { linearCloseButtonDelay = seconds; }
		public void setShowLoadingView(boolean show) { showLoadingView = show; }
		public void addPreroll(String url) { prerolls.add(url); }
	}

	private final Config config = new Config();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ResponseListener listener;

	public OISinstreamController(Context context, ViewGroup container) {
	}

	public Config config() {
		return config;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public void onBeforeContent() {
		handler.post(() -> {
			if (listener == null) return;
			if (!config.prerolls.isEmpty()) listener.willShowAd();
			listener.proceedStart();
		});
	}

	public void resize() {
	}
}
