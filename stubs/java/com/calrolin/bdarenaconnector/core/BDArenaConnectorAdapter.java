// Stand-in for the BDArena connector's event observer: empty methods that the app overrides.
package com.calrolin.bdarenaconnector.core;

import android.widget.LinearLayout;

import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import java.util.List;

public class BDArenaConnectorAdapter {
	public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData playerData, boolean explicitSignInRequired, boolean subscribeToEvents) {}
	public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error) {}
	public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData playerData) {}
	public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData playerData) {}
	public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(BDArenaPlayerData playerData) {}
	public void arenaConnectorLogoutSuccess() {}
	public void arenaConnectorGetPlayersDataSuccessfullyCompletedWithArray(List<BDArenaPlayerData> players) {}
	public void arenaConnectorGetPlayersDataFailedWithError(BDArenaError error) {}
	public void arenaAdvConnectorDidReceiveAdForBannerView(LinearLayout targetView) {}
	public void arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(LinearLayout targetView, BDArenaError error) {}
}
