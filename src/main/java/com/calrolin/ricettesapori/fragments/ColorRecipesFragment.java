/*
 * Lists the recipes for the color given as the "color_id" argument. DBManager is queried only the
 * first time the view is created. When the view is rebuilt later, the adapter's existing list is
 * kept and only the count text is refreshed. The kcal icon is drawn from kcalOrderActive.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.db.DBManager;

import it.solladex.ricettesapori.R;

public class ColorRecipesFragment extends RecipesFragment {

    /**
     * Lives on the fragment, not the view, so it stays false across view recreations and blocks
     * repeat queries.
     */
    private boolean isFirstLoaded = true;

    public ColorRecipesFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ndRecipesTV.setText(R.string.recipe_nd);
        resultsTV.setVisibility(View.VISIBLE);
        kcalIV.setVisibility(View.VISIBLE);
        kcalIV.setOnClickListener(this);

        if (isFirstLoaded) {
            isFirstLoaded = false;
            new DBManager(getActivity(), queryHandler).getColorRecipes(args.getString("color_id"));
        } else {
            resultsTV.setText(listAdapter.getItemsList().size() + " " + getString(R.string.search_found_recipes));
        }

        if (!kcalOrderActive) {
            kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
        } else {
            kcalIV.setImageResource(R.drawable.ic_active_kcal);
        }
    }

}
