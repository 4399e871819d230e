/*
 * Runs the app under Robolectric and checks its first launches, the welcome screens, the side
 * menu, the home list and the analytics and crash-report setup. Each test starts the app through
 * AppHost, drives real views with clicks and pager moves, and then reads results back from the
 * visible fragment, from SettingsManager and from the app's database. The home order comes from a
 * remote recipe-of-the-day call and the set of published rows, so several tests compare the stored
 * order with those two sources. The menu helpers need the side menu's list to hold non-menu
 * entries at its first and last positions.
 */
package com.calrolin.ricettesapori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.modules.BDArenaConsoleController;
import com.calrolin.host.AppHost;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.activities.WelcomeActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.fragments.HomeFragment;
import com.calrolin.ricettesapori.fragments.InfoFragment;
import com.calrolin.ricettesapori.fragments.OptionsFragment;
import com.calrolin.ricettesapori.fragments.RecipeDetailFragment;
import com.calrolin.ricettesapori.fragments.SearchAdvancedFragment;
import com.calrolin.ricettesapori.fragments.SearchResultFragment;
import com.calrolin.ricettesapori.fragments.WelcomeFragment;
import com.calrolin.ricettesapori.fragments.WelcomeLoggedFragment;
import com.calrolin.ricettesapori.models.MenuItem;
import com.calrolin.ricettesapori.models.Recipe;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import it.solladex.ricettesapori.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

/** Launch, welcome, side menu and top bar, home list, analytics and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application context that every settings and database read in these tests goes through.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    private static String recipeOfDay() throws Exception {
        // The query carries the current time in whole seconds, and the reply is parsed as JSON.
        URL u = new URL("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay?lang=it&date=" + System.currentTimeMillis() / 1000);
        try (Scanner s = new Scanner(u.openStream())) {
            // The "\A" delimiter makes the scanner return the whole stream as one token, so the
            // full body reaches JSONObject. The id is returned as text so it compares directly
            // with the stored home order.
            return String.valueOf(new JSONObject(s.useDelimiter("\\A").next()).getInt("recipe_id"));
        }
    }

    /**
     * Ids of every published recipe, read straight from the app's own database and used as the
     * full set the home order must draw from.
     */
    private HashSet<String> publishedIds() {
        HashSet<String> ids = new HashSet<>();
        // The second argument is the query callback; a null one is enough here because only the
        // raw database is used.
        DBManager db = new DBManager(c, null);
        try (Cursor cu = db.getReadableDatabase().rawQuery("SELECT id FROM recipe WHERE published = 1", null)) {
            while (cu.moveToNext()) ids.add(cu.getString(0));
        }
        // Closed after the cursor's try block so the cursor is released before the helper that
        // owns the database.
        db.close();
        return ids;
    }

    private static Fragment content() {
        return FragmentsManager.getInstance().getContentFragment();
    }

    private static View menuFrame(MainActivity main) {
        return main.findViewById(R.id.menu_frame);
    }

    private static ListView menuList() {
        return (ListView) FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
    }

    /** Opens the side menu with the top bar's left button and taps the row at that list position. */
    private static void tapRow(MainActivity main, int position) throws Exception {
        // The menu is opened only when its frame is hidden, because pressing the button again on
        // an open menu would not leave it open.
        if (menuFrame(main).getVisibility() != View.VISIBLE) main.getLeftBTN().performClick();
        AppHost.run(100);
        ListView lv = menuList();
        // The row view comes from the adapter itself, so the click works even when that row is
        // scrolled out of view.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        // A row tap must close the menu; the 600 ms run afterwards lets the new content fragment
        // settle before callers inspect it.
        assertTrue(AppHost.until(() -> menuFrame(main).getVisibility() == View.GONE));
        AppHost.run(600);
    }

    private static int rowOf(String name) {
        ListAdapter a = menuList().getAdapter();
        // Only positions 1 to count-2 are searched because the first and last entries are not
        // MenuItem rows. A name that matches no row fails the test with that name as the message.
        for (int p = 1; p < a.getCount() - 1; p++) if (((MenuItem) a.getItem(p)).getName().equals(name)) return p;
        throw new AssertionError(name);
    }

    /** The Recipe rows of the home list, and the in-evidence block when present. */
    private static List<String> homeIds(List<Object> inEvidence) {
        ListAdapter a = ((ListFragment) content()).getListAdapter();
        List<String> ids = new ArrayList<>();
        // The adapter's last entry is always left out. A null adapter, before the list is set,
        // gives an empty result, and the until loops below rely on that.
        for (int i = 0; a != null && i < a.getCount() - 1; i++) {
            Object o = a.getItem(i);
            if (o instanceof Recipe) ids.add(((Recipe) o).getId());
            else if (inEvidence != null) inEvidence.addAll((List<?>) o);
        }
        // Only Recipe ids are returned; the in-evidence list goes into the caller's list, which
        // callers clear before each poll.
        return ids;
    }

    @Test
    public void launchShowsWelcomeOnTheFirstRunThenHomeInTheDaysOrder() throws Exception {
        // The first launch must show the welcome screen and has already saved a home order by
        // then.
        assertTrue(AppHost.launch() instanceof WelcomeActivity);
        ArrayList<String> order = SettingsManager.getHomeRecipesList(c);
        // The recipe of the day leads, the order has no duplicates, and every id is a published
        // one; the four fixed ids must be among them.
        assertEquals(recipeOfDay(), order.get(0));
        assertEquals(order.size(), new HashSet<>(order).size());
        assertTrue(publishedIds().containsAll(order));
        assertTrue(order.containsAll(Arrays.asList("101", "110", "113", "121")));

        // A second launch skips the welcome. Entering the main screen must not rebuild the saved
        // order, and the home list shows its first id at the top once loaded.
        assertFalse(AppHost.launch() instanceof WelcomeActivity);
        AppHost.follow(MainActivity.class);
        assertTrue(content() instanceof HomeFragment);
        assertEquals(order, SettingsManager.getHomeRecipesList(c));
        assertTrue(AppHost.until(() -> !homeIds(null).isEmpty()));
        assertEquals(order.get(0), homeIds(null).get(0));
    }

    @Test
    public void theRecipeOfTheDayLeadsOnceAndANewDayBuildsANewOrder() throws Exception {
        AppHost.launch();
        String day = recipeOfDay();
        ArrayList<String> order = SettingsManager.getHomeRecipesList(c);
        order.remove(day);
        // Worked example: with the day's id d and order [d,a,b,c,e], removing d gives [a,b,c,e]
        // and inserting it twice at index 3 gives [a,b,c,d,d,e]. The next start must keep
        // [d,a,b,c,e]: d moved to the front once, the rest unchanged.
        order.addAll(3, Arrays.asList(day, day));
        SettingsManager.setHomeRecipesList(c, order);
        AppHost.launchMain();
        ArrayList<String> kept = SettingsManager.getHomeRecipesList(c);
        assertEquals(day, kept.get(0));
        assertEquals(1, Collections.frequency(kept, day));
        // removeAll drops every copy of the day's id, so the remainder is the order the app must
        // keep after its leading entry.
        order.removeAll(Collections.singleton(day));
        assertEquals(order, kept.subList(1, kept.size()));

        // The saved date is kept so the test can check that a relaunch stores it again.
        String today = SettingsManager.getLatestSavedUse(c);
        // An old saved date and a one-item list stand for an earlier day. The relaunch must throw
        // that list away and build a new one: the day's recipe first, then each published id
        // exactly once, with the date set back to today's value.
        SettingsManager.setLatestSavedUse(c, "2000/01/01");
        SettingsManager.setHomeRecipesList(c, new ArrayList<>(Arrays.asList("101")));
        assertFalse(AppHost.launch() instanceof WelcomeActivity);
        ArrayList<String> fresh = SettingsManager.getHomeRecipesList(c);
        assertEquals(day, fresh.get(0));
        assertEquals(publishedIds(), new HashSet<>(fresh));
        assertEquals(fresh.size(), new HashSet<>(fresh).size());
        assertEquals(today, SettingsManager.getLatestSavedUse(c));
    }

    @Test
    public void welcomeGreetsTheSignedInPlayerNotYouSignsOutAndEnterSignsIn() throws Exception {
        // Starting the console beforehand leaves a signed-in local player, so the welcome screen
        // shows its signed-in variant with the local nickname.
        BDArenaConsoleController.getInstance().initArenaConsole(c);
        Activity welcome = AppHost.launch();
        Fragment shown = welcome.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof WelcomeLoggedFragment);
        assertEquals(BDArenaConsoleController.LOCAL_NICKNAME, ((TextView) welcome.findViewById(R.id.line_1_tv)).getText().toString());

        // The footer signs the player out and opens a new welcome activity; the test waits for
        // that new instance, not the old one.
        welcome.findViewById(R.id.footer_tv).performClick();
        assertTrue(AppHost.until(() -> AppHost.top() != welcome && AppHost.top() instanceof WelcomeActivity));
        Activity again = AppHost.top();
        AppHost.run(300);
        assertFalse(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
        assertTrue(again.getFragmentManager().findFragmentById(R.id.content_frame) instanceof WelcomeFragment);

        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(1);
        ImageView second = again.findViewById(R.id.page_2_indicator);
        assertSame(c.getDrawable(R.drawable.indicator_pager_selected).getConstantState(), second.getDrawable().getConstantState());

        // Enter signs the player in on the way to the main screen, and the menu header then shows
        // the nickname.
        again.findViewById(R.id.enter_btn).performClick();
        MainActivity main = AppHost.follow(MainActivity.class);
        assertTrue(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
        main.getLeftBTN().performClick();
        AppHost.run(300);
        assertEquals(BDArenaConsoleController.LOCAL_NICKNAME, ((TextView) menuList().findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void skippingTheWelcomeEntersUnsignedAndLaterRunsGoStraightToHome() throws Exception {
        Activity welcome = AppHost.launch();
        // Skip goes to the home screen without signing in, and it also counts as the first run
        // being done.
        welcome.findViewById(R.id.skip_tv).performClick();
        AppHost.follow(MainActivity.class);
        assertTrue(content() instanceof HomeFragment);
        assertFalse(BDArenaConnector.getInstance().isLocalPlayerAuthenticated());
        assertFalse(AppHost.launch() instanceof WelcomeActivity);
    }

    @Test
    public void everyMenuRowAndIconOpensItsScreenWithItsTitle() throws Exception {
        MainActivity main = AppHost.launchMain();
        main.getLeftBTN().performClick();
        AppHost.run(300);
        assertEquals(View.VISIBLE, menuFrame(main).getVisibility());
        // Back with the menu open only closes it; the content fragment stays the home screen.
        AppHost.back();
        assertEquals(View.GONE, menuFrame(main).getVisibility());
        assertTrue(content() instanceof HomeFragment);

        ListAdapter rows = menuList().getAdapter();
        // The adapter's first and last entries are not rows, so 16 menu rows sit between them.
        int n = rows.getCount() - 2;
        assertEquals(16, n);
        // Rows are tapped from last to first, so the final tap is the first row. Each one must
        // show the row's fragment class, put the row name in the top bar, and lay the title out to
        // the right of the left button with a non-zero width.
        for (int p = n; p >= 1; p--) {
            MenuItem row = (MenuItem) rows.getItem(p);
            tapRow(main, p);
            assertSame(row.getName(), row.getFragmentClass(), content().getClass());
            assertEquals(row.getName(), main.getSectionTV().getText().toString());
            assertTrue(row.getName(), main.getSectionTV().getWidth() > 0 && main.getSectionLabel().getLeft() >= main.getLeftBTN().getRight());
        }
        main.getLeftBTN().performClick();
        AppHost.run(300);
        // The settings and info icons in the menu open their screens and close the menu just as
        // rows do.
        FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.settings_icon).performClick();
        AppHost.run(600);
        assertTrue(content() instanceof OptionsFragment);
        assertEquals(View.GONE, menuFrame(main).getVisibility());
        main.getLeftBTN().performClick();
        AppHost.run(300);
        FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.info_icon).performClick();
        AppHost.run(600);
        assertTrue(content() instanceof InfoFragment);
        assertEquals("Info e credits", main.getSectionTV().getText().toString());
        // Row 1 leads back to the home screen, the test's starting point.
        tapRow(main, 1);
        assertTrue(content() instanceof HomeFragment);
    }

    @Test
    public void aRowOpensFromAScreenReachedBackAndTheSelectedRowOnlyClosesTheMenu() throws Exception {
        MainActivity main = AppHost.launchMain();
        tapRow(main, rowOf(c.getString(R.string.menu_item_search_advanced)));
        Fragment search = content();
        assertTrue(search instanceof SearchAdvancedFragment);
        // Tapping the row of the screen already shown only closes the menu; assertSame checks the
        // fragment instance is unchanged.
        tapRow(main, rowOf(c.getString(R.string.menu_item_search_advanced)));
        assertSame(search, content());

        search.getView().findViewById(R.id.search_start_btn).performClick();
        AppHost.run(600);
        assertTrue(content() instanceof SearchResultFragment);
        // On the results screen the left button acts as back, returning to the search form and its
        // title rather than opening the menu.
        main.getLeftBTN().performClick();
        AppHost.run(600);
        assertTrue(content() instanceof SearchAdvancedFragment);
        assertEquals(c.getString(R.string.menu_item_search_advanced), main.getSectionTV().getText().toString());

        // The last-recipes row also uses HomeFragment, with its own title in the top bar.
        tapRow(main, rowOf(c.getString(R.string.menu_item_last_recipes)));
        assertTrue(content() instanceof HomeFragment);
        assertEquals(c.getString(R.string.menu_item_last_recipes), main.getSectionTV().getText().toString());
    }

    @Test
    public void homeListsTheStoredOrderTwentyAPageWithTheInEvidencePagerAndTheLastRecipes() throws Exception {
        MainActivity main = AppHost.launchMain();
        List<String> order = SettingsManager.getHomeRecipesList(c);
        assertTrue(order.size() > 20);
        List<Object> inEvidence = new ArrayList<>();
        // The home list must show a first page of 20 recipes together with a non-empty in-evidence
        // block. The list is cleared on each poll so entries from earlier polls do not pile up.
        assertTrue(AppHost.until(() -> {
            inEvidence.clear();
            return homeIds(inEvidence).size() == 20 && !inEvidence.isEmpty();
        }));
        List<String> page = homeIds(null);
        assertEquals(order.get(0), page.get(0));
        // The first page holds the first 20 stored ids, with the recipe of the day first; only set
        // equality is checked for the rest.
        assertEquals(new HashSet<>(order.subList(0, 20)), new HashSet<>(page));
        List<String> evidence = new ArrayList<>();
        for (Object o : inEvidence) evidence.add(((Recipe) o).getId());
        assertEquals(new HashSet<>(Arrays.asList("101", "103", "108", "901")), new HashSet<>(evidence));

        ListView list = ((ListFragment) content()).getListView();
        ViewPager pager = list.findViewById(R.id.recipes_in_evidence_pager);
        pager.setCurrentItem(1);
        AppHost.run(300);
        // The second in-evidence recipe is opened from pager page 1. Names are compared without
        // regard to case, and the detail screen receives that recipe under the "recipe" argument.
        Recipe second = (Recipe) inEvidence.get(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((TextView) v.findViewById(R.id.name_tv)).getText().toString().equalsIgnoreCase(second.getName()))
                v.findViewById(R.id.recipe_container).performClick();
        }
        AppHost.run(600);
        assertTrue(content() instanceof RecipeDetailFragment);
        assertEquals(second.getId(), ((Recipe) content().getArguments().getSerializable("recipe")).getId());
        AppHost.back();
        assertTrue(content() instanceof HomeFragment);

        list = ((ListFragment) content()).getListView();
        // Selecting the last row scrolls to the end of the list, which must load the remaining
        // pages until every stored id is listed.
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(AppHost.until(() -> homeIds(null).size() == order.size()));
        assertEquals(new HashSet<>(order), new HashSet<>(homeIds(null)));

        tapRow(main, rowOf(c.getString(R.string.menu_item_last_recipes)));
        assertTrue(AppHost.until(() -> !homeIds(null).isEmpty()));
        // The last-recipes screen shows a fixed set of three ids instead of the day's order.
        assertEquals(new HashSet<>(Arrays.asList("101", "102", "110")), new HashSet<>(homeIds(null)));
    }

    /** The screen names of the hits that Google Analytics queued in its local store, oldest first. */
    private List<String> queuedScreenViews() {
        List<String> views = new java.util.ArrayList<>();
        // Before the analytics library has written anything its store does not exist, and the
        // empty list that results just makes assertLastQueued wait longer.
        if (!c.getDatabasePath("google_analytics_v4.db").exists()) return views;
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                c.getDatabasePath("google_analytics_v4.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             Cursor cu = db.rawQuery("SELECT hit_string FROM hits2 ORDER BY hit_id", null)) {
            while (cu.moveToNext()) {
                // The hit string is in URL query form; the "?" prefix lets Uri parse it as a
                // query. Only hits whose "t" is screenview count, and their "cd" parameter holds
                // the screen name.
                android.net.Uri hit = android.net.Uri.parse("?" + cu.getString(0));
                if ("screenview".equals(hit.getQueryParameter("t"))) views.add(hit.getQueryParameter("cd"));
            }
        }
        return views;
    }

    private void assertLastQueued(String screen) throws Exception {
        // Waits until the newest queued screen view names the expected screen; the screen name is
        // the failure message.
        assertTrue(screen, AppHost.until(() -> {
            List<String> views = queuedScreenViews();
            return !views.isEmpty() && screen.equals(views.get(views.size() - 1));
        }));
    }

    @Test
    public void screenViewsReachAnalyticsAndCrashReportsStartAtTheSplash() throws Exception {
        MainActivity main = AppHost.launchMain();
        // Crash reporting must already be set up with its Crashlytics kit once the main screen is
        // up. Each screen then queues its own screen name, starting with the home screen's.
        assertTrue(Fabric.isInitialized());
        assertNotNull(Fabric.getKit(Crashlytics.class));
        assertLastQueued("ricette");
        tapRow(main, rowOf(c.getString(R.string.menu_item_sommelier)));
        assertLastQueued("sommelier");
        tapRow(main, rowOf(c.getString(R.string.menu_item_timer)));
        assertLastQueued("timer");
        tapRow(main, rowOf(c.getString(R.string.menu_item_shopping_list)));
        assertLastQueued("lista_della_spesa");
    }
}
