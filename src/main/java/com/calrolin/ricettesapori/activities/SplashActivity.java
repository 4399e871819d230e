/*
 * Splash screen that gathers startup data, then opens the next screen and finishes. onCreate
 * copies the action and file_path extras and registers the arena observer. It requests arena auth
 * after a delay, asks the web service for the recipe of the day and starts DBUpdateManager.
 * arenaAuthReceived and recipeOfDayLoaded are set on success or failure, each time followed by
 * checkBriefingOperationsCompleted, which moves on only when both are true. On the first use of a
 * day, the home recipe list is reshuffled through DBQueryHandler. launchActivityAndFinish then
 * loads categories and regions into MainActivity's static maps and starts nextIntent with the
 * notification extras.
 */
package com.calrolin.ricettesapori.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.core.BDArenaSettings;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.db.DBUpdateManager;
import com.calrolin.ricettesapori.listeners.SplashDataManager;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Target;

import io.fabric.sdk.android.Fabric;

import it.solladex.ricettesapori.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class SplashActivity extends Activity implements SplashDataManager.SplashDataListener {

    public static final int REQUEST_CAMERA_PERMISSION_CODE = 1;
    public static final int REQUEST_READ_EXTERNAL_PERMISSION_CODE = 2;
    public static final int REQUEST_WRITE_EXTERNAL_PERMISSION_CODE = 3;

    /**
     * Milliseconds to wait before the arena auth request is posted; the flow cannot continue until
     * that auth answers.
     */
    private static int SPLASH_TIMEOUT = 2000;

    private WSManagerHandler wsHandler;
    private DBQueryHandler queryHandler;
    private ArenaHandler arenaHandler;

    private Intent nextIntent;

    private ImageView splashBG;
    private Target target;
    private String splashUrl;

    private boolean arenaAuthReceived = false;
    private boolean recipeOfDayLoaded = false;

    /**
     * -1 means "no recipe of the day" and stays so when the web service call fails; list building
     * skips the prepend in that case.
     */
    private int recipeOfDayId = -1;
    /**
     * Stays null when the splash was launched without extras, and then nothing is merged into
     * nextIntent.
     */
    private Bundle argsToMain = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle args = getIntent().getExtras();
            // Bundle.getInt returns 0 for a missing key, so "action" is always forwarded, as 0
            // when absent.
            Integer action = args.getInt("action");
            String filePath = args.getString("file_path");

            argsToMain = new Bundle();
            argsToMain.putInt("action", action);
            argsToMain.putString("file_path", filePath);
        }

        splashBG = (ImageView) findViewById(R.id.splash_bg);

        wsHandler = new WSManagerHandler();
        arenaHandler = new ArenaHandler();

        // The observer is registered before auth is requested so the answer is not missed;
        // onDestroy unregisters it.
        BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
        BDArenaSettings.setShowNotificationPanel(false);

        // Created in onCreate, this Handler posts to the main thread, so requestAuth runs there
        // after SPLASH_TIMEOUT.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BDArenaConnector.getInstance().requestAuth();
            }
        }, SPLASH_TIMEOUT);

        WSManager wsManager = new WSManager(wsHandler);
        // The recipe-of-day answer arrives in WSManagerHandler. The DBUpdateManager request below
        // is not waited on by this screen.
        wsManager.getRecipeOfDay(this);
        DBUpdateManager dbUpdateManager = DBUpdateManager.getInstance(this);
        dbUpdateManager.requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh SplashDataManager is created with this activity as listener, and the current
        // image is read from the static getSplashImage right away.
        new SplashDataManager(this, this);
        Bitmap splashImage = SplashDataManager.getSplashImage();
        splashBG.setImageBitmap(splashImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
    }

    /**
     * Called by both handlers; it does nothing until both the arena auth and the recipe-of-day
     * flags are set.
     */
    public void checkBriefingOperationsCompleted() {
        if (arenaAuthReceived && recipeOfDayLoaded) {

            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date();
            // The date is formatted as yyyy/MM/dd so it can be compared as a string with the last
            // saved use.
            String today = dateFormat.format(date);

            // An empty saved value marks the very first use. Only the "standard" version string
            // sends that user to WelcomeActivity, and every other case goes to MainActivity.
            if (!SettingsManager.getLatestSavedUse(this).equals(today)) {
                if (SettingsManager.getLatestSavedUse(this).isEmpty()) {
                    if (getString(R.string.version).equals("standard")) {
                        nextIntent = new Intent(this, WelcomeActivity.class);
                    } else {
                        nextIntent = new Intent(this, MainActivity.class);
                    }
                } else {
                    nextIntent = new Intent(this, MainActivity.class);
                }

                // The date is saved before the recipe query, so a failed query still counts the
                // day as used and no reshuffle happens again that day.
                SettingsManager.setLatestSavedUse(this, today);
                queryHandler = new DBQueryHandler();
                DBManager dbManager = new DBManager(this, queryHandler);
                dbManager.getAllRecipes();
            } else {
                // On a day that is already recorded, the reshuffle is skipped and the home list
                // from earlier is kept.
                nextIntent = new Intent(this, MainActivity.class);
                launchActivityAndFinish();
            }
        }
    }

    private void launchActivityAndFinish() {

        // Categories are loaded first and regions after, through initRegions. A failed category
        // query still moves on, leaving MainActivity.categories as it was.
        DBManager dbManager = new DBManager(this, new DBQueryAdapter() {

            @Override
            public void onCategoriesLoaded(HashMap<Integer, String> categories) {
                MainActivity.categories = categories;
                initRegions();
            }

            @Override
            public void onQueryFailed(String query) {
                initRegions();
            }
        });

        dbManager.getAllCategory();
    }

    private void initRegions() {
        DBManager dbManager = new DBManager(this, new DBQueryAdapter() {

            @Override
            public void onRegionsLoaded(HashMap<Integer, String> regions) {
                MainActivity.regions = regions;

                // Notification extras are forwarded only when MainActivity.fromNotification is
                // set. A "review" type forwards open_dialog and type; any other type forwards
                // open_dialog and id_recipe, but only when id_recipe is present.
                if (MainActivity.fromNotification && getIntent().getExtras() != null) {
                    Bundle bundle = getIntent().getExtras();
                    String type = bundle.getString("type");

                    if (type != null && type.equalsIgnoreCase("review")) {
                        nextIntent.putExtra("open_dialog", bundle.getBoolean("open_dialog"));
                        nextIntent.putExtra("type", bundle.getString("type"));
                    } else {
                        String idRecipe = bundle.getString("id_recipe");

                        if (idRecipe != null) {
                            nextIntent.putExtra("open_dialog", bundle.getBoolean("open_dialog"));
                            nextIntent.putExtra("id_recipe", bundle.getString("id_recipe"));
                        }
                    }
                }

                // argsToMain is merged last, so its action and file_path replace any same-named
                // keys already on nextIntent.
                if (argsToMain != null) {
                    nextIntent.putExtras(argsToMain);
                }

                startActivity(nextIntent);
                // overridePendingTransition is called right after startActivity so the fade
                // applies to this switch.
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                finish();
            }

            @Override
            public void onQueryFailed(String query) {
                // Without regions the next screen still gets the notification extras.
                onRegionsLoaded(MainActivity.regions);
            }
        });

        dbManager.getAllRegion();
    }

    /**
     * Creates a new SplashDataManager and shows its current image whenever the splash data
     * finishes loading.
     */
    @Override
    public void onSplashDidLoad() {
        if (splashBG != null) {
            new SplashDataManager(this, this);
            splashBG.setImageBitmap(SplashDataManager.getSplashImage());
        }
    }

    @Override
    public void onSplashLoadFailed() {
        // Failure takes the same path as success, so whatever getSplashImage returns is shown
        // either way.
        if (splashBG != null) {
            new SplashDataManager(this, this);
            splashBG.setImageBitmap(SplashDataManager.getSplashImage());
        }
    }

    private class WSManagerHandler extends WSManagerAdapter {

        @Override
        public void onRecipeOfDayDidLoad(String operation, int idRecipe) {
            // Only the GetRecipeOfDay operation is handled, matched as a substring of the
            // operation URL.
            if (operation.contains("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay")) {
                recipeOfDayId = idRecipe;
                recipeOfDayLoaded = true;

                ArrayList<String> recipesId = SettingsManager.getHomeRecipesList(SplashActivity.this);

                // The loop runs backwards so removals don't shift indices it has yet to visit, and
                // it removes every copy of the id. With ["5","12","7"] and id 12 the list becomes
                // ["12","5","7"]. Every stored entry must be numeric or parseInt throws.
                for (int i = recipesId.size() - 1; i >= 0; i--) {
                    if (Integer.parseInt(recipesId.get(i)) == recipeOfDayId) {
                        recipesId.remove(i);
                    }
                }

                if (recipeOfDayId != -1) {
                    recipesId.add(0, String.valueOf(recipeOfDayId));
                }

                SettingsManager.setHomeRecipesList(SplashActivity.this, recipesId);

                // The flag is set before the check so that this call can complete the pair if
                // arena auth already arrived.
                checkBriefingOperationsCompleted();
            }
        }

        @Override
        public void onWSError(String operation, String message) {
            if (operation.contains("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay")) {
                // An error still counts as loaded so startup isn't blocked; recipeOfDayId stays -1
                // and no recipe is prepended.
                recipeOfDayLoaded = true;
                checkBriefingOperationsCompleted();
            }
        }
    }

    private class ArenaHandler extends BDArenaConnectorAdapter {

        @Override
        public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData playerData, boolean explicitSignInRequired, boolean subscribeToEvents) {
            // Failed auth counts as received too, so the splash moves on without an arena login.
            arenaAuthReceived = true;
            checkBriefingOperationsCompleted();
        }

        @Override
        public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError error) {
            arenaAuthReceived = true;
            checkBriefingOperationsCompleted();
        }
    }

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
            // The recipe of the day is filtered out of the shuffled list and put in front. For ids
            // 3, 8 and 12 with recipe of the day 8, a shuffle of 12, 8, 3 becomes ["8","12","3"].
            // The recipe of the day is added even if the database does not return it.
            Collections.shuffle(recipesList);
            ArrayList<String> recipesId = new ArrayList<>();

            for (int i = 0; i < recipesList.size(); i++) {
                if (Integer.parseInt(recipesList.get(i).getId()) != recipeOfDayId) {
                    recipesId.add(recipesList.get(i).getId());
                }
            }

            if (recipeOfDayId != -1) {
                recipesId.add(0, String.valueOf(recipeOfDayId));
            }

            SettingsManager.setHomeRecipesList(SplashActivity.this, recipesId);
            launchActivityAndFinish();

        }

        @Override
        public void onQueryFailed(String query) {
            // A failed query keeps the previously saved home list and still continues to the next
            // screen.
            launchActivityAndFinish();
        }
    }
}
