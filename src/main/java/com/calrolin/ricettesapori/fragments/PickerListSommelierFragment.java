/*
 * Shows the ingredient list with a search box that is always visible. On a click it hands the
 * clicked ingredient to the listener set through setListener and goes back. Each change to the
 * search text starts a DBManager query, either a search or the full list. The reply reaches the
 * inner DBQueryHandler, which copies it into a new itemsList and rebuilds the adapter.
 * customizeActionBar hides the right button and the count view of MainActivity; the left button
 * shows the right one again before going back, and onDestroyView hides the keyboard and the count
 * view.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.PickerListSommelierAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class PickerListSommelierFragment extends RicetteSaporiFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<RicetteSaporiFilterObject> itemsList;

    private ListView itemsLV;
    private PickerListSommelierAdapter listAdapter;

    private LinearLayout searchContainer;
    private EditText searchET;

    private DBQueryHandler queryHandler;

    private boolean search;
    private boolean selectionMode = true;
    private boolean searching = false;

    private int numItems = 0;

    /**
     * Set only by setListener, so a fresh instance has no listener until that call.
     */
    private OnIngredientSelectedListener listener;

    private TextView numIngredientTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_picker_list, container, false);

        itemsLV = (ListView) rootView.findViewById(R.id.list);
        // The click listener is attached once here, which is why setListAdapter only swaps the
        // adapter.
        itemsLV.setOnItemClickListener(this);

        searchContainer = (LinearLayout) rootView.findViewById(R.id.search_container);
        searchContainer.setVisibility(View.VISIBLE);
        searchET = (EditText) rootView.findViewById(R.id.search_et);

        searchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // searching is cleared when the results arrive. An empty query loads the full list
                // again.
                if (!s.toString().isEmpty()) {
                        searching = true;
                        new DBManager(getActivity(), queryHandler).searchIngredients(s.toString());
                } else {
                    new DBManager(getActivity(), queryHandler).getRecipesIngredients();
                }
            }
        });

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        queryHandler = new DBQueryHandler();

        // itemsList is kept when only the view is recreated, so the last list is shown again
        // without a query.
        if(itemsList != null)
        {
            ArrayList<RicetteSaporiFilterObject> itemSelectedToDelete = new ArrayList<RicetteSaporiFilterObject>();
            listAdapter = new PickerListSommelierAdapter(getActivity(), itemsList);
            itemsLV.setAdapter(listAdapter);
            itemsLV.setOnItemClickListener(this);
        } else {
            new DBManager(getActivity(), queryHandler).getRecipesIngredients();
        }
    }

    @Override
    public void customizeActionBar() {
        super.customizeActionBar();

        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);

        searchContainer.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.ingredients));

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);

        // numIngredientTV is first assigned here, so onDestroyView needs customizeActionBar to
        // have run before it.
        numIngredientTV = ((MainActivity) getActivity()).getCountTV();
        numIngredientTV.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /** Hide SoftKeyboard **/
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

        numIngredientTV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The right button hidden in customizeActionBar is made visible again before leaving.
        if(v == ((MainActivity) getActivity()).getLeftBTN())
        {
            ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes itemsList, which the adapter was built from. A picker recreated without
        // setListener goes back without a selection.
        if (listener != null)
            listener.onIngredientSelected(itemsList.get(position));
        // The picker goes back after every click, so each visit yields at most one ingredient.
        FragmentsManager.getInstance().goBack(getActivity());

    }

    /**
     * Only the adapter is replaced; the click listener from onCreateView stays on the list view.
     */
    private void setListAdapter()
    {
        ArrayList<RicetteSaporiFilterObject> itemSelectedToDelete = new ArrayList<RicetteSaporiFilterObject>();

        listAdapter = new PickerListSommelierAdapter(getActivity(), itemsList);
        itemsLV.setAdapter(listAdapter);
    }

    public void setListener(OnIngredientSelectedListener l)
    {
        listener = l;
    }

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList) {

            // Replies that arrive after the view is gone are dropped, leaving itemsList and
            // searching as they were.
            if(getView() != null) {

                itemsList = new ArrayList<RicetteSaporiFilterObject>();

                // Search results and the full list are treated the same way: each entry is cast,
                // so every item must be a RecipeFilterIngredient or a ClassCastException is
                // thrown.
                for(RicetteSaporiFilterObject superItem : ingredientsList)
                {
                    RecipeFilterIngredient ingredient = (RecipeFilterIngredient) superItem;
                    itemsList.add(ingredient);
                }

                setListAdapter();
                searching = false;
            }
        }

        @Override
        public void onQueryFailed(String queryName) {

            if(getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Implemented by whoever opens the picker; it receives the clicked ingredient just before the
     * picker goes back.
     */
    protected static interface OnIngredientSelectedListener {
        public void onIngredientSelected(RicetteSaporiFilterObject ingredient);
    }
}
