/*
 * Robolectric tests that launch the app through AppHost and check what the startup sync leaves
 * behind: the recipe of the day heading Home, the splash image saved to the files directory and
 * shown, server-only rows in the recipe table, and favourite marks that survive later syncs.
 * Helpers read Home's list adapter from the content fragment FragmentsManager holds and type into
 * Home's search. They load favourites through DBManager callbacks that fill the shared field
 * found, which is polled with AppHost.until. The expected recipe of the day is asked of the server
 * directly rather than fixed in the test.
 */
package com.calrolin.ricettesapori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.calrolin.host.AppHost;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.activities.WelcomeActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.HomeFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.onesignal.OneSignal;

import it.solladex.ricettesapori.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recipe of the day, the splash image and the catalogue sync against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Application context shared by every DBManager and SettingsManager call in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Slot filled by DBManager callbacks; each query sets it to null first so the poll waits for
     * that query's answer rather than an older one.
     */
    private ArrayList<Recipe> found;

    /**
     * Assumes Home is the content fragment: any other fragment there makes the cast throw
     * ClassCastException.
     */
    private ListAdapter home() {
        return ((HomeFragment) FragmentsManager.getInstance().getContentFragment()).getListAdapter();
    }

    /** The first recipe row of Home (the in-evidence pager may come before it). */
    private String firstHomeRecipe() {
        ListAdapter list = home();
        // Non-Recipe rows such as the pager entry are skipped; a null adapter or a list without a
        // Recipe row gives null, which callers poll on.
        for (int i = 0; list != null && i < list.getCount(); i++)
            if (list.getItem(i) instanceof Recipe) return ((Recipe) list.getItem(i)).getId();
        return null;
    }

    /** Types in Home's search field; true when a recipe of that name is listed. */
    private boolean homeSearchFinds(MainActivity main, String text, String name) throws Exception {
        // The right button is clicked before the text is set, and the list is then polled with
        // AppHost.until instead of being read once.
        main.getRightBTN().performClick();
        main.getSearchET().setText(text);
        // Returns until's result, so a search that never lists the name yields false and the
        // caller's assertTrue reports it.
        return AppHost.until(() -> {
            ListAdapter list = home();
            for (int i = 0; list != null && i < list.getCount(); i++)
                if (list.getItem(i) instanceof Recipe && name.equals(((Recipe) list.getItem(i)).getName())) return true;
            return false;
        });
    }

    private ArrayList<Recipe> favourites() throws Exception {
        found = null;
        new DBManager(app, new DBQueryAdapter() {
            @Override public void onFavouritesRecipesLoaded(ArrayList<Recipe> l) { found = l; }
            // A failed query becomes an empty list, so the wait below ends and the caller sees no
            // favourites instead of a timeout.
            @Override public void onQueryFailed(String q) { found = new ArrayList<>(); }
        }).getFavouritesRecipes();
        assertTrue(AppHost.until(() -> found != null));
        return found;
    }

    /** The first sync has stored its time. */
    private boolean synced() {
        // The stored last-update value differs from SettingsManager.DEFAULT_DATE only once a sync
        // has written its own time.
        return !SettingsManager.getLastUpdateData(app).equals(SettingsManager.DEFAULT_DATE);
    }

    private static int serverRecipeOfDay() throws Exception {
        // The date parameter is whole seconds since the epoch, e.g. 5,999 ms gives 5.
        URL url = new URL("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay?lang=it&date=" + System.currentTimeMillis() / 1000);
        // The "\\A" delimiter makes next() return the whole response as one token;
        // try-with-resources closes the scanner and with it the stream.
        try (Scanner in = new Scanner(url.openStream()).useDelimiter("\\A")) {
            // getInt throws JSONException if the reply has no recipe_id, failing the test.
            return new JSONObject(in.next()).getInt("recipe_id");
        }
    }

    @Test
    public void recipeOfDayLeadsHomeAndSplashImageComesFromServer() throws Exception {
        // The collector runs as on a device: the splash download must still land.
        Thread gc = new Thread(() -> { while (!Thread.interrupted()) { System.gc(); try { Thread.sleep(20); } catch (InterruptedException e) { return; } } });
        // Daemon, so the collector loop cannot keep the JVM alive if interrupt is never reached.
        gc.setDaemon(true);
        gc.start();
        try {
            Activity welcome = AppHost.launch();
            File splash = new File(app.getFilesDir(), "splash_bg.png");
            // Waits until the file has content, not just until it exists.
            assertTrue("splash image saved", AppHost.until(() -> splash.length() > 0));
            AppHost.run(300);
            ImageView bg = welcome.findViewById(R.id.welcome_bg);
            // Equal widths between the decoded file and the shown bitmap are taken as evidence
            // that the welcome background came from the saved file.
            assertEquals(BitmapFactory.decodeFile(splash.getPath()).getWidth(), ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
        } finally {
            // Interrupting ends the loop either at the while check or through the
            // InterruptedException thrown by sleep.
            gc.interrupt();
        }
        AppHost.launchMain();
        assertTrue(AppHost.until(() -> firstHomeRecipe() != null));
        // Home's first recipe row must match the id the server reports for today.
        assertEquals(String.valueOf(serverRecipeOfDay()), firstHomeRecipe());
    }

    @Test
    public void syncBringsRecipeOnlyTheServerHolds() throws Exception {
        MainActivity main = AppHost.launchMain();
        assertTrue(homeSearchFinds(main, "pistacchi", "Trofie al pesto di pistacchi"));
        // No listener is needed: the manager is used only to open the database for a direct query.
        DBManager db = new DBManager(app, null);
        try (android.database.Cursor row = db.getReadableDatabase().rawQuery("SELECT course, cousine FROM recipe WHERE id = 901", null)) {
            assertTrue(row.moveToFirst());
            // Column values are read as strings, so the stored course and cousine compare as "5"
            // and "15".
            assertEquals("5", row.getString(0));
            assertEquals("15", row.getString(1));
        }
        db.close();
    }

    @Test
    public void failingServerLetsSplashMoveOnAndNextLaunchSyncs() throws Exception {
        // These three endpoints fail, so the splash has to move on without the recipe of the day,
        // the catalogue data or the image.
        AppHost.server().setFailing("GetRecipeOfDay", "GetData", "GetSplash");
        try {
            assertTrue(AppHost.launch() instanceof WelcomeActivity);
        } finally {
            // Runs in finally so a failing assertion does not leave the endpoints failing for the
            // launches below.
            AppHost.server().setFailing();
        }
        MainActivity main = AppHost.launchMain();
        assertTrue(AppHost.until(() -> firstHomeRecipe() != null));
        // After a launch with a working server, Home again shows the server's recipe of the day
        // and the server-only recipe is searchable.
        assertEquals(String.valueOf(serverRecipeOfDay()), firstHomeRecipe());
        assertTrue(homeSearchFinds(main, "pistacchi", "Trofie al pesto di pistacchi"));
    }

    @Test
    public void laterSyncsWriteOnlyNewerRowsAndBundledJsonOnce() throws Exception {
        AppHost.launch();
        // Favourite marks are set only after the first sync, so they land on rows that sync
        // already wrote.
        assertTrue(AppHost.until(this::synced));
        // 901 came from GetData, 112 from the bundled recipe.json.
        for (String id : new String[]{"901", "112"}) {
            found = null;
            new DBManager(app, new DBQueryAdapter() {
                // onFavouriteRecipeUpdated has no data; an empty list just makes found non-null as
                // a done flag.
                @Override public void onFavouriteRecipeUpdated() { found = new ArrayList<>(); }
                // A failure leaves found null, so the wait below times out and its assertion
                // fails.
                @Override public void onQueryFailed(String q) { }
            }).updateFavouriteRecipe(id, "1");
            assertTrue(AppHost.until(() -> found != null));
        }
        AppHost.launchMain();
        // Gives the sync started by this launch time to finish before favourites are read.
        AppHost.run(2000);
        ArrayList<String> ids = new ArrayList<>();
        for (Recipe r : favourites()) ids.add(r.getId());
        assertTrue(ids.toString(), ids.contains("901") && ids.contains("112"));
        // A sync that rewrites 901 keeps its favourite mark.
        SettingsManager.setLastUpdateData(app, "2020-01-01 00:00");
        AppHost.launch();
        // Waits until the sync has stored a new time in place of the rolled-back one.
        assertTrue(AppHost.until(() -> !SettingsManager.getLastUpdateData(app).startsWith("2020")));
        ids.clear();
        for (Recipe r : favourites()) ids.add(r.getId());
        assertTrue(ids.toString(), ids.contains("901"));
    }

    @Test
    public void splashAgainInTheSameProcessSyncsAndGoesOn() throws Exception {
        AppHost.launch();
        assertTrue(AppHost.until(this::synced));
        // A tapped push starts the splash again while the process (and DBUpdateManager) lives on.
        OneSignal.openNotification(new JSONObject());
        // The opened notification has to lead to MainActivity, and it must not be finishing once
        // the splash's sync is done.
        MainActivity main = AppHost.follow(MainActivity.class);
        AppHost.run(2000);
        assertFalse(main.isFinishing());
        // A recipe found by search proves the catalogue is still usable after the second splash.
        assertTrue(homeSearchFinds(main, "fichi", "Crostata di fichi"));
    }
}
