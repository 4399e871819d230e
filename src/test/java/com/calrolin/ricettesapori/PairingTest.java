/*
 * Robolectric tests that drive the sommelier, fridge-ingredient and kcal screens through the app's
 * own views and compare what their lists show against expected names. Most tests start from
 * openRow, which launches a fresh MainActivity into the field main and picks a side-menu row. Each
 * step then clicks a view or taps a list row by name, waits, and reads the current content
 * fragment from the FragmentsManager singleton. List checks go through names(), which turns any
 * screen's list into one sorted bracketed string, so the expected values do not depend on row
 * order.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.FoodRecipesFragment;
import com.calrolin.ricettesapori.fragments.KCalculatorFragment;
import com.calrolin.ricettesapori.fragments.SommelierDetailFragment;
import com.calrolin.ricettesapori.models.MenuItem;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.Wine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;

import it.solladex.ricettesapori.R;

/** Sommelier, fridge genius, kcal calculator. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /**
     * The sorted List.toString form that names() yields for the sommelier's unfiltered wine list;
     * tests compare against it after clearing a filter.
     */
    static final String WINES = "[Bardolino Chiaretto, Chianti Classico, Frascati, Passito di Pantelleria, Prosecco, Soave, Vermentino di Gallura]";
    MainActivity main;

    /**
     * Read afresh on every call, whereas a fragment kept in a local variable stays the one
     * captured; tests rely on this to inspect a screen after navigating away from and back to it.
     */
    static Fragment content() { return FragmentsManager.getInstance().getContentFragment(); }

    /**
     * Starts a new activity, opens the side menu with the left button and clicks the first
     * MenuItem whose name equals the given string resource; entries of other types are skipped,
     * and the test fails if no row matches.
     */
    void openRow(int name) throws Exception {
        main = launchMain();
        main.getLeftBTN().performClick();
        run(300);
        ListView lv = (ListView) FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof MenuItem && ((MenuItem) a.getItem(i)).getName().equals(main.getString(name))) {
                lv.performItemClick(a.getView(i, null, lv), i, i);
                run(800);
                return;
            }
        fail("no row");
    }

    /**
     * Only Wine, Recipe and RicetteSaporiFilterObject rows are handled; any other item type throws
     * ClassCastException at the last cast.
     */
    static String name(Object o) {
        return o instanceof Wine ? ((Wine) o).getName() : o instanceof Recipe ? ((Recipe) o).getName() : ((RicetteSaporiFilterObject) o).getName();
    }

    /**
     * A ListFragment exposes its own list; any other screen must hold a ListView with id
     * R.id.list.
     */
    static ListView list(Fragment f) {
        return f instanceof ListFragment ? ((ListFragment) f).getListView() : (ListView) f.getView().findViewById(R.id.list);
    }

    /** The names a screen's list shows, sorted. */
    static String names(Fragment f) {
        ArrayList<String> l = new ArrayList<>();
        // Yields "[]" when the fragment has no view, the list has no adapter, or the list is not
        // VISIBLE, so a hidden list counts as empty. For rows Soave, Frascati the result is
        // "[Frascati, Soave]".
        ListAdapter a = f.getView() == null ? null : list(f).getAdapter();
        for (int i = 0; a != null && list(f).getVisibility() == View.VISIBLE && i < a.getCount(); i++) l.add(name(a.getItem(i)));
        Collections.sort(l);
        return l.toString();
    }

    static boolean shows(Fragment f, String items) throws Exception {
        return until(() -> names(f).equals(items));
    }

    static void tap(Fragment f, String item) throws Exception {
        // The wait checks a substring of the joined names, so "Pomodoro" is found even if only
        // "Pomodorini" is listed; the loop below clicks only an exact match and returns without
        // failing when there is none.
        assertTrue(item, until(() -> names(f).contains(item)));
        ListView lv = list(f);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name(lv.getAdapter().getItem(i)).equals(item)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                run(500);
                return;
            }
    }

    static String text(Fragment f, int id) { return ((TextView) f.getView().findViewById(id)).getText().toString(); }

    static void click(Fragment f, int id) throws Exception {
        f.getView().findViewById(id).performClick();
        run(500);
    }

    void pot() throws Exception {
        main.getRightBTN().performClick();
        run(500);
    }

    /**
     * Leaves the activity with three picked ingredients and then presses the right button; the
     * genius tests read the resulting screen through content().
     */
    void pickPanePomodoroUova() throws Exception {
        openRow(R.string.menu_item_genius);
        click(content(), R.id.freezer_btn);
        Fragment picker = content();
        for (String i : new String[]{"Pane", "Pomodoro", "Uova"}) tap(picker, i);
        assertEquals("4", main.getCountTV().getText().toString()); // Pomodoro brings its alias Pomodorini
        pot();
    }

    @Test
    public void sommelierFiltersWinesByAFoodAndShowsAWinesRecipes() throws Exception {
        openRow(R.string.menu_item_sommelier);
        Fragment s = content();
        // s stays the sommelier fragment after the picker replaces it as content, so shows(s)
        // checks the filtered list once the app returns to it.
        assertTrue(shows(s, WINES));
        click(s, R.id.lay_search_aliment);
        tap(content(), "Pomodoro");
        assertTrue(shows(s, "[Chianti Classico, Frascati, Soave]"));
        assertEquals("Pomodoro", text(s, R.id.tv_aliment));
        tap(s, "Frascati");
        Fragment d = content();
        assertTrue(d instanceof SommelierDetailFragment);
        click(d, R.id.pairing_btn);
        assertTrue(shows(content(), "[Bruschetta al pomodoro, Spaghetti alla carbonara, Zuppa di zucca]"));
        // Returns to the wine detail d so its shopping cart button can be clicked.
        back();
        click(d, R.id.shopping_cart_btn);
        assertEquals("Frascati", SettingsManager.getShoppingList(main).get(0).getDescription());
    }

    @Test
    public void geniusFindsTheRecipesThatUseTheFridgeIngredients() throws Exception {
        pickPanePomodoroUova();
        assertEquals("4", text(content(), R.id.ingredients_num_tv));
        click(content(), R.id.go_btn);
        assertTrue(shows(content(), "[Bruschetta al pomodoro, Frittata di zucchine, Parmigiana di melanzane, Pizza margherita, "
                + "Seppie al nero, Spaghetti alla carbonara, Tiramisu, Torta di mele]"));
        back();
        // With exclude checked, the same three ingredients narrow the results to a single recipe.
        click(content(), R.id.cb_exclude);
        click(content(), R.id.go_btn);
        assertTrue(shows(content(), "[Bruschetta al pomodoro]"));
    }

    @Test
    public void kcalCalculatorGivesTheKcalOfAWeightAndTheRecipesOfAFood() throws Exception {
        openRow(R.string.menu_item_kcalculator);
        Fragment k = content();
        click(k, R.id.search_et);
        // The food picker opens in R.id.picker_container rather than as the content fragment, so
        // it is found through the FragmentManager.
        tap(main.getFragmentManager().findFragmentById(R.id.picker_container), "Mozzarella di vacca");
        assertTrue(until(() -> text(k, R.id.tot_kcal_tv).equals("253")));
        ((EditText) k.getView().findViewById(R.id.food_weight_et)).setText("150");
        // Editing the weight updates the total immediately, with no wait.
        assertEquals("379", text(k, R.id.tot_kcal_tv));
        // Another food takes the weight typed.
        click(k, R.id.search_et);
        tap(main.getFragmentManager().findFragmentById(R.id.picker_container), "Patate");
        // The second food is computed for the 150 already typed, not for the starting weight, as
        // per_kcal_tv confirms.
        assertTrue(until(() -> text(k, R.id.tot_kcal_tv).equals("127")));
        assertTrue(text(k, R.id.per_kcal_tv).contains(" 150 "));
        click(k, R.id.go_btn);
        assertTrue(content() instanceof FoodRecipesFragment);
        assertTrue(shows(content(), "[Patate al forno]"));
    }

    @Test
    public void sommelierKeepsSearchAndFoodAcrossScreensAndThePickerForgetsAClearedSearch() throws Exception {
        openRow(R.string.menu_item_sommelier);
        Fragment s = content();
        tap(s, "Soave");
        back();
        // The right button toggles the search field: the first press shows it so "v" can be typed,
        // and the second press at 180 closes it and brings back the full list.
        main.getRightBTN().performClick();
        main.getSearchET().append("v");
        assertTrue(shows(s, "[Soave, Vermentino di Gallura]"));
        main.getRightBTN().performClick();
        assertTrue(shows(s, WINES));
        click(s, R.id.lay_search_aliment);
        Fragment p = content();
        EditText search = (EditText) p.getView().findViewById(R.id.search_et);
        search.setText("Zu");
        assertTrue(shows(p, "[Zucca, Zucchero, Zucchine]"));
        // Clearing the picker's search must restore its whole list, because tap asserts that Uova
        // is present.
        search.setText("");
        tap(p, "Uova");
        assertTrue(shows(s, "[Bardolino Chiaretto, Chianti Classico, Frascati, Passito di Pantelleria]"));
        main.getRightBTN().performClick();
        // The text search and the food filter combine: "c" keeps three of the four wines that go
        // with Uova.
        main.getSearchET().append("c");
        assertTrue(shows(s, "[Bardolino Chiaretto, Chianti Classico, Frascati]"));
        tap(s, "Frascati");
        back();
        assertTrue(shows(s, "[Bardolino Chiaretto, Chianti Classico, Frascati]"));
        assertEquals("Uova", text(s, R.id.tv_aliment));
        click(s, R.id.iv_reset_aliment);
        // Resetting the food keeps the "c" search, so the list grows back to four wines, now
        // including Prosecco.
        assertTrue(shows(s, "[Bardolino Chiaretto, Chianti Classico, Frascati, Prosecco]"));
    }

    @Test
    public void geniusShakeKeepsExcludeAndEverySummaryRemovalReachesThePickerOnce() throws Exception {
        pickPanePomodoroUova();
        click(content(), R.id.cb_exclude);
        SensorManager sm = (SensorManager) main.getSystemService(MainActivity.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Three strong readings on the x axis, 0.1 s apart (timestamps in nanoseconds), are
        // delivered to the registered accelerometer listeners; the shake must rerun the search
        // with exclude still applied.
        for (int i = 0; i < 3; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                    .setValues(new float[]{30, 0, 0}).setTimestamp(i * 100000000L).build());
        run(500);
        assertTrue(shows(content(), "[Bruschetta al pomodoro]"));
        back();
        click(content(), R.id.pot_img);
        for (String i : new String[]{"Pane", "Uova"}) {
            tap(content(), i);
            // Each removal from the list asks for confirmation, and the positive button accepts
            // it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        back();
        assertEquals("2", text(content(), R.id.ingredients_num_tv));
        // The results count the ingredients searched, not the removed ones; with none left, Go asks for one.
        ((android.widget.CheckBox) content().getView().findViewById(R.id.cb_exclude)).setChecked(false);
        click(content(), R.id.go_btn);
        Fragment found = content();
        assertTrue(until(() -> list(found).getAdapter() != null && list(found).getAdapter().getCount() > 0));
        TextView used = list(found).getAdapter().getView(0, null, list(found)).findViewById(R.id.tv_genius_ingredient);
        assertTrue(used.getText().toString(), used.getText().toString().endsWith(" ingredienti su 2"));
        back();
        back();
        // Removing two of the four leaves the counter at 2, so each removal reached the picker
        // exactly once.
        assertEquals("2", main.getCountTV().getText().toString());
        pot();
        click(content(), R.id.pot_img);
        for (String i : new String[]{"Pomodoro", "Pomodorini"}) {
            tap(content(), i);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        back();
        assertEquals("0", text(content(), R.id.ingredients_num_tv));
        Fragment summary = content();
        click(summary, R.id.go_btn);
        // With no ingredients left, Go stays on the summary and shows the no-ingredients alert
        // instead of opening results.
        assertSame(summary, content());
        assertEquals(main.getString(R.string.genius_no_ingredients_alert), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void kcalCalculatorLoadsAFoodOnlyWhenGivenOne() throws Exception {
        main = launchMain();
        // Tests the fragment's argument handling directly: plain gets an empty Bundle, while given
        // gets an ingredient id under the key "ingredient".
        Fragment plain = new KCalculatorFragment(), given = new KCalculatorFragment();
        plain.setArguments(new Bundle());
        FragmentsManager.getInstance().setContentFragment(main, plain);
        run(1000);
        assertEquals(View.VISIBLE, plain.getView().findViewById(R.id.sub_header_tv).getVisibility());
        Bundle args = new Bundle();
        args.putInt("ingredient", 13);
        given.setArguments(args);
        FragmentsManager.getInstance().setContentFragment(main, given);
        run(500);
        // Only the fragment given an ingredient fills in its kcal total and shows go_btn.
        assertTrue(until(() -> text(given, R.id.tot_kcal_tv).equals("253")));
        assertEquals(View.VISIBLE, given.getView().findViewById(R.id.go_btn).getVisibility());
    }
}
