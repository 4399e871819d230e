/*
 * Sets up the app's process-wide services when it starts: OneSignal push handling, the arena
 * connector, the image loader, the special-campaign image sync, the web-service and database
 * handlers and the frequency cap manager. It keeps a static reference to itself and to the current
 * MainActivity, so other code can reach analytics trackers, the arena console and banner refreshes
 * through getApplication(). The special-campaign callbacks form a loop: every completed or failed
 * sync refreshes the banner on the UI thread and schedules the next synchronizeImages() call, one
 * hour after success or thirty seconds after failure.
 */
package com.calrolin.ricettesapori;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.baoyz.actionsheet.R;
import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.receivers.OneSignalNotificationOpenedHandler;
import com.calrolin.ricettesapori.ws.WSManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.onesignal.OneSignal;
import com.zenvotor.utils.FrequencyCapManager;
import com.zenvotor.utils.SpecialCampaignManager;
import com.zenvotor.utils.SpecialCampaignManagerListener;
import com.zenvotor.utils.SpecialImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RicetteSaporiApplication extends Application implements SpecialCampaignManagerListener {

	private static final String GLOBAL_PROPERTY_ID = "UA-XXXXXXXX-X";

	public final static int RECIPE = 0;
	public final static int INGREDIENT =1;
	public final static int INGREDIENTS_LIST =2;

	/**
	 * The Spanish and Portuguese codes are "sp" and "po", not the ISO two-letter codes, so compare
	 * against these constants rather than locale values.
	 */
	public static final String LANG_EN = "en";
	public static final String LANG_ES = "sp";
	public static final String LANG_PT = "po";
	public static final String LANG_RU = "ru";

	public static final String VERSION_STANDARD = "standard";
	public static final String VERSION_INTERNATIONAL = "international";
	
	public enum TrackerName {
		GLOBAL_TRACKER,APP_TRACKER, 
	}
	
	private static RicetteSaporiApplication instance;
	/**
	 * Set from outside through setMainActivity and may be null, so every use below checks it
	 * first.
	 */
	private MainActivity mainActivity;
	
	/**
	 * Filled in onCreate from the app_name string; it is the empty string before that.
	 */
	private static String appName = "";
	
	/**
	 * Holds at most one entry per TrackerName, added lazily by getTracker.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();

		appName = getString(R.string.app_name);

		OneSignalNotificationOpenedHandler notificationOpenedHandler = new
				OneSignalNotificationOpenedHandler(this);

		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
				.setNotificationOpenedHandler(notificationOpenedHandler)
				.setNotificationReceivedHandler(notificationOpenedHandler)
				.init();

		checkIsUpdated();

		// Assigned only after OneSignal setup and the update check, so anything those steps run
		// that calls getApplication() still gets null.
		instance = this;

		BDArenaConnector.initializeWithAppKey(this, getResources().getString(it.solladex.ricettesapori.R.string.arena_key), false);

		initImageLoader();

		initSpecialCampaign();

		WSManager.createMainHandler(this);
		DBManager.initMainHandler(this.getApplicationContext());

		//Initialize Frequency Cap Manager
		FrequencyCapManager.initializeWithAppKey("YOUR_FREQUENCY_CAP_APP_KEY", this);
	}

	private void initParse(){
    }
	
	public void initImageLoader() {
		// Destroying an initialised loader first lets this method be called again, so it can
		// re-apply the cache setting after the user changes it.
		if (ImageLoader.getInstance().isInited()){
			ImageLoader.getInstance().destroy();
		}

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(SettingsManager.getChache(this))
				.cacheOnDisk(SettingsManager.getChache(this))
				.resetViewBeforeLoading(true).delayBeforeLoading(0)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.memoryCache(new LruMemoryCache((int) Runtime.getRuntime().maxMemory()/1024)).memoryCacheExtraOptions(5000, 5000)
				.defaultDisplayImageOptions(defaultOptions).denyCacheImageMultipleSizesInMemory()
				.build();

		ImageLoader.getInstance().init(config);
		
	}

	public void toggleChannels(Context context) {
		// The subscription mirrors the stored notifications setting, so call this after that
		// setting changes.
		OneSignal.setSubscription(SettingsManager.getNotifications(context));
	}
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // The method is synchronized, so concurrent callers can't build two trackers for one id.
        // Only GLOBAL_TRACKER gets a tracker from GoogleAnalytics; any other id is stored with the
        // initial null. After the first call, later calls return the stored entry.
        if (!mTrackers.containsKey(trackerId)) {

        	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;            
            if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(GLOBAL_PROPERTY_ID);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
    
    
    
	public Map<String, String> instantiateHitBuilder(){
		// Builds a new screen-view hit map on each call with no extra fields set, for the caller
		// to fill in.
		Map<String, String> params = new HitBuilders.ScreenViewBuilder()
			.build();

		return params;
	}

	public void initSpecialCampaign() {
		ArrayList<SpecialImage> specialImages = new ArrayList<SpecialImage>();
		specialImages.add(new SpecialImage("background","SC62"));

		SpecialCampaignManager.initialize(this,
				"YOUR_SPECIAL_CAMPAIGN_APP_KEY", specialImages);
		// The listener is attached before synchronizeImages so that the first sync's callbacks
		// reach this class.
		SpecialCampaignManager.getInstance().setListener(this);
		SpecialCampaignManager.getInstance().synchronizeImages();
	}

	public void launchArenaConsole(Context context) {
		MainActivity.launchingActivity = true;
		BDArenaConsoleController arenaConsole = BDArenaConsoleController.getInstance();
		// These UI settings are static and are applied before initArenaConsole, so the console is
		// drawn with the app's colours, fonts and button drawables.
		BDArenaUISettings.setBackgroundResource(it.solladex.ricettesapori.R.drawable.bg_main);
		BDArenaUISettings.setBaseColorResource(it.solladex.ricettesapori.R.color.orange);
		BDArenaUISettings.setTextColorResource(it.solladex.ricettesapori.R.color.text_grey);
		BDArenaUISettings.setNormalTypeface(FontsManager.getMyriadProRegularFont(this));
		BDArenaUISettings.setBoldTypeface(FontsManager.getMyriadProBoldFont(this));
		BDArenaUISettings.setPrivacyPolicyTextColorResource(it.solladex.ricettesapori.R.color.orange);
		BDArenaUISettings.setLoginLogoutButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setEditRegisterButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setDialogConfirmButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setDialogCancelButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setAgeButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setGenderButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setAvatarImageBorderColorResource(it.solladex.ricettesapori.R.color.orange);
		BDArenaUISettings.setPasswordEditChangeButtonResource(it.solladex.ricettesapori.R.drawable.selector_btn_red);
		BDArenaUISettings.setShowMeSection(true);
		arenaConsole.initArenaConsole(context);
	}
	
	public static RicetteSaporiApplication getApplication(){
		return instance;
	}
	@Override
	public void synchronizationSuccessfullyCompletedAndReadyForCustomization() {
		updateSpecialCampaignView();
	}

	@Override
	public void synchronizationSuccessfullyCompletedWithNoData() {
		updateSpecialCampaignView();
	}
	@Override
	public void synchronizationFailed() {
		// Exceptions from the banner refresh are swallowed so that the retry below is still
		// scheduled.
		try {
			if (mainActivity != null) 
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainActivity.requestBannerADV();
					}
				});
		} catch (Exception e) {
		}

		Handler mainHandler = new Handler(getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The timer cancels itself inside its task, so its thread ends after the single
				// run 30000 ms (30 s) later. A sync that fails again schedules another retry, so
				// attempts repeat every 30 seconds until one completes.
				final Timer readingTimer = new Timer();  
				readingTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						readingTimer.cancel();
						SpecialCampaignManager.getInstance().synchronizeImages();
					}
				}, 30000);
			}
		});
	}
	
	// Refreshes the banner and schedules the next image sync in one hour
	private void updateSpecialCampaignView(){
		try {
			// Posting to the UI thread is needed because the sync callbacks may arrive on another
			// thread and requestBannerADV touches the activity.
			if (mainActivity != null)
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainActivity.requestBannerADV();
					}
				});
		} catch (Exception e) {
		}

		Handler mainHandler = new Handler(getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// 3600000 ms is 60 × 60 × 1000, one hour. The task runs on the Timer's own thread,
				// not the main looper, and cancels the timer after its single run.
				final Timer readingTimer = new Timer();  
				readingTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						readingTimer.cancel();
						SpecialCampaignManager.getInstance().synchronizeImages();
					}
				}, 3600000);
			}
		});
	}
	public Activity getMainActivity() {
		return mainActivity;
	}
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}


	private void checkIsUpdated(){
		// The check runs only while the stored flag is false, and both branches below set it to
		// true. If the package lookup fails, p stays null and the flag stays false, so the check
		// runs again on the next start.
		if(!SettingsManager.getIsFixedVersion2(getApplicationContext())){
			PackageInfo p = null;
			try {
				p = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(p != null){
				Log.d("First install", String.valueOf(p.firstInstallTime));
				Log.d("Last install", String.valueOf(p.lastUpdateTime));
				// Equal first-install and last-update times mean the app has not been updated
				// since install. Otherwise it was updated over an older install, and builds whose
				// lang string is "it" also store a last-update value.
				if(p.firstInstallTime == p.lastUpdateTime){
					SettingsManager.setIsFixedVersion2(getApplicationContext(), true);
				}else{
					SettingsManager.setIsFixedVersion2(getApplicationContext(), true);
					if(getString(it.solladex.ricettesapori.R.string.lang).equalsIgnoreCase("it")) {
						SettingsManager.setLastUpdateData(getApplicationContext(), "2016-02-08 00:00");
					}
				}
			}
		}
	}

	public static String getAppName() {
		return appName;
	}

	public boolean isFirstInstall(){
		// Defaults to true, so a failed package lookup is reported as a first install; it becomes
		// false only when the two timestamps differ.
		boolean result = true;
		try {
			long firstInstall =  getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
			long lastUpdate =  getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
			if(firstInstall != lastUpdate){
				result = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}
}
