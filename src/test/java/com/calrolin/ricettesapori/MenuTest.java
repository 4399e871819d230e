/*
 * Drives the app's menu section under Robolectric: festive and regional menus, the user's own
 * menus, surprise menus and specials. Each test sets the field main from launchMain or launch
 * before calling helpers, because open, regional, addToMenu and stored all go through it. open
 * walks the side menu and then list rows by name; shows waits until the content fragment has the
 * wanted type and a view; stored asks DBManager and waits for its callback, so the tests can check
 * what reached the database, not just the screen. Most steps end with a run or until call so that
 * asynchronous loads finish before the next assertion.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.*;
import com.calrolin.ricettesapori.models.*;
import com.calrolin.ricettesapori.models.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import it.solladex.ricettesapori.R;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The activity under test; it holds no value until a test assigns it.
     */
    private MainActivity main;

    private static Fragment content() { return FragmentsManager.getInstance().getContentFragment(); }

    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    private static <T extends Fragment> T shows(Class<T> type) throws Exception {
        // The fragment must exist and also have its view, since callers go on to look up views in
        // it; the extra 300 ms lets its lists settle.
        assertTrue("shows " + content(), until(() -> type.isInstance(content()) && content().getView() != null));
        run(300);
        return type.cast(content());
    }

    private static List<String> names(ListFragment f) {
        List<Object> l = new ArrayList<>();
        // A missing adapter gives an empty list, which listed waits on.
        for (int i = 0; f.getListAdapter() != null && i < f.getListAdapter().getCount(); i++) l.add(f.getListAdapter().getItem(i));
        return names(l);
    }

    private static List<String> names(List<?> list) {
        List<String> out = new ArrayList<>();
        // Every item must be a Recipe or a RecipesMenuCategory; any other type fails with a
        // ClassCastException.
        for (Object o : list) out.add(o instanceof Recipe ? ((Recipe) o).getName() : ((RecipesMenuCategory) o).getName());
        return out;
    }

    private static List<String> listed(ListFragment f) throws Exception {
        assertTrue(until(() -> !names(f).isEmpty()));
        return names(f);
    }

    /** Taps the side menu row named name, then the rows of the list screens that follow. */
    private void open(int name, String... rows) throws Exception {
        main.getLeftBTN().performClick();
        run(300);
        ListView lv = FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        // The name is compared with the localized string, and each row whose name matches is
        // clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i) instanceof MenuItem && ((MenuItem) lv.getAdapter().getItem(i)).getName().equals(main.getString(name)))
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // The new screen must differ from the one before and must sit at the root, with an empty
        // back stack.
        Fragment before = content();
        assertTrue(until(() -> content() != before && main.getFragmentManager().getBackStackEntryCount() == 0));
        // Each later row is tapped on the list screen that is current at that moment.
        for (String row : rows) tap(shows(ListFragment.class), row);
    }

    private static void tap(ListFragment f, String row) throws Exception {
        // The row must be both listed and on screen, because its index among the names is used as
        // the child index of the list view.
        int i = listed(f).indexOf(row);
        f.getListView().performItemClick(f.getListView().getChildAt(i), i, i);
        run(300);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first matching view in pre-order, or null if there
        // is none.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The regions map: presses and releases at the centre of each region, then confirms. */
    private RecipesMenuDetailFragment regional(int... regions) throws Exception {
        View map = shows(RegionsFragment.class).getView();
        // A zero width means the map has not been laid out yet, so region positions would be
        // wrong.
        assertTrue(until(() -> map.findViewById(R.id.lazio_btn).getWidth() > 0));
        for (int id : regions) {
            View region = map.findViewById(id);
            // Each region is scrolled fully into view before its location is read.
            region.requestRectangleOnScreen(new android.graphics.Rect(0, 0, region.getWidth(), region.getHeight()), true);
            run(100);
            int[] at = new int[2];
            region.getLocationInWindow(at);
            // Window coordinates of the centre: a region at (40, 200) sized 100 by 60 is touched
            // at (90, 230).
            float x = at[0] + region.getWidth() / 2f, y = at[1] + region.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // The press and release go through the decor view, the path a real touch takes, 50 ms
            // apart.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            run(300);
        }
        // The top bar's right text confirms the selection; the test waits until the resulting menu
        // list has an adapter.
        main.getRightTV().performClick();
        RecipesMenuDetailFragment menus = shows(RecipesMenuDetailFragment.class);
        assertTrue(until(() -> menus.getListAdapter() != null));
        return menus;
    }

    /** Menu, "Menu delle feste", "Natale", then the risotto's card. */
    private RecipeDetailPagerFragment openRisotto() throws Exception {
        open(R.string.menu_item_menu, "Menu delle feste", "Natale");
        RecipesMenuDetailFragment natale = shows(RecipesMenuDetailFragment.class);
        assertTrue(until(() -> natale.getListAdapter() != null));
        // The Natale list's first item is one menu holding these five recipes, in this order.
        assertEquals(List.of("Bruschetta al pomodoro", "Risotto alla milanese", "Arrosto di vitello", "Patate al forno", "Torta di mele"),
                names(((RecipesMenu) natale.getListAdapter().getItem(0)).getRecipesList()));
        run(300);
        ViewGroup cards = natale.getListView().getChildAt(0).findViewById(R.id.pager);
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertNotNull(((android.widget.ImageView) cards.getChildAt(i).findViewById(R.id.recipe_type_icon)).getDrawable());
            // Cards show the name in upper case. Every card must have a type icon, and only the
            // risotto's card is clicked.
            if (((TextView) cards.getChildAt(i).findViewById(R.id.recipe_name_tv)).getText().toString().equals("RISOTTO ALLA MILANESE"))
                cards.getChildAt(i).findViewById(R.id.recipe_bg).performClick();
        }
        RecipeDetailPagerFragment pager = shows(RecipeDetailPagerFragment.class);
        // The extra second lets the detail pager finish loading its pages.
        run(1000);
        return pager;
    }

    private ArrayList<RecipesMenu> stored(String... category) throws Exception {
        ArrayList<ArrayList<RecipesMenu>> out = new ArrayList<>();
        DBManager db = new DBManager(main, new DBQueryAdapter() {
            // The callback may come from a background load, so the result is collected and then
            // waited for.
            @Override public void onMenuesLoaded(ArrayList<RecipesMenu> l) { out.add(l); }
            // A failed query adds nothing, so until fails the test instead of a callback throwing.
            @Override public void onQueryFailed(String q) { }
        });
        // One argument queries by a single value, two by a pair; only the first loaded list is
        // returned.
        if (category.length == 1) db.getMenues(category[0]); else db.getMenues(category[0], category[1]);
        assertTrue(until(() -> !out.isEmpty()));
        return out.get(0);
    }

    /** The detail's add-to-menu panel: a new menu "Cena", or the existing one ticked, on a course. */
    private ViewGroup addToMenu(String existing, int course) throws Exception {
        main.getRightBTN().performClick();
        run(300);
        View panel = main.getFragmentManager().findFragmentById(R.id.right_frame).getView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_frame).getVisibility());
        ViewGroup boxes = panel.findViewById(R.id.menu_container);
        // With no existing menu, the name "Cena" creates a new one; otherwise the box tagged with
        // that menu's id is ticked.
        if (existing == null) ((EditText) panel.findViewById(R.id.menu_new_et)).setText("Cena");
        else boxes.findViewWithTag(existing).performClick();
        panel.findViewById(course).performClick();
        panel.findViewById(R.id.add_btn).performClick();
        // Adding must close the right panel. The returned container has one box per menu, tagged
        // with its id.
        assertTrue(until(() -> main.findViewById(R.id.right_frame).getVisibility() != View.VISIBLE));
        run(500);
        return boxes;
    }

    /**
     * The ids stored in the starter and main-course slots, in that order.
     */
    private static List<String> courses(RecipesMenu m) { return List.of(m.getStarterId(), m.getMainCourseId()); }

    private void deleteShownRecipe() throws Exception {
        main.getButtonsContainer().findViewWithTag("delete_btn").performClick();
        // The delete button asks for confirmation, and the positive button removes the recipe.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private RecipeDetailListFragment surprise(boolean shake, int... courses) throws Exception {
        // Each id is a course button on the surprise screen, tapped in the given order.
        for (int id : courses) shows(SurpriseRecipesMenuFragment.class).getView().findViewById(id).performClick();
        if (!shake) content().getView().findViewById(R.id.go_btn).performClick();
        else for (int i = 0; i < 3; i++) {
            SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
            // Three accelerometer readings of 30 on x, 100 ms apart; for i = 1 the timestamp is
            // 5100 ms, so 5,100,000,000 ns. This counts as a shake only when the test has added an
            // accelerometer.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{30, 0, 0}).setTimestamp((5000 + i * 100) * 1000000L).build());
        }
        return shows(RecipeDetailListFragment.class);
    }

    @Test
    public void menusOfACategoryAndTheirCourses() throws Exception {
        main = launchMain();
        RecipeDetailPagerFragment pager = openRisotto();
        // The risotto is the second of the five, so the pager opens at position 1 with course
        // "Primo".
        assertEquals(1, pager.getVisiblePosition());
        assertEquals("Primo", pager.getRecipesList().get(1).getMenuCourse());
        ((ViewPager) pager.getView().findViewById(R.id.pager)).setCurrentItem(4);
        run(300);
        assertEquals("Torta di mele", pager.getRecipesList().get(pager.getVisiblePosition()).getName());
        // Shared while the recipe's image can't be had (not loaded, and the server failing): the text goes without it.
        server().setFailing("112.jpg");
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The third top-bar button shares the shown recipe; the chooser wraps the share intent,
        // whose subject is the recipe name.
        main.getButtonsContainer().getChildAt(2).performClick();
        // Called with no names, so the failure set up above is cleared before anything else is
        // fetched.
        server().setFailing();
        Intent chooser = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("Torta di mele", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        // Three backs return from the detail pager, Natale and the festive list to the category
        // list.
        back(); back(); back();
        assertEquals(List.of("Menu regionali", "Menu delle feste", "Menu a sorpresa", "Menu vegetariani", "I miei menu"), listed(shows(RecipesMenuFragment.class)));
        tap(shows(RecipesMenuFragment.class), "Menu regionali");

        ListView lv = regional(R.id.piemonte_btn, R.id.veneto_btn, R.id.campania_btn, R.id.lazio_btn, R.id.lombardia_btn).getListView();
        List<String> menus = new ArrayList<>();
        // Each pass records one menu's id and recipe count, then scrolls to it and checks every
        // visible row: a menu with no recipes has a GONE row, and every other row is VISIBLE.
        for (int end = 0; end < 5; end++) {
            RecipesMenu m = (RecipesMenu) lv.getAdapter().getItem(end);
            menus.add(m.getId() + ":" + m.getRecipesList().size());
            lv.setSelection(end);
            run(200);
            for (int i = 0; i < lv.getChildCount(); i++) {
                m = (RecipesMenu) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i);
                assertEquals(m.getId(), m.getRecipesList().isEmpty() ? View.GONE : View.VISIBLE, lv.getChildAt(i).getVisibility());
            }
        }
        // The five regions give these menus in this order; R12 is the only empty one.
        assertEquals(List.of("R12:0", "R20:5", "R4:5", "R7:5", "R9:5"), menus);
        // The stored menu for this pair of values has 105 as its main course.
        assertEquals("105", stored("1", "7").get(0).getMainCourseId());
    }

    @Test
    public void recipesAddedToMyMenuRemovedRenamedDeleted() throws Exception {
        main = launchMain();
        openRisotto();
        // The new menu's id is read from its box tag and then used to tick the same menu again.
        String id = addToMenu(null, R.id.course_starter_cb).getChildAt(0).getTag().toString();
        ((ViewPager) content().getView().findViewById(R.id.pager)).setCurrentItem(2);
        run(1000);
        assertEquals(1, addToMenu(id, R.id.course_main_cb).getChildCount());
        // The database now holds 103 as starter and 105 as main course.
        assertEquals(List.of("103", "105"), courses(stored(id).get(0)));

        back(); back(); back();
        tap(shows(RecipesMenuFragment.class), "I miei menu");
        RecipesMenuFragment mine = shows(RecipesMenuFragment.class);
        // Back before the menu's queries answer: they find the pager gone.
        int row = listed(mine).indexOf("Cena");
        mine.getListView().performItemClick(mine.getListView().getChildAt(row), row, row);
        // stepUntil moves only until the pager's view exists, so the back press below comes before
        // its queries answer; the list screen must be the same instance afterwards.
        stepUntil(() -> content() instanceof RecipeDetailPagerFragment && content().getView() != null);
        main.onBackPressed();
        run(1000);
        assertSame(mine, shows(RecipesMenuFragment.class));
        tap(mine, "Cena");
        RecipeDetailPagerFragment pager = shows(RecipeDetailPagerFragment.class);
        assertTrue(until(() -> pager.getRecipesList() != null));
        run(1000);
        assertEquals(List.of("Risotto alla milanese", "Arrosto di vitello"), names(pager.getRecipesList()));
        // Each delete must take effect before the next one. Deleting the last recipe leaves the
        // menu and returns to the list, and the stored course ids become "0".
        deleteShownRecipe();
        assertTrue(until(() -> names(pager.getRecipesList()).equals(List.of("Arrosto di vitello"))));
        run(1000);
        deleteShownRecipe();
        assertTrue(until(() -> content() == mine));
        assertEquals(List.of("0", "0"), courses(stored(id).get(0)));

        ListView lv = mine.getListView();
        // A long press opens a dialog; its negative button leads to renaming.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(300);
        AlertDialog name = dialog();
        // The entered name has spaces at both ends, and the list must show "Pranzo" without them.
        find(name.getWindow().getDecorView(), EditText.class).setText(" Pranzo ");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> names(mine).equals(List.of("Pranzo"))));
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        // On the same dialog the positive button deletes the menu, and after that none is stored
        // under its id.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> names(mine).isEmpty()));
        assertTrue(stored(id).isEmpty());
    }

    @Test
    public void surpriseMenuSavedUnderAName() throws Exception {
        main = launchMain();
        open(R.string.menu_item_menu, "Menu a sorpresa");
        RecipeDetailListFragment list = surprise(false, R.id.starter_btn, R.id.main_course_btn, R.id.dessert_btn);
        List<SurpriseWrapper> courses = list.getRecipesList();
        assertEquals(3, courses.size());
        RecyclerView rows = list.getView().findViewById(R.id.recipes_recycler_view);
        ((ViewPager) rows.getChildAt(0).findViewById(R.id.pager)).setCurrentItem(0);
        List<String> chosen = new ArrayList<>();
        for (SurpriseWrapper w : courses) chosen.add(w.getRecipesList().get(w.getCurrent()).getName());
        assertEquals(courses.get(0).getRecipesList().get(0).getName(), chosen.get(0));

        main.getRightTV().performClick();
        run(300);
        AlertDialog ask = dialog();
        // The name dialog is followed by a second dialog, which is accepted too. The saved menu
        // then opens with the chosen recipes in course order.
        find(ask.getWindow().getDecorView(), EditText.class).setText("Domenica");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> dialog() != ask));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecipeDetailPagerFragment pager = shows(RecipeDetailPagerFragment.class);
        assertTrue(until(() -> pager.getRecipesList() != null));
        assertEquals(chosen, names(pager.getRecipesList()));
        run(1000);
        assertNotNull(main.getButtonsContainer().findViewWithTag("delete_btn"));
        // A saved menu's detail screen shows a delete button among four top-bar buttons and hides
        // the section label; back leads to the user's menus, which now list "Domenica".
        assertEquals(4, main.getButtonsContainer().getChildCount());
        assertEquals(View.GONE, main.getSectionLabel().getVisibility());
        back();
        assertEquals(List.of("Domenica"), listed(shows(RecipesMenuFragment.class)));
    }

    @Test
    public void specialsRecipesFromTheMenuAndTheDialog() throws Exception {
        main = launchMain();
        // The main launch itself adds a fragment under this tag, and the stored special in
        // evidence has id 3.
        Fragment shown = main.getFragmentManager().findFragmentByTag("special_in_evidence");
        assertEquals(3, SettingsManager.getSpecialInEvidence(main).getId());
        View image = shown.getView().findViewById(R.id.special_in_evidence_img);
        assertTrue(until(() -> shown.getView().findViewById(R.id.special_in_evidence_dialog).getVisibility() == View.VISIBLE));
        // Tapping its image opens that special's recipes, which hold the two sweets but not the
        // apple cake.
        image.performClick();
        List<String> sweets = listed(shows(SpecialRecipesFragment.class));
        assertTrue(sweets.containsAll(List.of("Cantucci", "Tiramisu")) && !sweets.contains("Torta di mele"));
        back(); back();
        shows(HomeFragment.class);

        // The Christmas special, reached from the side menu, lists the three festive recipes and
        // not the cantucci.
        open(R.string.menu_item_special, "Speciale Natale");
        List<String> xmas = listed(shows(SpecialRecipesFragment.class));
        assertTrue(xmas.containsAll(List.of("Arrosto di vitello", "Risotto alla milanese", "Torta di mele")) && !xmas.contains("Cantucci"));
        // A further launch must not add the in-evidence fragment again within two seconds.
        main = (MainActivity) launch();
        run(2000);
        assertNull(main.getFragmentManager().findFragmentByTag("special_in_evidence"));
    }

    @Test
    public void surpriseCoursesRowsShakeAndName() throws Exception {
        main = launchMain();
        // Robolectric's sensor manager starts without an accelerometer; adding one lets the shake
        // path be tested.
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(R.string.menu_item_menu, "Menu a sorpresa");
        RecipeDetailListFragment list = surprise(false, R.id.starter_btn, R.id.main_course_btn, R.id.dessert_btn, R.id.appetizer_btn, R.id.sidedish_btn, R.id.snack_btn);
        assertEquals(6, list.getRecipesList().size());
        RecyclerView rows = list.getView().findViewById(R.id.recipes_recycler_view);
        // Scrolling to each of the six rows checks every visible row: each page name must be one
        // of that course's recipe names in upper case.
        for (int end = 0; end < 6; end++) {
            rows.scrollToPosition(end);
            run(200);
            for (int r = 0; r < rows.getChildCount(); r++) {
                List<String> course = new ArrayList<>();
                for (Recipe x : list.getRecipesList().get(rows.getChildAdapterPosition(rows.getChildAt(r))).getRecipesList()) course.add(x.getName().toUpperCase());
                ViewGroup pager = rows.getChildAt(r).findViewById(R.id.pager);
                for (int k = 0; k < pager.getChildCount(); k++)
                    assertTrue(course.contains(((TextView) pager.getChildAt(k).findViewById(R.id.name_tv)).getText().toString()));
            }
        }
        back();
        // A shake builds the menu for the three chosen courses, and their course codes must be 1,
        // 2 and 5.
        RecipeDetailListFragment three = surprise(true, R.id.appetizer_btn, R.id.sidedish_btn, R.id.snack_btn);
        List<Integer> courses = new ArrayList<>();
        for (SurpriseWrapper w : three.getRecipesList()) courses.add(w.getCourse());
        assertEquals(List.of(1, 2, 5), courses);

        main.getRightTV().performClick();
        run(300);
        AlertDialog ask = dialog();
        // Accepting with no name shows the empty-name toast and leaves the same dialog on screen.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(500);
        assertEquals(main.getString(R.string.menu_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertSame(ask, dialog());
    }
}
