/*
 * Declares one callback per kind of database result: lists of models, maps from integer keys to
 * names, a single Food, argument-less completion calls, and an error message for failures. An
 * implementing class must define every method, while DBQueryAdapter supplies empty bodies for all
 * of them except onQueryFailed.
 */
package com.calrolin.ricettesapori.db;

import com.calrolin.ricettesapori.models.CalendarItem;
import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNote;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RecipeSubstep;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.Region;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.Wine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method returns void, so any result reaches the implementation only through the arguments
 * passed to its callbacks.
 */
public interface DBQueryListener {

    /**
     * The only callback for errors; it receives a message string rather than an exception object.
     */
    void onQueryFailed(String errorMessage);

    void onRecipesLoaded(ArrayList<Recipe> recipesList);
    void onRecipesInEvidenceLoaded(ArrayList<Recipe> recipesInEvidenceList);
    void onFavouritesRecipesLoaded(ArrayList<Recipe> recipesList);
    void onPairingRecipesLoaded(ArrayList<Recipe> recipesList);
    void onRegionalRecipesLoaded(ArrayList<Recipe> recipesList);
    void onColorRecipesLoaded(ArrayList<Recipe> recipesList);
    void onMenuRecipesLoaded(ArrayList<Recipe> recipesList);

    void onRecipeStepsLoaded(ArrayList<RecipeStep> stepsList);
    /**
     * Takes RecipeSubstep items but names its parameter stepsList, like the method above; the
     * element type, not the parameter name, tells the two apart.
     */
    void onRecipeSubstepsLoaded(ArrayList<RecipeSubstep> stepsList);
    void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> ingredientsList);
    void onRandomIngrediendsLoaded(ArrayList<RecipeIngredient> ingredientsList);
    void onRecipeNutritionalsLoaded(ArrayList<RecipeNutritional> nutritionalsList);
    void onRecipeNotesLoaded(ArrayList<RecipeNote> recipesList);

    void onMenuCategoriesLoaded(ArrayList<RecipesMenuCategory> categoriesList);
    void onMenuesLoaded(ArrayList<RecipesMenu> menuesList);

    void onWinesLoaded(ArrayList<Wine> winesList);
    void onRegionsLoaded(ArrayList<Region> regionsList);
    /**
     * The two onRegionsLoaded methods differ only by parameter type, and Java picks one at compile
     * time from the argument's static type. A call that passes the bare literal null would
     * therefore be ambiguous and would not compile.
     */
    void onRegionsLoaded(HashMap<Integer, String> regions);
    void onCategoriesLoaded(HashMap<Integer, String> categories);

    void onFoodLoaded(Food food);

    /**
     * These five callbacks share the RicetteSaporiFilterObject element type, so only the method
     * that is called tells which kind of filter values arrived.
     */
    void onRecipesTypologiesLoaded(ArrayList<RicetteSaporiFilterObject> typologiesList);
    void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList);
    void onRecipesWinesLoaded(ArrayList<RicetteSaporiFilterObject> winesList);
    void onRecipesDifficultiesLoaded(ArrayList<RicetteSaporiFilterObject> difficultiesList);
    void onRecipesSeasonsLoaded(ArrayList<RicetteSaporiFilterObject> seasonsList);

    void onCalendarRecipesLoaded(ArrayList<CalendarItem> calendarItemArrayList);
    void onSearchCompleted(ArrayList<Recipe> recipesList);
    void onSearchCalendarRecipeLoaded(ArrayList<CalendarItem> calendarItems);
    /**
     * The callbacks from here on carry no data and only report that an operation took place.
     */
    void onCalendarRecipeDeleted();
    void onMenuCategoryInserted();
    void onMenuInserted();

    void onFavouriteRecipeUpdated();
    void onOrderRecipeUpdated();
    void onPersonalRecipesEdited();
    void onPersonalIngredientsEdited();
    void onPersonalWinesEdited();
    void onPersonalInfoEdited();
    void onCommunityRecipesEdited();
    void onCommunityIngredientsEdited();
    void onCommunityWinesEdited();
    void onCommunityInfoEdited();
    void onPersonalMenuCategoryNameEdited();
    void onDBRowEdit();
    void onTruncate();
    void onPersonalRecipeDeleted();
    void onPersonalRecipeDeletedFromMenu();
    void onPersonalMenuDeleted();
    void onPersonalMenuCategoryDeleted();
    void onPersonalRecipeInserted();


}
