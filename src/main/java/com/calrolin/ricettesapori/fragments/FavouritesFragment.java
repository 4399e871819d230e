/*
 * Lists the recipes marked as favourites. sectionTitle is set before super.onViewCreated, and then
 * the empty-list message is set. Each view creation starts a DBManager favourites query with the
 * inherited queryHandler and sends an analytics screen hit. Unlike ColorRecipesFragment, it
 * queries again every time the view is rebuilt.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.view.View;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.db.DBManager;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class FavouritesFragment extends RecipesFragment {

    public FavouritesFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sectionTitle = getString(R.string.menu_item_favourites);
        super.onViewCreated(view, savedInstanceState);

        ndRecipesTV.setText(R.string.favourites_nd);

        new DBManager(getActivity(), queryHandler).getFavouritesRecipes();

        Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        gt.setScreenName("preferiti");
        gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
    }

}
