/*
 * Lists special-content menu categories using RecipesMenuFragment's layout, list, adapter field
 * and database handler. skipRequest is set before the parent's onViewCreated runs. Then the
 * categories for an "id_special" argument are loaded, or the default special categories when no id
 * is given and no adapter exists yet. Tapping a category opens SpecialRecipesFragment with the
 * category id.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class SpecialContentFragment extends RecipesMenuFragment {

    private TextView ndRecipesTV;

    /*
      FRAGMENT LIFE CYCLE
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The parent layout supplies this view; here it gets the script font and the
        // special-content message.
        ndRecipesTV = (TextView) rootView.findViewById(R.id.nd_recipes_tv);
        ndRecipesTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
        ndRecipesTV.setText(R.string.recipe_special_nd);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // never do a second request
        skipRequest = true;

        // Called after skipRequest is set, so the parent's onViewCreated already sees the flag.
        super.onViewCreated(view, savedInstanceState);

        // set on item click listener
        getListView().setOnItemClickListener(this);
        // Results arrive in the parent's handler callbacks, which are shared with the regular
        // recipe menu.
        queryHandler = new RecipesMenuFragment.DBQueryHandler();

        // get menu categories
        if (args != null && args.getString("id_special") != null && !args.getString("id_special").isEmpty()) {
            // A non-empty special id always triggers a load, even when an adapter already exists.
            String idSpecial = args.getString("id_special");
            new DBManager(getActivity(), queryHandler).getSpecialMenuCategories(idSpecial);
        }
        else if (listAdapter == null) {
            // Without an id, the default special categories load only the first time, while no
            // adapter has been built.
            new DBManager(getActivity(), queryHandler).getSpecialMenuCategories();
        }

        // set tracker
        Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        // Reports this screen to the global analytics tracker on every view creation.
        gt.setScreenName("contenuti_speciali");
        gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
    }

    /*
     CUSTOM METHODS
     */

    @Override
    protected void customizeActionBar() {
        // Marks the special-content item in the menu and titles the action bar with it. The right
        // button is hidden because this screen has no search.
        super.customizeActionBar();
        ((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_special));
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_special));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    /*
        ON ITEM CLICK LISTENER
    */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // get next menu category
        RecipesMenuCategory category = (RecipesMenuCategory) listAdapter.getItem(position);

        // get next fragment
        Fragment frag = new SpecialRecipesFragment();

        // setting arguments
        Bundle args = new Bundle();
        // The id goes out under "special_id", a different key from the "id_special" this fragment
        // reads.
        args.putString("special_id", category.getId());
        frag.setArguments(args);

        // set fragment
        FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
    }

}
