/*
 * Reuses the RecipesFragment list screen to show the recipes paired with the Wine passed as the
 * "wine" argument, using the wine-specific text when there are none.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.models.Wine;

import it.solladex.ricettesapori.R;

public class WinesPairingFragment extends RecipesFragment {
	
	// Data
	private Wine wine;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before the check below, so the label shows the wine message if the list turns out
		// empty.
		ndRecipesTV.setText(R.string.wine_nd);
		wine = (Wine) args.getSerializable("wine");
		// An empty pairing list hides the list and shows the label instead of setting an adapter.
		if (wine.getPairingRecipes().size() > 0){
			listAdapter = new RecipesListAdapter(getActivity(), wine.getPairingRecipes());
			setListAdapter(listAdapter);
		}else{
			getListView().setVisibility(View.GONE);
			ndRecipesTV.setVisibility(View.VISIBLE);
		}
	}
		
}
