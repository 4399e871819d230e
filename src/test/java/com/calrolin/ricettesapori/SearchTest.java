/*
 * Drives the search form, favourites pager, calendar, shopping list and colour wheel with real
 * clicks, touches and sensor events in a Robolectric activity, then checks what is shown by recipe
 * name. Each test first calls start, directly or through openSearch, because the helpers read the
 * activity field or the content fragment that FragmentsManager currently holds. Navigation helpers
 * reach a known screen, either from the side menu or by going back. shows asserts that a given
 * fragment type has become the content with a view, and result lists are reduced to sorted name
 * lists so that assertions do not depend on row order.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.*;
import com.calrolin.ricettesapori.commons.*;
import com.calrolin.ricettesapori.fragments.*;
import com.calrolin.ricettesapori.models.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import it.solladex.ricettesapori.R;

/** Advanced search, favourites, calendar, shopping list and colour wheel, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by start; the menu, action bar, sensor and settings helpers read it, so it is null until
     * start has run.
     */
    private MainActivity main;

    /**
     * Every view lookup below goes through this, so its result changes as the tests navigate.
     */
    private static Fragment content() { return FragmentsManager.getInstance().getContentFragment(); }

    /**
     * Searches only the current content fragment's views; dialogs and the activity's action bar
     * need their own lookups.
     */
    private static View v(int id) { return content().getView().findViewById(id); }

    /**
     * The run(300) after the click comes before the next step reads the screen.
     */
    private static void click(int id) throws Exception { v(id).performClick(); run(300); }

    /**
     * The message names both the expected type and what is shown when until does not report
     * success; the cast result lets callers chain straight into the fragment's views.
     */
    private static <T extends Fragment> T shows(Class<T> type) throws Exception {
        assertTrue(type + " " + content(), until(() -> type.isInstance(content()) && content().getView() != null));
        run(300);
        return type.cast(content());
    }

    /** Starts the app and waits for the first data sync to end. */
    private void start() throws Exception {
        main = launchMain();
        // Start is done once the stored last-update date differs from its default, meaning a sync
        // has written it; the recipe lists every test reads depend on this.
        assertTrue(until(() -> !SettingsManager.getLastUpdateData(main).equals(SettingsManager.DEFAULT_DATE)));
    }

    /** Back to the first screen, then the side menu's row named name. */
    private void menuRow(int name) throws Exception {
        while (main.getFragmentManager().getBackStackEntryCount() > 0) back();
        // Emptying the back stack first means the menu row is opened from the root screen, not on
        // top of a deeper one.
        main.getLeftBTN().performClick();
        ListView lv = FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        ListAdapter a = lv.getAdapter();
        // Rows are matched by displayed name against the string resource, and rows that are not
        // MenuItem are skipped; if no name matches, nothing is clicked.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof MenuItem && ((MenuItem) a.getItem(i)).getName().equals(main.getString(name)))
                row(lv, i);
        run(500);
    }

    /**
     * Waits for a non-empty adapter, then scans rows that are either Recipe or filter objects
     * until a name matches, so name must be among the rows.
     */
    private static void tapRow(ListView lv, String name) throws Exception {
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        ListAdapter a = lv.getAdapter();
        int i = 0;
        while (!name.equals(a.getItem(i) instanceof Recipe ? ((Recipe) a.getItem(i)).getName() : ((RicetteSaporiFilterObject) a.getItem(i)).getName())) i++;
        row(lv, i);
        run(300);
    }

    /**
     * Builds the row's view from the adapter and fires the list's item click with position and id
     * both i, as a tap would.
     */
    private static void row(ListView lv, int i) { lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i); }

    /**
     * Sorting with a null comparator uses natural String order, so [Tiramisu, Bruschetta al
     * pomodoro] becomes [Bruschetta al pomodoro, Tiramisu] and assertions ignore list order.
     */
    private static List<String> names(List<?> recipes) {
        List<String> out = new ArrayList<>();
        for (Object r : recipes) out.add(((Recipe) r).getName());
        out.sort(null);
        return out;
    }

    /**
     * Only for RecipesListAdapter; any other adapter type fails the cast.
     */
    private static List<String> shown(ListAdapter a) { return names(((RecipesListAdapter) a).getItemsList()); }

    /**
     * Depth-first, root first, collecting into out in tree order; callers rely on that order, for
     * example by taking the first NumberPicker in a dialog.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * One child per chosen value in a filter table, so 0 means the filter is empty.
     */
    private static int chips(int table) { return ((ViewGroup) v(table)).getChildCount(); }

    /**
     * The latest dialog shown anywhere, not necessarily one opened by the current screen.
     */
    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    private static void ok() throws Exception { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); run(500); }

    /**
     * The accelerometer is registered before the search screen opens, so one exists for the shake
     * events sent in regionsDifficultySeasonShakeAndReset.
     */
    private void openSearch() throws Exception {
        start();
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        menuRow(R.string.menu_item_search_advanced);
        shows(SearchAdvancedFragment.class);
    }

    /**
     * Opens the picker for field, taps each name in the given order, confirms with the right
     * action bar button, and waits to be back on the search form.
     */
    private void pick(int field, String... names) throws Exception {
        click(field);
        ListView lv = shows(PickerListFragment.class).getView().findViewById(R.id.list);
        for (String n : names) tapRow(lv, n);
        main.getRightBTN().performClick();
        shows(SearchAdvancedFragment.class);
    }

    /**
     * Waits for either a result adapter or the no-results label; going back afterwards keeps the
     * filters set for the next call, and no results gives an empty list.
     */
    private List<String> results() throws Exception {
        click(R.id.search_start_btn);
        SearchResultFragment res = shows(SearchResultFragment.class);
        assertTrue(until(() -> res.getListAdapter() != null || v(R.id.nd_recipes_tv).getVisibility() == View.VISIBLE));
        List<String> out = res.getListAdapter() == null ? List.of() : shown(res.getListAdapter());
        back();
        shows(SearchAdvancedFragment.class);
        return out;
    }

    /**
     * Reuses the search form if it is shown. Otherwise it is reached from the menu, and the row
     * whose name exactly matches the typed text is opened.
     */
    private void openRecipe(String name) throws Exception {
        if (!(content() instanceof SearchAdvancedFragment)) menuRow(R.string.menu_item_search_advanced);
        ((EditText) shows(SearchAdvancedFragment.class).getView().findViewById(R.id.search_et)).setText(name);
        click(R.id.search_start_btn);
        tapRow(shows(SearchResultFragment.class).getListView(), name);
        detail();
    }

    /**
     * The detail counts as ready once the action bar holds three buttons; the indexes used by
     * button depend on that count.
     */
    private void detail() throws Exception {
        shows(RecipeDetailFragment.class);
        assertTrue(until(() -> main.getButtonsContainer().getChildCount() == 3));
    }

    /** The detail's action bar buttons: 0 share, 1 favourite, 2 calendar. */
    private void button(int i) throws Exception { main.getButtonsContainer().getChildAt(i).performClick(); run(500); }

    @Test
    public void searchWithSeveralFilters() throws Exception {
        openSearch();
        pick(R.id.typologies_et, "Uova");
        click(R.id.cook_preference_vegetarian_cb);
        click(R.id.minutes_filter_btn);
        // Sets the first NumberPicker of the minutes dialog to 30. Together with the Uova typology
        // and the vegetarian box, this leaves two recipes.
        all(dialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(0).setValue(30);
        ok();
        assertEquals(List.of("Frittata di zucchine", "Tiramisu"), results());
    }

    /**
     * Renders each page as "title: [sorted names]", for example "Dolci: [Tiramisu]", so pages can
     * be compared as strings.
     */
    private static List<String> pages(ViewPager pager) {
        List<String> out = new ArrayList<>();
        FavouritesPagerAdapter a = (FavouritesPagerAdapter) pager.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            out.add(a.getPageTitle(i) + ": " + names(((RecipesFragment) a.getItem(i)).getRecipesList().getArrayList()));
        return out;
    }

    @Test
    public void favouritesPagedByCourse() throws Exception {
        start();
        // Each recipe is favourited with button 1; the two backs leave the detail and then the
        // results.
        for (String name : List.of("Bruschetta al pomodoro", "Tiramisu")) {
            openRecipe(name);
            button(1);
            back();
            back();
        }
        menuRow(R.string.menu_item_favourites);
        ViewPager pager = shows(FavouritesPagerFragment.class).getView().findViewById(R.id.favourites_pager);
        assertTrue(until(() -> pager.getAdapter() != null));
        List<String> p = pages(pager);
        // Spaghetti alla carbonara is expected in Tutte without being favourited here, so it comes
        // from the starting data; containsAll allows further pages.
        assertTrue(p.toString(), p.containsAll(List.of("Tutte: [Bruschetta al pomodoro, Spaghetti alla carbonara, Tiramisu]", "Antipasti: [Bruschetta al pomodoro]", "Dolci: [Tiramisu]")));
        // unfavourited from its page, it is gone on return
        int page = p.indexOf("Antipasti: [Bruschetta al pomodoro]");
        pager.setCurrentItem(page);
        run(300);
        tapRow(((RecipesFragment) ((FavouritesPagerAdapter) pager.getAdapter()).getItem(page)).getListView(), "Bruschetta al pomodoro");
        detail();
        button(1);
        back();
        ViewPager again = shows(FavouritesPagerFragment.class).getView().findViewById(R.id.favourites_pager);
        // The pager is looked up again after back instead of reusing pager; waiting until
        // Antipasti is gone shows that a page with no favourites left is dropped.
        assertTrue(until(() -> again.getAdapter() != null && !pages(again).toString().contains("Antipasti")));
        assertTrue(pages(again).containsAll(List.of("Tutte: [Spaghetti alla carbonara, Tiramisu]", "Dolci: [Tiramisu]")));
    }

    /** Day 15 of next month, in the calendar shown (its row 12 is this month). */
    private static TextView day15() {
        // Row 13 is one past this month's row 12; within it, only a "15" that has a click listener
        // counts as the day cell.
        ListView lv = (ListView) v(R.id.list_view);
        for (TextView tv : all(lv.getAdapter().getView(13, null, lv), TextView.class, new ArrayList<>()))
            if (tv.getText().toString().equals("15") && tv.hasOnClickListeners()) return tv;
        throw new AssertionError("no day");
    }

    /**
     * A day is marked when its text colour equals the text_red colour resource.
     */
    private boolean marked() { return day15().getCurrentTextColor() == main.getColor(R.color.text_red); }

    /**
     * An empty entry list still counts as loaded; only null means not ready.
     */
    private CalendarFragment calendar() throws Exception {
        CalendarFragment cal = shows(CalendarFragment.class);
        assertTrue(until(() -> cal.getCalendarList() != null));
        return cal;
    }

    @Test
    public void calendarDayHoldsItsRecipes() throws Exception {
        start();
        openRecipe("Tiramisu");
        // Button 2 opens the calendar from the detail; tapping day 15 and confirming stores the
        // recipe on that date.
        button(2);
        calendar();
        day15().performClick();
        ok();
        assertTrue(marked());
        menuRow(R.string.menu_item_calendar);
        CalendarFragment cal = calendar();
        // Stored dates use LocalDate's ISO form, yyyy-MM-dd, the 15th of next month.
        assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(15).toString(), cal.getCalendarList().get(0).getDate());
        day15().performClick();
        CalendarRecipesFragment dayList = shows(CalendarRecipesFragment.class);
        assertTrue(until(() -> dayList.getListAdapter() != null));
        assertEquals(List.of("Tiramisu"), shown(dayList.getListAdapter()));
        tapRow(dayList.getListView(), "Tiramisu");
        detail();
        // Confirming the same day again from this recipe's calendar removes the entry, so the list
        // empties and the red mark goes.
        button(2);
        cal = calendar();
        day15().performClick();
        ok();
        assertTrue(cal.getCalendarList().isEmpty());
        assertFalse(marked());
    }

    private List<String> kept() {
        List<String> out = new ArrayList<>();
        // Bought items get a trailing +, so a bought "150 g di guanciale" reads "150 g di
        // guanciale+" and an unbought pane reads "pane".
        for (RecipeIngredient i : SettingsManager.getShoppingList(main)) out.add(i.getDescription() + (i.isBought() ? "+" : ""));
        return out;
    }

    @Test
    public void shoppingListAddTickDeleteShare() throws Exception {
        start();
        openRecipe("Spaghetti alla carbonara");
        click(R.id.ingredients_tab);
        List<TextView> cells = all(v(R.id.tab_item_container), TextView.class, new ArrayList<>());
        // "320 g di spaghetti" is tapped twice, so it is added and then removed, and only
        // guanciale and tuorli remain. Climbing from each text to the first ancestor with a click
        // listener finds the clickable row.
        for (String text : List.of("320 g di spaghetti", "150 g di guanciale", "320 g di spaghetti", "4 tuorli"))
            for (TextView tv : cells)
                if (tv.getText().toString().equals(text)) {
                    View row = tv;
                    while (!row.hasOnClickListeners()) row = (View) row.getParent();
                    row.performClick();
                }
        assertEquals(List.of("150 g di guanciale", "4 tuorli"), kept());
        menuRow(R.string.menu_item_shopping_list);
        ListView lv = shows(ShoppingListFragment.class).getView().findViewById(R.id.list);
        // Tapping row 0 (guanciale) marks it bought, as the final + in kept shows.
        row(lv, 0);
        ((EditText) v(R.id.add_et)).setText(" pane ");
        // The text was typed with spaces around it, but both the share text and the stored list
        // expect plain "pane", so the entry is trimmed on add.
        click(R.id.add_img);
        assertEquals(3, lv.getAdapter().getCount());
        // Long-pressing row 1 (4 tuorli) and confirming deletes it, leaving guanciale and pane.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 1);
        ok();
        main.getRightBTN().performClick();
        // The share text travels inside the started intent as EXTRA_INTENT, as in a chooser.
        Intent share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A title line comes first, then each item after a U+2022 bullet; the bought mark is not
        // part of the text.
        assertEquals(main.getString(R.string.menu_item_shopping_list) + "\n\u2022 150 g di guanciale\n\u2022 pane", share.getStringExtra(Intent.EXTRA_TEXT));
        // The stored list is read only after the shopping screen has been left.
        menuRow(R.string.menu_item_timer);
        assertEquals(List.of("150 g di guanciale+", "pane"), kept());
    }

    @Test
    public void colourListsItsRecipes() throws Exception {
        start();
        menuRow(R.string.menu_item_color);
        shows(ColorWheelFragment.class);
        click(R.id.red_plate_img);
        ColorRecipesFragment res = shows(ColorRecipesFragment.class);
        assertTrue(until(() -> res.getListAdapter() != null));
        // Red plate results, sorted by name.
        assertEquals(List.of("Bruschetta al pomodoro", "Crostata di fichi", "Pizza margherita"), shown(res.getListAdapter()));
    }

    /** Row of the kcal dialog's page type (0 less, 1 more, 2 between). */
    private void kcal(int type, int row) throws Exception {
        // Finds the kcal dialog by its fragment tag, moves its pager to type, then taps row only
        // in child fragments whose EXTRA_TYPE argument equals type.
        click(R.id.kcals_filter_btn);
        KcalPagerFragment dialog = (KcalPagerFragment) main.getFragmentManager().findFragmentByTag("fragment_kcal_filter");
        ((ViewPager) dialog.getView().findViewById(R.id.pager)).setCurrentItem(type);
        run(300);
        for (Fragment f : dialog.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt(KcalFilterFragment.EXTRA_TYPE) == type)
                row(f.getView().findViewById(R.id.lvItems), row);
        run(300);
    }

    @Test
    public void kcalRangesLessBetweenMore() throws Exception {
        openSearch();
        kcal(0, 0);
        // The three result lists share no recipe, so each range is checked on its own and not
        // combined with the previous choice.
        assertEquals(List.of("Bruschetta al pomodoro", "Cantucci", "Frittata di zucchine", "Patate al forno", "Seppie al nero", "Zuppa di zucca"), results());
        kcal(2, 1);
        assertEquals(List.of("Arrosto di vitello", "Crostata di fichi", "Parmigiana di melanzane", "Risotto alla milanese", "Torta di mele"), results());
        kcal(1, 2);
        assertEquals(List.of("Pizza margherita", "Spaghetti alla carbonara", "Trofie al pesto di pistacchi"), results());
    }

    @Test
    public void includeNeedsAllExcludeDropsAny() throws Exception {
        openSearch();
        click(R.id.typologies_et);
        ListView lv = shows(PickerListFragment.class).getView().findViewById(R.id.list);
        tapRow(lv, "Farina");
        // typed letter by letter: both searches are in flight at once
        ((EditText) v(R.id.search_et)).append("z");
        ((EditText) v(R.id.search_et)).append("u");
        // Waiting for three rows means the "zu" search is the one shown, not the one for "z".
        assertTrue(until(() -> lv.getAdapter().getCount() == 3));
        tapRow(lv, "Zucchero");
        main.getRightBTN().performClick();
        shows(SearchAdvancedFragment.class);
        // Farina and Zucchero give two chips, and both recipes below must match both of them.
        assertEquals(2, chips(R.id.typologies_filter_table));
        assertEquals(List.of("Cantucci", "Torta di mele"), results());
        // Choosing Mandorle in the ingredients picker leaves only Torta di mele, so Cantucci is
        // dropped.
        pick(R.id.ingredients_et, "Mandorle");
        assertEquals(List.of("Torta di mele"), results());
    }

    /**
     * Scrolls the region into view, then sends a down/up touch at its centre through the decor
     * view, so the map's own hit-testing decides which region is tapped.
     */
    private void tapRegion(int id) throws Exception {
        View r = v(id), frame = main.findViewById(R.id.content_frame);
        r.requestRectangleOnScreen(new android.graphics.Rect(0, 0, r.getWidth(), r.getHeight()), true);
        run(100);
        int[] at = new int[2], shown = new int[2];
        r.getLocationInWindow(at);
        frame.getLocationInWindow(shown);
        // Centre in window coordinates: a view at (100, 400) that is 60 by 40 gives (130, 420).
        float x = at[0] + r.getWidth() / 2f, y = at[1] + r.getHeight() / 2f;
        // The centre must lie vertically inside the content frame, or the touch would land
        // elsewhere.
        assertTrue("on screen", y > shown[1] && y < shown[1] + frame.getHeight());
        long t = SystemClock.uptimeMillis();
        // Both events share down time t, and the up comes 50 ms later, forming a tap.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    private void listPick(int field, int row) throws Exception {
        click(field);
        // The list dialog opened by field is the latest one shown.
        assertTrue(until(() -> dialog() != null && dialog().isShowing()));
        row(dialog().getListView(), row);
        run(300);
    }

    @Test
    public void regionsDifficultySeasonShakeAndReset() throws Exception {
        openSearch();
        click(R.id.region_filter_btn);
        shows(RegionsFragment.class);
        // Keeps tapping Lazio, ignoring exceptions, until the right text button shows; each retry
        // is another tap on the same region.
        assertTrue(until(() -> { try { tapRegion(R.id.lazio_btn); } catch (Exception e) { } return main.getRightTV().getVisibility() == View.VISIBLE; }));
        // Sicilia's tap shows its marker iv_region_14; the second tap deselects it, leaving Lazio
        // and Veneto as the two chips.
        tapRegion(R.id.sicilia_btn);
        assertEquals(View.VISIBLE, v(R.id.iv_region_14).getVisibility());
        tapRegion(R.id.sicilia_btn);
        tapRegion(R.id.veneto_btn);
        main.getRightTV().performClick();
        shows(SearchAdvancedFragment.class);
        assertEquals(2, chips(R.id.regions_filter_table));
        assertEquals(List.of("Bruschetta al pomodoro", "Seppie al nero", "Spaghetti alla carbonara", "Tiramisu"), results());
        listPick(R.id.difficulty_filter_btn, 1);
        listPick(R.id.season_filter_btn, 2);
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Three accelerometer readings of 30 on x, timestamped 100 ms apart in nanoseconds, act as
        // a shake that starts the search without pressing the button.
        for (int i = 1; i <= 3; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[]{30, 0, 0}).setTimestamp(i * 100000000L).setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
        SearchResultFragment res = shows(SearchResultFragment.class);
        assertTrue(until(() -> res.getListAdapter() != null));
        // The regions, difficulty row 1 and season row 2 together leave only this recipe.
        assertEquals(List.of("Spaghetti alla carbonara"), shown(res.getListAdapter()));
        back();
        shows(SearchAdvancedFragment.class);
        click(R.id.reset_filters_tv);
        shows(SearchAdvancedFragment.class);
        assertEquals(0, chips(R.id.regions_filter_table));
        // Reset restores the difficulty button's default label.
        assertEquals(main.getString(R.string.search_filter_difficulty), ((TextView) v(R.id.difficulty_filter_btn)).getText().toString());
        assertTrue(results().containsAll(List.of("Cantucci", "Spaghetti alla carbonara", "Tiramisu")));
    }
}
