/*
 * Lists recipes for one food: after the parent sets up its view, it sets the empty-state text,
 * shows the results label, and queries DBManager by the "code" argument through the inherited
 * handler.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.db.DBManager;

import it.solladex.ricettesapori.R;

public class FoodRecipesFragment extends RecipesFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ndRecipesTV.setText(R.string.recipe_nd);
		resultsTV.setVisibility(View.VISIBLE);
		
		String code = args.getString("code");
		new DBManager(getActivity(), queryHandler).getRecipesByFood(code);
	}
}
