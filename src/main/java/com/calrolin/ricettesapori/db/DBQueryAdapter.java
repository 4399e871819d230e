/*
 * Gives every DBQueryListener callback except onQueryFailed an empty body. A caller can then
 * subclass it, anonymously or not, and override only the callbacks it needs. Any result delivered
 * to a callback that is not overridden is discarded without notice. This makes a misspelled or
 * mistyped override easy to miss unless it carries @Override.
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
 * Implementazione vuota di DBQueryListener: solo onQueryFailed
 * deve essere implementato.
 *
 */
public abstract class DBQueryAdapter implements DBQueryListener {

    /**
     * Empty on purpose: a subclass that forgets to override the callback matching its query gets
     * no error and simply never receives the list.
     */
    @Override
    public void onRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onRecipesInEvidenceLoaded(ArrayList<Recipe> recipesInEvidenceList) {}

    @Override
    public void onFavouritesRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onPairingRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onRegionalRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onColorRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onMenuRecipesLoaded(ArrayList<Recipe> recipesList) {}

    @Override
    public void onRecipeStepsLoaded(ArrayList<RecipeStep> stepsList) {}

    @Override
    public void onRecipeSubstepsLoaded(ArrayList<RecipeSubstep> stepsList) {}

    @Override
    public void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> ingredientsList) {}

    /**
     * The interface uses the same "Ingrediends" spelling. An override must copy it exactly, or it
     * becomes a new method that the interface never calls.
     */
    @Override
    public void onRandomIngrediendsLoaded(ArrayList<RecipeIngredient> ingredientsList) {}

    @Override
    public void onRecipeNutritionalsLoaded(ArrayList<RecipeNutritional> nutritionalsList) {}

    @Override
    public void onRecipeNotesLoaded(ArrayList<RecipeNote> recipesList) {}

    @Override
    public void onMenuCategoriesLoaded(ArrayList<RecipesMenuCategory> categoriesList) {}

    @Override
    public void onMenuesLoaded(ArrayList<RecipesMenu> menuesList) {}

    @Override
    public void onWinesLoaded(ArrayList<Wine> winesList) {}

    @Override
    public void onRegionsLoaded(ArrayList<Region> regionsList) {}

    /**
     * Overload of the ArrayList<Region> version above. An override replaces only the version whose
     * parameter type it declares exactly.
     */
    @Override
    public void onRegionsLoaded(HashMap<Integer, String> regions) {}

    @Override
    public void onCategoriesLoaded(HashMap<Integer, String> categories) {}

    /**
     * The only callback here that receives a single object rather than a list or a map.
     */
    @Override
    public void onFoodLoaded(Food food) {}

    @Override
    public void onRecipesTypologiesLoaded(ArrayList<RicetteSaporiFilterObject> typologiesList) {}

    @Override
    public void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList) {}

    @Override
    public void onRecipesWinesLoaded(ArrayList<RicetteSaporiFilterObject> winesList) {}

    @Override
    public void onRecipesDifficultiesLoaded(ArrayList<RicetteSaporiFilterObject> difficultiesList) {}

    @Override
    public void onRecipesSeasonsLoaded(ArrayList<RicetteSaporiFilterObject> seasonsList) {}

    @Override
    public void onCalendarRecipesLoaded(ArrayList<CalendarItem> calendarItemArrayList) {}

    @Override
    public void onSearchCompleted(ArrayList<Recipe> recipesList) {}

    @Override
    public void onSearchCalendarRecipeLoaded(ArrayList<CalendarItem> calendarItems) {}

    /**
     * From here on, the callbacks take no arguments, so an override receives only the call itself
     * and no data.
     */
    @Override
    public void onCalendarRecipeDeleted() {}


    @Override
    public void onMenuCategoryInserted() {}

    @Override
    public void onMenuInserted() {}

    @Override
    public void onFavouriteRecipeUpdated() {}

    @Override
    public void onOrderRecipeUpdated() {}

    @Override
    public void onPersonalRecipesEdited() {}

    @Override
    public void onPersonalIngredientsEdited() {}

    @Override
    public void onPersonalWinesEdited() {}

    @Override
    public void onPersonalInfoEdited() {}

    @Override
    public void onCommunityRecipesEdited() {}

    @Override
    public void onCommunityIngredientsEdited() {}

    @Override
    public void onCommunityWinesEdited() {}

    @Override
    public void onCommunityInfoEdited() {}

    @Override
    public void onPersonalMenuCategoryNameEdited() {}

    @Override
    public void onDBRowEdit() {}

    @Override
    public void onTruncate() {}

    @Override
    public void onPersonalRecipeDeleted() {}

    @Override
    public void onPersonalRecipeDeletedFromMenu() {}

    @Override
    public void onPersonalMenuDeleted() {}

    @Override
    public void onPersonalMenuCategoryDeleted() {}

    @Override
    public void onPersonalRecipeInserted() {}

    @Override
    public abstract void onQueryFailed(String errorMessage);
}
