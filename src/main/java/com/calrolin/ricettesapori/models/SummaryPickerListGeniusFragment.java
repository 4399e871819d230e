/*
 * Shows a summary of only the checked ingredient filters passed in the fragment arguments, and
 * lets the user uncheck one through a confirmation dialog. onViewCreated reads the list under
 * "filter_ingredients" and builds an adapter from its checked items. onItemClick toggles the
 * tapped item, copies the flag onto every entry with the same id, rebuilds the adapter and reports
 * removals through OnItemRemovedListener. When nothing stays checked, the list is hidden and a
 * placeholder text is shown instead.
 */
package com.calrolin.ricettesapori.models;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.PickerListGeniusAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Picker list fragment.
 * 
 *
 */
public class SummaryPickerListGeniusFragment extends RicetteSaporiFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // ListView
    private ListView itemsLV;
    /**
     * Placeholder shown in place of the list once no ingredient remains checked.
     */
    private TextView ndIngredientTV;
    /**
     * Replaced after each confirmed change, so getItem positions always match the rows currently
     * shown.
     */
    private PickerListGeniusAdapter listAdapter;

    // Filters list container.
    private LinearLayout searchContainer;

    // Items lists.
    private ArrayList<RicetteSaporiFilterObject> itemsList;
    private ArrayList<RicetteSaporiFilterObject> selectedItemsList = new ArrayList<RicetteSaporiFilterObject>();

    // Selection mode.
    private boolean selectionMode = false;

    // Is searching.
    private boolean searching = false;

    // Interaction listener with activity.
    private OnItemRemovedListener listener;

    /**
     * Called on a confirmed removal with the item whose checked flag has just been set to false.
     */
    public interface OnItemRemovedListener {
        public void onItemRemoved(RicetteSaporiFilterObject removedItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search box and placeholder start hidden, so the list is the only visible part until
        // a removal empties it.
        View rootView = inflater.inflate(R.layout.fragment_picker_list, container, false);
        itemsLV = (ListView) rootView.findViewById(R.id.list);
        itemsLV.setVisibility(View.VISIBLE);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.search_container);
        searchContainer.setVisibility(View.GONE);
        ndIngredientTV = (TextView) rootView.findViewById(R.id.nd_ingredient_tv);
        ndIngredientTV.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (args != null) {
            // If args is null or lacks this key, itemsList stays null and no adapter or click
            // listener is set, so taps do nothing.
            itemsList = (ArrayList<RicetteSaporiFilterObject>) args.getSerializable("filter_ingredients");
        }
        if (itemsList != null) {
            // Check ingredients.
            ArrayList<RecipeFilterIngredient> selectedItemsList = new ArrayList<RecipeFilterIngredient>();
            for (RicetteSaporiFilterObject ingredient : itemsList) {
                // Each checked entry is cast to RecipeFilterIngredient, so any checked item of
                // another type throws ClassCastException.
                if (ingredient.isChecked())
                    selectedItemsList.add((RecipeFilterIngredient) ingredient);
            }

            listAdapter = new PickerListGeniusAdapter(getActivity(), selectedItemsList, selectionMode);
            itemsLV.setAdapter(listAdapter);
            itemsLV.setOnItemClickListener(this);
        }

    }


    @Override
    public void customizeActionBar() {
        super.customizeActionBar();
        // Casts the host to MainActivity, so this fragment must run inside one.
        searchContainer.setVisibility(View.GONE);
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.ingredients));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the activity's left action-bar button is handled, and it acts as back.
        if (v == ((MainActivity) getActivity()).getLeftBTN()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter rather than itemsList, because the adapter holds only
        // the checked subset that the tapped position refers to.
        final RicetteSaporiFilterObject filterObject = (RicetteSaporiFilterObject) listAdapter.getItem(position);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button changes anything; the other just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Remove from master list and from filter list.
                    if (filterObject.isChecked()) {
                        // The listener must have been set with setListener before this point, or
                        // this call throws NullPointerException.
                        filterObject.setChecked(false);
                        SummaryPickerListGeniusFragment.this.listener.onItemRemoved(filterObject);
                    } else {
                        filterObject.setChecked(true);
                    }
                    ArrayList<RecipeFilterIngredient> selectedItemsList = new ArrayList<RecipeFilterIngredient>();
                    // Ids are compared ignoring case, so every matching entry gets the new flag.
                    // Example: A and B checked, C unchecked; the list shows A and B; confirming on
                    // A unchecks it, notifies the listener with A, and this loop collects only B.
                    for (RicetteSaporiFilterObject ingredient : itemsList) {
                        // Set the selection flag.
                        if (filterObject.getId().equalsIgnoreCase(ingredient.getId()))
                            ingredient.setChecked(filterObject.isChecked());
                        if (ingredient.isChecked())
                            selectedItemsList.add((RecipeFilterIngredient) ingredient);
                    }

                    // update summary
                    for (int j = 0; j < listAdapter.getCount(); j++) {
                        // Adapter entries with an equal id are synced too, before the adapter is
                        // replaced.
                        RicetteSaporiFilterObject ingredient = (RicetteSaporiFilterObject) listAdapter.getItem(j);
                        // Set the selection flag.
                        if (filterObject.getId().equalsIgnoreCase(ingredient.getId()))
                            ingredient.setChecked(filterObject.isChecked());
                    }

                    // Continuing the example, confirming on B next leaves nothing checked, so the
                    // list is hidden and the placeholder shown.
                    if (selectedItemsList.size() > 0) {
                        listAdapter = new PickerListGeniusAdapter(getActivity(), selectedItemsList, selectionMode);
                        itemsLV.setAdapter(listAdapter);
                        itemsLV.setVisibility(View.VISIBLE);
                        ndIngredientTV.setVisibility(View.GONE);
                    } else {
                        itemsLV.setVisibility(View.GONE);
                        ndIngredientTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        ((MainActivity) getActivity()).showAlertDialog(Html.fromHtml(filterObject.getName()).toString(), getString(R.string.alert_delete_ingredient), getString(R.string.alert_ok), getString(R.string.alert_no), listener);
    }

    public void setListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

}
