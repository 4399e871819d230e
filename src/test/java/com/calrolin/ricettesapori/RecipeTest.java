/*
 * Robolectric tests for the home list and its paging, recipe search and kcal ordering, the recipe
 * detail's tabs, favourite, share, image, video and tooltips, and the translated detail. Helpers
 * build on each other: shows waits for a content fragment of a given type; search makes the
 * toolbar search field visible, types into it and waits for a fresh result adapter; open searches
 * and taps the first hit. The field main is set by launchMain, and a second launch within one test
 * checks that state such as a favourite outlives the activity. started and threadSerial observe
 * side effects that are not visible on screen: started reads activity launches, and threadSerial
 * counts thread creation.
 */
package com.calrolin.ricettesapori;

import static com.calrolin.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.FullScreenImageActivity;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.adapters.RecipesPagingListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.*;
import com.calrolin.ricettesapori.models.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import it.solladex.ricettesapori.R;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
    private MainActivity main;

    private static Fragment content() { return FragmentsManager.getInstance().getContentFragment(); }

    /**
     * Waits until the content fragment is of the given type and has a view, then runs 300 more so
     * it can finish setting up; the failure message names the fragment actually shown.
     */
    private <T extends Fragment> T shows(Class<T> type) throws Exception {
        assertTrue("shows " + content(), until(() -> type.isInstance(content()) && content().getView() != null));
        run(300);
        return type.cast(content());
    }

    /**
     * Skips rows that are not Recipe, such as the ArrayList row at the top of the home list, so
     * only recipe ids are returned.
     */
    private static List<String> ids(ListAdapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Recipe) out.add(((Recipe) a.getItem(i)).getId());
        return out;
    }

    /**
     * Reads the adapter's own item list, so it works only on a RecipesListAdapter, which search
     * results use; the home paging adapter would throw ClassCastException here.
     */
    private static List<String> names(ListAdapter a) {
        List<String> out = new ArrayList<>();
        for (Recipe r : ((RecipesListAdapter) a).getItemsList()) out.add(r.getName());
        return out;
    }

    /** The texts of the TextViews under v, in order. */
    private static List<String> texts(View v) {
        // Depth-first and trimmed, so the order matches the layout's child order.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The TextView under v that shows text, or null. */
    private static View withText(View v, String text) {
        // Compares the untrimmed text exactly and returns the first match in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Home's search icon, then the text typed in one go; the results shown. */
    private ListView search(String text) throws Exception {
        HomeFragment home = shows(HomeFragment.class);
        // The right button toggles the field, so it is pressed only when the field is hidden;
        // pressing it while the field is shown would close the search.
        if (main.getSearchET().getVisibility() != View.VISIBLE) main.getRightBTN().performClick();
        assertEquals(View.VISIBLE, main.getSearchET().getVisibility());
        ListView lv = home.getListView();
        // The adapter in place before typing is kept so the wait can tell when a new result
        // adapter has replaced it.
        ListAdapter before = lv.getAdapter();
        main.getSearchET().setText(text);
        assertTrue(until(() -> lv.getAdapter() != before && lv.getAdapter() instanceof RecipesListAdapter));
        return lv;
    }

    /** Finds the recipe by name on Home and taps it; the detail once its top bar is set up. */
    private RecipeDetailFragment open(String name) throws Exception {
        ListView lv = search(name);
        // Always opens the first result, so name must be specific enough to put the wanted recipe
        // first.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        RecipeDetailFragment d = shows(RecipeDetailFragment.class);
        // The detail's top bar holds three buttons once set up; tests use child 0 to share and
        // child 1 for the favourite.
        assertTrue(until(() -> main.getButtonsContainer().getChildCount() == 3));
        return d;
    }

    /**
     * The resource id the drawable was built from, so it can be compared with R.drawable
     * constants.
     */
    private static int res(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    /** The next activity intent the app started, without starting it. */
    private static Intent started() throws Exception {
        // Polls for up to 20 s, advancing the main looper 50 ms per round; peek leaves the intent
        // queued, and getNextStartedActivity then removes and returns it, or null on timeout.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** DB queries run each on a new Thread: the serial of the next one tells how many were made. */
    private static long threadSerial() { return Long.parseLong(new Thread().getName().substring(7)); }

    @Test
    public void homeListsTheStoredOrderAndTheLastRecipes() throws Exception {
        main = launchMain();
        HomeFragment home = shows(HomeFragment.class);
        ListView lv = home.getListView();
        // Row 0 holds the in-evidence recipes as an ArrayList; waiting for it means the first page
        // has loaded.
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getItem(0) instanceof ArrayList));
        List<String> stored = SettingsManager.getHomeRecipesList(main);
        List<String> shown = ids(lv.getAdapter());
        // the in-evidence pager on top, then the recipe of the day, then the rest of the first page
        assertEquals(stored.get(0), shown.get(0));
        assertTrue(stored.size() > 20);
        // The first page covers the first 20 stored ids, in whatever order the pager and the
        // recipe of the day put them.
        assertEquals(new HashSet<>(stored.subList(0, 20)), new HashSet<>(shown));
        ViewGroup evidence = (ViewGroup) lv.getChildAt(0);
        ViewPager pager = evidence.findViewById(R.id.recipes_in_evidence_pager);
        ViewGroup dots = evidence.findViewById(R.id.selectors_container);
        assertTrue(pager.getAdapter().getCount() > 1);
        // Moving the pager to page 1 fills the second dot and not the first.
        pager.setCurrentItem(1);
        run(300);
        int filled = main.getColor(R.color.recipe_in_evidence_selector_filled);
        assertEquals(filled, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertNotEquals(filled, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // to the end of the list: the next page, then no more queries once the stored ids have run out
        lv.setSelection(lv.getCount() - 1);
        assertTrue(until(() -> ids(lv.getAdapter()).size() == stored.size()));
        assertEquals(new HashSet<>(stored), new HashSet<>(ids(lv.getAdapter())));
        lv.setSelection(lv.getCount() - 1);
        run(300);
        long before = threadSerial();
        run(1500);
        // Once the stored ids have run out, a further scroll to the end creates fewer than 10
        // threads in 1.5 s, so no query runs per scroll.
        assertTrue(threadSerial() - before < 10);
        lv.performItemClick(lv.getAdapter().getView(lv.getCount() - 1, null, lv), lv.getCount() - 1, 0);
        run(300);
        // Tapping the last row leaves Home as the content instead of opening a detail.
        assertSame(home, content());

        main.getLeftBTN().performClick();
        run(300);
        ListView menu = FragmentsManager.getInstance().getMenuFragment().getView().findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItem(i) instanceof MenuItem && ((MenuItem) menu.getAdapter().getItem(i)).getName().equals(main.getString(R.string.menu_item_last_recipes)))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        run(500);
        HomeFragment last = shows(HomeFragment.class);
        // Picking the last-recipes row builds a new HomeFragment and sets the section title.
        assertNotSame(home, last);
        assertTrue(until(() -> last.getListAdapter() != null));
        assertEquals(main.getString(R.string.menu_item_last_recipes), main.getSectionTV().getText().toString());
        List<String> recent = ids(last.getListAdapter());
        assertTrue(recent.containsAll(List.of("101", "102", "110")) && !recent.contains("103") && !recent.contains("901"));
    }

    @Test
    public void searchFindsRecipesByNameAndOrdersThemByKcal() throws Exception {
        main = launchMain();
        HomeFragment home = shows(HomeFragment.class);
        ListView lv = home.getListView();
        assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
        // back from a recipe opened from the list
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        shows(RecipeDetailFragment.class);
        // Back from a detail opened from the list must return to Home, since search requires Home.
        back();

        ListView found = search("zucc");
        assertEquals(List.of("Frittata di zucchine", "Zuppa di zucca"), names(found.getAdapter()));
        TextView results = home.getView().findViewById(R.id.results_tv);
        assertEquals("2 " + main.getString(R.string.search_found_recipes), results.getText().toString());
        home.getView().findViewById(R.id.iv_kcal).performClick();
        // The kcal icon reorders the same result adapter in place, swapping the two recipes.
        assertTrue(until(() -> names(found.getAdapter()).equals(List.of("Zuppa di zucca", "Frittata di zucchine"))));
        // closing the search brings the home list back
        main.getRightBTN().performClick();
        // Closing the search puts the paging adapter back on the same ListView.
        assertTrue(until(() -> found.getAdapter() instanceof RecipesPagingListAdapter));
    }

    @Test
    public void kcalOrderPutsUnknownCaloriesLastAndOffOrdersByName() throws Exception {
        main = launchMain();
        ListView lv = search("u");
        List<String> byName = names(lv.getAdapter());
        View kcal = content().getView().findViewById(R.id.iv_kcal);
        kcal.performClick();
        assertTrue(until(() -> !names(lv.getAdapter()).equals(byName)));
        // by kcal, ties by name, recipes without kcal last
        List<String> seen = names(lv.getAdapter()), expected = List.of("Cantucci", "Zuppa di zucca", "Bruschetta al pomodoro", "Frittata di zucchine", "Orata all'acqua pazza", "Tiramisu");
        // retainAll keeps the order seen but drops other recipes that match "u", so only the
        // relative order of these six is checked.
        seen.retainAll(expected);
        assertEquals(expected, seen);
        kcal.performClick();
        // A second click turns kcal order off and restores the name order exactly.
        assertTrue(until(() -> names(lv.getAdapter()).equals(byName)));
    }

    @Test
    public void detailShowsTheRecipesOwnDataAndKeepsTheFavourite() throws Exception {
        main = launchMain();
        RecipeDetailFragment d = open("Bruschetta");
        assertTrue(until(() -> d.getView().findViewById(R.id.wine_icon).getVisibility() == View.VISIBLE));
        View tabs = d.getView().findViewById(R.id.tab_item_container);
        // The steps tab is shown first; the ingredients and calories tabs replace the texts under
        // the same container.
        assertEquals(List.of("Tostare le fette di pane.", "Condire con pomodoro, basilico e olio."), texts(tabs));
        d.getView().findViewById(R.id.ingredients_tab).performClick();
        assertTrue(texts(tabs).containsAll(List.of("Ingredienti per 4 persone", "4 fette di pane", "2 pomodori maturi", "basilico e olio")));
        d.getView().findViewById(R.id.calories_tab).performClick();
        assertTrue(texts(tabs).containsAll(List.of("180", "5 g", "6 g", "26 g", "3 g")));
        ImageView favourite = (ImageView) main.getButtonsContainer().getChildAt(1);
        assertEquals(R.drawable.ic_favourite, res(favourite));
        favourite.performClick();
        assertTrue(until(() -> res(favourite) == R.drawable.ic_favourite_added));

        // A fresh activity and a new search still show the recipe as a favourite, so the choice is
        // stored outside the activity.
        main = launchMain();
        open("Bruschetta");
        assertEquals(R.drawable.ic_favourite_added, res((ImageView) main.getButtonsContainer().getChildAt(1)));
    }

    @Test
    public void detailSharesShowsTheImageFullScreenAndPlaysTheVideo() throws Exception {
        main = launchMain();
        RecipeDetailFragment d = open("Trofie");
        main.getButtonsContainer().getChildAt(0).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share starts a chooser wrapping an ACTION_SEND whose text begins with the recipe's full
        // name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Trofie al pesto di pistacchi"));

        d.getView().findViewById(R.id.recipe_overlay).performClick();
        FullScreenImageActivity image = follow(FullScreenImageActivity.class);
        assertTrue(until(() -> ((ImageView) image.findViewById(R.id.recipe_img)).getDrawable() != null));
        image.findViewById(R.id.close_btn).performClick();
        follow(MainActivity.class);
        // Leaves the detail, because open starts from Home.
        back();

        d = open("carbonara");
        d.getView().findViewById(R.id.recipe_play_btn).performClick();
        Intent video = started();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://video.foodsite.example/102.mp4", video.getDataString());
    }

    @Test
    public void tooltipsOpenTheirScreensWithTheRecipesData() throws Exception {
        main = launchMain();
        RecipeDetailFragment d = open("carbonara");
        run(500);
        d.getView().findViewById(R.id.tooltip_main).performClick();
        run(500);
        // Opening the main tooltip moves the measure tooltip sideways, which shows the tooltips
        // have unfolded.
        assertNotEquals(0f, d.getView().findViewById(R.id.tooltip_measure).getTranslationX(), 0f);

        d.getView().findViewById(R.id.tooltip_timer).performClick();
        shows(TimerFragment.class);
        assertEquals("00:22:00", TimerFragment.timeLeftTV.getText().toString());
        back();
        shows(RecipeDetailFragment.class).getView().findViewById(R.id.tooltip_sommelier).performClick();
        SommelierFragment wines = shows(SommelierFragment.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < wines.getListAdapter().getCount(); i++) names.add(((Wine) wines.getListAdapter().getItem(i)).getName());
        // The wines follow the recipe's own order, not sorted by name.
        assertEquals(List.of("Frascati", "Chianti Classico"), names);
        back();
        shows(RecipeDetailFragment.class).getView().findViewById(R.id.tooltip_notes).performClick();
        RecipeNotesFragment notes = shows(RecipeNotesFragment.class);
        assertEquals("Niente panna nella vera carbonara.", ((TextView) notes.getView().findViewById(R.id.notes_tv)).getText().toString().trim());
        assertEquals(main.getString(R.string.box_2), main.getSectionTV().getText().toString());
        back();
        shows(RecipeDetailFragment.class).getView().findViewById(R.id.tooltip_measure).performClick();
        shows(MeasureFragment.class);
    }

    @Test
    public void translationShowsTheServersTextAndLeavesTheLocaleAsItWas() throws Exception {
        main = launchMain();
        RecipeDetailFragment d = open("Trofie");
        View early = d.getView().findViewById(R.id.tooltip_translate);
        assertTrue(until(() -> early.getVisibility() == View.VISIBLE));
        // Back before the translation arrives: the answer finds the screen gone.
        early.performClick();
        run(300);
        server().setHeld("GetRecipeInLanguage");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shows(RecipeDetailTranslatedFragment.class);
        back();
        server().setHeld();
        run(1000);
        View translate = shows(RecipeDetailFragment.class).getView().findViewById(R.id.tooltip_translate);
        assertTrue(until(() -> translate.getVisibility() == View.VISIBLE));
        translate.performClick();
        run(300);
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // The language sheet lists two entries, English first.
        assertEquals("English", sheet.getListView().getAdapter().getItem(0).toString());
        assertEquals(2, sheet.getListView().getAdapter().getCount());
        shadowOf(sheet).clickOnItem(0);
        RecipeDetailTranslatedFragment t = shows(RecipeDetailTranslatedFragment.class);
        TextView name = t.getView().findViewById(R.id.name_tv);
        assertTrue(until(() -> name.getText().toString().equals("TROFIE WITH PISTACHIO PESTO")));
        assertTrue(texts(t.getView().findViewById(R.id.tab_item_container)).contains("Blend the pistachios with basil, parmesan and oil into a cream."));
        // While the translated detail is shown the locale is English; it returns to Italian after
        // back.
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());
        // An ingredient added and taken off again stays off when the next one is added.
        t.getView().findViewById(R.id.ingredients_tab).performClick();
        for (String text : List.of("400 g trofie", "400 g trofie", "100 g shelled pistachios")) {
            View row = withText(t.getView().findViewById(R.id.tab_item_container), text);
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
        }
        List<String> kept = new ArrayList<>();
        for (RecipeIngredient i : SettingsManager.getShoppingList(main)) kept.add(i.getDescription());
        // Tapping "400 g trofie" twice adds it and takes it off, so only the pistachios remain in
        // the shopping list.
        assertEquals(List.of("100 g shelled pistachios"), kept);
        back();
        shows(RecipeDetailFragment.class);
        assertEquals("it", main.getResources().getConfiguration().locale.getLanguage());
    }
}
