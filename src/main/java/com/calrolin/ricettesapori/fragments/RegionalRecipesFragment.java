/*
 * Shows the recipes of one region. It reads the Region from the arguments and sets its name as the
 * section title before the parent's view setup. It then asks the database for that region's
 * recipes through the inherited query handler.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.models.Region;

import it.solladex.ricettesapori.R;

public class RegionalRecipesFragment extends RecipesFragment{
	
	private Region region;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		region = (Region)args.getSerializable("region");
		sectionTitle = region.getName();
		super.onViewCreated(view, savedInstanceState);
		ndRecipesTV.setText(R.string.recipe_nd);
		new DBManager(getActivity(), queryHandler).getRegionalRecipes(region.getId());
	}

}
