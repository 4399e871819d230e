/*
 * Shows the recipes returned by one database query, chosen from the fragment's arguments. The
 * query is either an ingredient-id lookup for food balance, a full advanced search built from the
 * filter flags, or a genius ingredient search with or without exclusion. The arguments, views,
 * queryHandler and listAdapter come from RecipesFragment, and every DBManager here is built with
 * that queryHandler. The query runs only on the first onViewCreated; when the view is rebuilt for
 * the same fragment instance, such as on return from the back stack, the count of items already in
 * listAdapter is shown again instead.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Fragment that show the recipes of an Advanced Search request.
 */
public class SearchResultFragment extends RecipesFragment {
    /**
     * Search Flags
     */
    private String filterName;
    private ArrayList<RecipeFilterIngredient> filterIngredients;
    private ArrayList<RecipeFilterIngredient> includeIngredients;
    private boolean filterVegetarian;
    private boolean filterVegan;
    private boolean filterNoGlut;
    private boolean filterAppetizer;
    private boolean filterStarter;
    private boolean filterMainCourse;
    private boolean filterSideDish;
    private boolean filterSnack;
    private boolean filterDessert;
    private String filterMinutes;
    private String filterKcalsMin;
    private String filterKcalsMax;
    private String filterDifficulty;
    private String filterRegion;
    private String filterSeason;
    private String filterColor;
    /**
     * An instance field, so it outlives view destruction and stops the query from being repeated
     * when onViewCreated runs again.
     */
    private boolean isFirstLoaded = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sectionTitle = getString(R.string.menu_item_recipes);

        ndRecipesTV.setText(R.string.search_recipes_nd);
        resultsTV.setVisibility(View.VISIBLE);
        kcalIV.setVisibility(View.VISIBLE);
        kcalIV.setOnClickListener(this);
        // The icon follows the parent's kcalOrderActive, so a rebuilt view shows the current
        // ordering state.
        if (!kcalOrderActive) {
            kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
        } else {
            kcalIV.setImageResource(R.drawable.ic_active_kcal);
        }

        // Get flags
        filterName = args.getString("filter_name");
        filterIngredients = (ArrayList<RecipeFilterIngredient>) args.getSerializable("filter_ingredients");
        includeIngredients = (ArrayList<RecipeFilterIngredient>) args.getSerializable("include_ingredients");
        filterVegetarian = args.getBoolean("filter_vegetarian");
        filterVegan = args.getBoolean("filter_vegan");
        filterNoGlut = args.getBoolean("filter_noglut");
        filterAppetizer = args.getBoolean("filter_appetizer");
        filterStarter = args.getBoolean("filter_starter");
        filterMainCourse = args.getBoolean("filter_main_course");
        filterSideDish = args.getBoolean("filter_side_dish");
        filterSnack = args.getBoolean("filter_snack");
        filterDessert = args.getBoolean("filter_dessert");
        filterMinutes = args.getString("filter_minutes");
        filterKcalsMin = args.getString("filter_minKcals");
        filterKcalsMax = args.getString("filter_maxKcals");
        filterDifficulty = args.getString("filter_difficulty");
        filterRegion = args.getString("filter_region");
        filterSeason = args.getString("filter_season");
        filterColor = args.getString("filter_color");

        // Do search according to the search type
        if (isFirstLoaded) {
            isFirstLoaded = false;
            // The food-balance flag is checked before genius; since genius defaults to false, an
            // argument set without either flag runs the advanced search.
            if (args.getBoolean("from_food_balance")) {
                ArrayList<String> idsInran = (ArrayList<String>) args.getSerializable("ingredients");
                new DBManager(getActivity(), queryHandler).getRecipesByInran(idsInran);
            } else if (!args.getBoolean("genius", false)) {
                DBManager dbManager = new DBManager(getActivity(), queryHandler);
                // The argument order differs from the field order: includeIngredients comes before
                // filterIngredients, and the course flags come before the diet flags.
                dbManager.searchRecipes(filterName, includeIngredients, filterIngredients, filterAppetizer, filterStarter, filterMainCourse, filterSideDish, filterSnack, filterDessert, filterVegetarian, filterVegan, filterNoGlut, filterMinutes, filterKcalsMin, filterKcalsMax, filterDifficulty, filterRegion, filterSeason, filterColor);
            } else {
                if(args.getBoolean("exclude", false)) {
                    DBManager dbManager = new DBManager(getActivity(), queryHandler);
                    // Both genius searches use only filterIngredients; all the other flags are
                    // ignored.
                    dbManager.searchGeniusRecipesWithExclusion(filterIngredients);
                } else {
                    DBManager dbManager = new DBManager(getActivity(), queryHandler);
                    dbManager.searchGeniusRecipes(filterIngredients);
                }
            }
        } else {
            // With 12 recipes already loaded, this shows "12 " followed by the found-recipes
            // string.
            resultsTV.setText(listAdapter.getItemsList().size() + " " + getString(R.string.search_found_recipes));
        }
    }

    @Override
    public void customizeActionBar() {
        super.customizeActionBar();
        ((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_search_advanced));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
    }
}
