/*
 * Lists the recipes of one special, whose id comes from the "special_id" argument, using the list,
 * query handler and kcal icon inherited from RecipesFragment.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.db.DBManager;

import it.solladex.ricettesapori.R;

public class SpecialRecipesFragment extends RecipesFragment {

	private boolean isFirstLoaded = true;

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		ndRecipesTV.setText(R.string.recipe_nd);

		String idSpecial = args.getString("special_id");
		// The query runs only on the first view creation; a rebuilt view on the same instance
		// reuses the adapter's items and just shows their count.
		if (isFirstLoaded) {
			isFirstLoaded = false;
			new DBManager(getActivity(), queryHandler).getSpecialRecipes(idSpecial);
		} else {
			resultsTV.setText(listAdapter.getItemsList().size() + " " + getString(R.string.search_found_recipes));
		}

		resultsTV.setVisibility(View.VISIBLE);
		kcalIV.setVisibility(View.VISIBLE);
		kcalIV.setOnClickListener(this);
		if (!kcalOrderActive) {
			kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
		} else {
			kcalIV.setImageResource(R.drawable.ic_active_kcal);
		}
	}
}
