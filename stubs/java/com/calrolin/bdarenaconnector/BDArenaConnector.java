// Stand-in for the BDArena connector (the maker's sign-in/profile service). A local player signs in or
// out through BDArenaConsoleController; it is kept in SharedPreferences. The player accounts (nickname,
// age, gender, avatar) are those of players.json beside this class. Events reach the observers on the
// main looper. Ads: requestBannerAd shows a plain placeholder ad (ad_banner.png beside this class).
package com.calrolin.bdarenaconnector;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

public class BDArenaConnector {
	private static BDArenaConnector instance;
	private final ArrayList<BDArenaConnectorAdapter> observers = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences prefs;
	private final Map<Integer, JSONObject> accounts = new HashMap<>();

	private BDArenaConnector() {
		try (InputStream in = BDArenaConnector.class.getResourceAsStream("players.json")) {
			JSONArray players = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < players.length(); i++) accounts.put(players.getJSONObject(i).getInt("auid"), players.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException("players.json", e);
		}
	}

	/** The account's player data, with the given nickname when there is one; null for an unknown auid. */
	private BDArenaPlayerData player(int auid, String nickname) {
		JSONObject a = accounts.get(auid);
		if (a == null) return null;
		return new BDArenaPlayerData(auid, nickname != null ? nickname : a.optString("nickname"), true,
				a.optString("avatar"), a.optInt("age"), a.optString("gender"));
	}

	public static synchronized BDArenaConnector getInstance() {
		if (instance == null) instance = new BDArenaConnector();
		return instance;
	}

	public static void initializeWithAppKey(Context context, String appKey, boolean debug) {
		getInstance().prefs = context.getApplicationContext().getSharedPreferences("bdarena", Context.MODE_PRIVATE);
	}

	public void registerEventsObserver(BDArenaConnectorAdapter observer) {
		if (!observers.contains(observer)) observers.add(observer);
	}

	public void unregisterEventsObserver(BDArenaConnectorAdapter observer) {
		observers.remove(observer);
	}

	public boolean isLocalPlayerAuthenticated() {
		return getLocalPlayerData() != null;
	}

	public boolean isLocalPlayerRegistered() {
		return getLocalPlayerData() != null;
	}

	public BDArenaPlayerData getLocalPlayerData() {
		if (prefs == null || !prefs.contains("auid")) return null;
		return player(prefs.getInt("auid", 0), prefs.getString("nickname", ""));
	}

	public void requestAuth() {
		final BDArenaPlayerData player = getLocalPlayerData();
		dispatch(o -> {
			if (player != null) o.arenaConnectorAuthReceivedForLocalPlayerWithData(player, false, true);
			else o.arenaConnectorAuthFailedForLocalPlayerWithError(new BDArenaError("No local player signed in"));
		});
	}

	public void getDataForPlayersWithAuid(ArrayList<Integer> auids) {
		BDArenaPlayerData local = getLocalPlayerData();
		final List<BDArenaPlayerData> players = new ArrayList<>();
		for (Integer auid : auids) {
			BDArenaPlayerData p = local != null && local.getAuid() == auid ? local : player(auid, null);
			if (p != null) players.add(p);
		}
		dispatch(o -> o.arenaConnectorGetPlayersDataSuccessfullyCompletedWithArray(players));
	}

	/** Shows the placeholder banner ad in the target view and tells the observers. */
	public void requestBannerAd(final LinearLayout targetView) {
		if (targetView.getChildCount() == 0) {
			ImageView ad = new ImageView(targetView.getContext());
			ad.setAdjustViewBounds(true);
			try (InputStream in = BDArenaConnector.class.getResourceAsStream("ad_banner.png")) {
				ad.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (Exception e) {
				dispatch(o -> o.arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(targetView, new BDArenaError(e.toString())));
				return;
			}
			targetView.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		targetView.setVisibility(View.VISIBLE);
		dispatch(o -> o.arenaAdvConnectorDidReceiveAdForBannerView(targetView));
	}

	/** Used by the console: signs the local player in (nickname != null) or out, and tells the observers. */
	public void setLocalPlayer(Context context, int auid, String nickname) {
		if (prefs == null) initializeWithAppKey(context, null, false);
		if (nickname == null) {
			prefs.edit().clear().apply();
			dispatch(BDArenaConnectorAdapter::arenaConnectorLogoutSuccess);
		} else {
			prefs.edit().putInt("auid", auid).putString("nickname", nickname).apply();
			final BDArenaPlayerData player = getLocalPlayerData();
			dispatch(o -> o.arenaConnectorLoginSuccessForLocalPlayerWithData(player));
		}
	}

	private void dispatch(final Consumer<BDArenaConnectorAdapter> event) {
		handler.post(() -> {
			for (BDArenaConnectorAdapter o : new ArrayList<>(observers)) event.accept(o);
		});
	}
}
