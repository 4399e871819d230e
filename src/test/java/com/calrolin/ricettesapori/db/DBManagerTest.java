/*
 * Tests DBManager's queries against the database bundled with the app, calling each through a
 * fresh manager whose listener writes whatever callback arrives into the single field result. db()
 * clears that field and builds the manager; await polls it while draining the main looper. List
 * callbacks store the list, the edit and delete callbacks store marker strings, and a failure
 * stores "failed " plus the operation, so a test expecting a list fails on the cast instead of
 * waiting. Tests run one query at a time and await each before starting the next.
 */
package com.calrolin.ricettesapori.db;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calrolin.ricettesapori.models.CalendarItem;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.TableRecipe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the asset database through DBManager, as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private Context context;
    /**
     * Holds only the latest callback's value, so a second query started before the first is
     * awaited could overwrite it.
     */
    private Object result;

    /**
     * Callbacks not overridden here leave result null, so await gives up after its time limit and
     * returns null.
     */
    private final DBQueryAdapter listener = new DBQueryAdapter() {
        @Override public void onQueryFailed(String op) { result = "failed " + op; }
        @Override public void onRecipesLoaded(ArrayList<Recipe> l) { result = l; }
        @Override public void onSearchCompleted(ArrayList<Recipe> l) { result = l; }
        @Override public void onMenuRecipesLoaded(ArrayList<Recipe> l) { result = l; }
        @Override public void onMenuCategoriesLoaded(ArrayList<RecipesMenuCategory> l) { result = l; }
        @Override public void onMenuesLoaded(ArrayList<RecipesMenu> l) { result = l; }
        @Override public void onSearchCalendarRecipeLoaded(ArrayList<CalendarItem> l) { result = l; }
        // The edit and delete callbacks carry no data, so fixed strings mark that they fired.
        @Override public void onDBRowEdit() { result = "edited"; }
        @Override public void onCalendarRecipeDeleted() { result = "deleted"; }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private DBManager db() {
        // Cleared here so await cannot return the previous query's value.
        result = null;
        return new DBManager(context, listener);
    }

    /** Waits for the worker thread, then runs the callback posted on the main looper. */
    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        // At most 1000 waits of 10 ms, about 10 s, before returning null.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(10);
            // Idling after each sleep runs any callback the worker has posted by then.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) result;
    }

    /**
     * Keeps the recipes' order, so assertions also check the order the query returns.
     */
    private static List<String> ids(List<? extends Recipe> recipes) {
        List<String> ids = new ArrayList<>();
        for (Recipe r : recipes) ids.add(r.getId());
        return ids;
    }

    private static RecipeFilterIngredient checked(String id) {
        // A filter entry with the given id, an empty name and the checked flag set.
        RecipeFilterIngredient ingredient = new RecipeFilterIngredient(id, "");
        ingredient.setChecked(true);
        return ingredient;
    }

    @Test
    public void recipesByIdAndSpecial() throws Exception {
        db().getRecipesById(new String[]{"101", "102"});
        ArrayList<Recipe> recipes = await();
        assertEquals(asList("101", "102"), ids(recipes));
        assertEquals("Spaghetti alla carbonara", recipes.get(1).getName());
        // Recipe 102 is expected to be stored both as favourited and as new.
        assertTrue(recipes.get(1).isFavourited() && recipes.get(1).isNew());

        db().getSpecialRecipes("1");
        // Special recipes come back in the listed order, not sorted by id.
        assertEquals(asList("105", "103", "112"), ids(this.<ArrayList<Recipe>>await()));
    }

    @Test
    public void searchByName() throws Exception {
        db().searchRecipes("carbonara spaghetti");
        // Words given in a different order from the name still match only recipe 102.
        assertEquals(asList("102"), ids(this.<ArrayList<Recipe>>await()));
    }

    @Test
    public void advancedSearch() throws Exception {
        db().searchRecipes(null, null, null, false, true, false, false, false, false, false, false, false,
                "60", "100", "700", "2", "(7,9)", "3", null);
        // These bounds match two recipes, returned as 103 before 102.
        assertEquals(asList("103", "102"), ids(this.<ArrayList<Recipe>>await()));

        ArrayList<RecipeFilterIngredient> in = new ArrayList<>(asList(checked("2")));
        ArrayList<RecipeFilterIngredient> out = new ArrayList<>(asList(checked("14")));
        db().searchRecipes("", in, out, false, false, false, false, false, false, true, false, false,
                null, null, null, null, null, null, null);
        // Ingredient 2 is required and ingredient 14 excluded, leaving 107 and 112.
        assertEquals(asList("107", "112"), ids(this.<ArrayList<Recipe>>await()));
    }

    @Test
    public void menus() throws Exception {
        db().getMenuCategories();
        List<String> names = new ArrayList<>();
        for (RecipesMenuCategory c : this.<ArrayList<RecipesMenuCategory>>await()) names.add(c.getName());
        // The five categories come back in this fixed order.
        assertEquals(asList("Menu regionali", "Menu delle feste", "Menu a sorpresa", "Menu vegetariani", "I miei menu"), names);

        db().getMenuesForMultipleRegion("1", new ArrayList<>(asList("7")));
        ArrayList<RecipesMenu> menus = await();
        // Region 7 under category 1 yields a menu whose id is R7.
        assertEquals("R7", menus.get(0).getId());

        db().getMenuRecipes(new ArrayList<>(asList(menus.get(0).getMainCourseId(), menus.get(0).getAppetizerId())));
        // Recipes come back in the order the ids were passed, main course before appetizer.
        assertEquals(asList("105", "101"), ids(this.<ArrayList<Recipe>>await()));
    }

    @Test
    public void calendarInsertAndDelete() throws Exception {
        db().insertCalendarRecipe(new CalendarItem(102, "2024-05-01"));
        // A calendar insert reports through onDBRowEdit.
        assertEquals("edited", await());

        db().searchCalendarRecipeByRecipe(102);
        ArrayList<CalendarItem> items = await();
        assertEquals("2024-05-01", items.get(0).getDate());

        db().deleteCalendarRecipe(items.get(0));
        assertEquals("deleted", await());
        db().searchCalendarRecipeByRecipe(102);
        // After the delete, searching by the same recipe returns an empty list rather than a
        // failure.
        assertTrue(this.<ArrayList<CalendarItem>>await().isEmpty());
    }

    @Test
    public void syncedRecipeInsertedThenUpdated() throws Exception {
        // org.json accepts unquoted keys and single-quoted values, so the row can be written
        // inline.
        JSONObject row = new JSONObject("{id:'201',head:'Pasta e fagioli',image:'201.jpg',course:'7',tempo:'40',"
                + "difficulty:'1',regione:'0',colore:'4',published:'1',last_update:'2024-02-01 10:00'}");
        db().insertOrUpdateRecipe(new TableRecipe(row));
        assertEquals("edited", await());
        row.put("head", "Pasta e ceci");
        // The same id a second time must update the row rather than add one, as the single result
        // below checks.
        db().insertOrUpdateRecipe(new TableRecipe(row));
        assertEquals("edited", await());

        db().getRecipesById(new String[]{"201"});
        ArrayList<Recipe> recipes = await();
        assertEquals(1, recipes.size());
        assertEquals("Pasta e ceci", recipes.get(0).getName());
        // The stored image file name comes back prefixed with the uploads base address.
        assertEquals("http://appsrv.foodsite.example/uploads/dishes/201.jpg", recipes.get(0).getImgSrc());
    }
}
