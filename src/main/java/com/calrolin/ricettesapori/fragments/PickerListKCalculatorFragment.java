/*
 * Shows a searchable list of ingredients from the INRAN queries of DBManager and lets the user
 * pick one, passing it to the KCalculatorFragment given to the constructor. Each change to the
 * text in the search box, which is always visible, starts a new query. Every reply replaces
 * itemsList and the adapter through the inner DBQueryHandler. A click clears every check mark,
 * ticks the clicked entry and hides the keyboard.
 */
package com.calrolin.ricettesapori.fragments;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.calrolin.ricettesapori.adapters.PickerListGeniusAdapter;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class PickerListKCalculatorFragment extends RicetteSaporiFragment implements AdapterView.OnItemClickListener {

    /**
     * Replaced by each query reply; the adapter is always built from this same list, so adapter
     * positions index it.
     */
    private ArrayList<RicetteSaporiFilterObject> itemsList;

    /**
     * Not changed in the shown code; it is passed to each adapter and gates onItemClick.
     */
    private boolean selectionMode = true;

    /**
     * Null when the no-argument constructor is used; clicks then only move the check mark.
     */
    private KCalculatorFragment listener;

    private ListView itemsLV;
    private PickerListGeniusAdapter listAdapter;

    private LinearLayout searchContainer;
    private EditText searchET;

    private DBQueryHandler queryHandler;

    public PickerListKCalculatorFragment() {}

    @SuppressLint("ValidFragment")
    public PickerListKCalculatorFragment(KCalculatorFragment l) {
        listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_picker_list_alternative, container, false);

        itemsLV = (ListView) rootView.findViewById(R.id.list);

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
                if (!s.toString().isEmpty()) {
                    // Every change to the text sends its own query; an empty box reloads the full
                    // INRAN ingredient list.
                    new DBManager(getActivity(), queryHandler).searchIngredientsFromINRAN(s.toString());
                } else {
                    new DBManager(getActivity(), queryHandler).getRecipesIngredientsFromINRAN();
                }
            }
        });

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        queryHandler = new DBQueryHandler();

        // itemsList survives when only the view is recreated, so the last list is shown again
        // without a new query.
        if(itemsList != null)
        {
            listAdapter = new PickerListGeniusAdapter(getActivity(), itemsList, selectionMode);
            itemsLV.setAdapter(listAdapter);
            itemsLV.setOnItemClickListener(this);
        } else
        {
            new DBManager(getActivity(), queryHandler).getRecipesIngredientsFromINRAN();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(selectionMode) {
            RicetteSaporiFilterObject filterObject = (RicetteSaporiFilterObject) listAdapter.getItem(position);

            // Unchecks every entry first, so at most one item is ticked at a time.
            for (RicetteSaporiFilterObject o : itemsList) {
                o.setChecked(false);
            }

            filterObject.setChecked(true);

            listAdapter.notifyDataSetChanged();

            if (listener != null) {
                listener.setSelectedIngredient(filterObject);
            }

            /** Hide Keyboard **/
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the adapter and click listener for the current itemsList; called for each query
     * reply.
     */
    private void setListAdapter()
    {
        listAdapter = new PickerListGeniusAdapter(getActivity(), itemsList, selectionMode);
        itemsLV.setAdapter(listAdapter);
        itemsLV.setOnItemClickListener(this);
    }

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList) {

            // Replies that arrive after the view is gone are dropped and leave itemsList as it
            // was.
            if(getView() != null) {
                itemsList = ingredientsList;
                setListAdapter();
            }
        }

        @Override
        public void onQueryFailed(String queryName) {

            // No toast once the view has been destroyed.
            if(getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }

        }

    }

}
