// Stand-in for the BDArena console (sign-in/profile screens). Without UI: opening it signs the fixed
// local player in when nobody is signed in, and signs the player out otherwise.
package com.calrolin.bdarenaconnector.modules;

import android.content.Context;

import com.calrolin.bdarenaconnector.BDArenaConnector;

public class BDArenaConsoleController {
	public static final int LOCAL_AUID = 1000;
	public static final String LOCAL_NICKNAME = "LocalPlayer";
	private static final BDArenaConsoleController instance = new BDArenaConsoleController();

	public static BDArenaConsoleController getInstance() {
		return instance;
	}

	public void initArenaConsole(Context context) {
		BDArenaConnector connector = BDArenaConnector.getInstance();
		connector.setLocalPlayer(context, LOCAL_AUID, connector.isLocalPlayerAuthenticated() ? null : LOCAL_NICKNAME);
	}
}
