/*
 * Lets the user tick filter entries (typologies, ingredients or wines, chosen by the "type"
 * argument) in a list, then hands the list back to a target fragment when the view is destroyed.
 * Items come either from the "items_list" argument or from a DBManager query. The query's reply
 * reaches the inner DBQueryHandler, which swaps itemsList and the adapter. The optional search box
 * sends typology and ingredient queries through the same handler. selectedItemsList remembers
 * ticked entries so that newly loaded or searched lists can be ticked again by id, while itemsList
 * is what is reported back through OnFiltersSelectedListener.
 */
package com.calrolin.ricettesapori.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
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

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.PickerListAdapter;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class PickerListFragment extends RicetteSaporiFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The list reported back on exit; during an ingredient search it keeps the full list while the
     * adapter shows the search results.
     */
    private ArrayList<RicetteSaporiFilterObject> itemsList;
    /**
     * Ticked entries, used to restore check marks on lists that arrive from the database, by
     * matching ids ignoring case.
     */
    private ArrayList<RicetteSaporiFilterObject> selectedItemsList;

    private ListView itemsLV;
    private PickerListAdapter listAdapter;

    private LinearLayout searchContainer;
    private EditText searchET;

    private DBQueryHandler queryHandler;

    /**
     * search only decides whether the search box is shown; searching decides whether an
     * ingredients reply is the full list or search results.
     */
    private boolean search = false;
    private boolean searching = false;

    private String type;

    public PickerListFragment() {
        selectedItemsList = new ArrayList<RicetteSaporiFilterObject>();
    }

    @SuppressLint("ValidFragment")
    public PickerListFragment(OnFiltersSelectedListener l) {
        selectedItemsList = new ArrayList<RicetteSaporiFilterObject>();
        // The listener must be a Fragment, since it is stored as the target fragment and read back
        // with getTargetFragment in onDestroyView.
        setTargetFragment((Fragment) l, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_picker_list, container, false);

        itemsLV = (ListView) rootView.findViewById(R.id.list);

        searchContainer = (LinearLayout) rootView.findViewById(R.id.search_container);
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

                // Only ingredients and typologies react to typing; for any other type the text is
                // ignored.
                if(type.equals("ingredients")) {
                    if (!s.toString().isEmpty()) {
                        searching = true;
                        new DBManager(getActivity(), queryHandler).searchIngredients(s.toString());
                    } else {
                        searching = false;
                        // Clearing an ingredient query rebuilds the adapter from the full
                        // itemsList, which still holds its check marks.
                        setListAdapter();
                    }
                } else if(type.equals("typologies")) {
                    if (!s.toString().isEmpty()) {
                        new DBManager(getActivity(), queryHandler).searchTypologies(s.toString());
                    } else {
                        // Typologies keep no search state: an empty query reloads the whole list,
                        // which the handler then ticks again from selectedItemsList.
                        new DBManager(getActivity(), queryHandler).getRecipesTypologies();
                    }
                }
            }
        });

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler is created before any query below, since each DBManager delivers its reply
        // to it.
        queryHandler = new DBQueryHandler();

        // args holds the arguments from the parent class; "type" picks which of the three lists
        // this picker edits.
        type = args.getString("type");

        itemsList = (ArrayList<RicetteSaporiFilterObject>) args.getSerializable("items_list");

        // A list passed in already carries its check marks, which seed selectedItemsList;
        // otherwise the list is loaded and shown when the handler receives it.
        if(itemsList != null) {
            for (RicetteSaporiFilterObject o : itemsList) {
                if (o.isChecked()) {
                    selectedItemsList.add(o);
                }
            }

            listAdapter = new PickerListAdapter(getActivity(), itemsList);
            itemsLV.setAdapter(listAdapter);
            itemsLV.setOnItemClickListener(this);
        } else {
            if (type.equals("typologies")) {
                new DBManager(getActivity(), queryHandler).getRecipesTypologies();
            } else if (type.equals("ingredients")) {
                new DBManager(getActivity(), queryHandler).getRecipesIngredients();
            } else if(type.equals("wines"))
            {
                new DBManager(getActivity(), queryHandler).getRecipesWines();
            }
        }

        search = args.getBoolean("search", false);

        if(search)
            searchContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void customizeActionBar() {
        super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_search_advanced));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_check);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        /** Hide SoftKeyboard **/
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

        // Reporting happens here rather than on a button, so any way of leaving the screen passes
        // itemsList, with its check marks, back to the target fragment.
        if(type.equals("typologies")) {
            ((OnFiltersSelectedListener) getTargetFragment()).onTypologiesFiltersSelected(itemsList);
        } else if(type.equals("ingredients"))
        {
            ((OnFiltersSelectedListener) getTargetFragment()).onIngredientsFiltersSelected(itemsList);
        } else if(type.equals("wines"))
        {
            ((OnFiltersSelectedListener) getTargetFragment()).onWinesFiltersSelected(itemsList);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons just go back; the selection reaches the target through onDestroyView.
        if(v == ((MainActivity) getActivity()).getLeftBTN())
        {
            getActivity().onBackPressed();
        } else if(v == ((MainActivity) getActivity()).getRightBTN())
        {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the adapter, which during an ingredient search holds the results
        // list rather than itemsList.
        RicetteSaporiFilterObject filterObject = (RicetteSaporiFilterObject) listAdapter.getItem(position);

        if(filterObject.isChecked())
        {
            // Removes every entry with this id; i-- steps back so the element shifted into slot i
            // is checked too. For selected ids [a, b, a] and a click on a, index 0 is removed,
            // then the second a, now at index 1, is removed, leaving [b].
            for(int i=0; i<selectedItemsList.size(); i++)
            {
                RicetteSaporiFilterObject o = selectedItemsList.get(i);
                if(o.getId().equals(filterObject.getId()))
                {
                    selectedItemsList.remove(i--);
                }
            }
            filterObject.setChecked(false);

            // Mirrors the change onto entries with the same id in itemsList, so a tick made among
            // search results survives when the full list returns and is part of what is reported.
            for(RicetteSaporiFilterObject i: itemsList)
            {
                if(filterObject.getId().equalsIgnoreCase(i.getId()))
                {
                    i.setChecked(false);
                }
            }
        }
        else
        {
            // A tick adds the clicked object itself, with no lookup for an entry with the same id
            // already in selectedItemsList.
            selectedItemsList.add(filterObject);
            filterObject.setChecked(true);
            for(RicetteSaporiFilterObject i: itemsList)
            {
                if(filterObject.getId().equalsIgnoreCase(i.getId()))
                {
                    i.setChecked(true);
                }
            }
        }

        listAdapter.notifyDataSetChanged();

    }

    /**
     * Shows itemsList and attaches the click listener again; used after a list is replaced and
     * when an ingredient search is cleared.
     */
    private void setListAdapter()
    {
        listAdapter = new PickerListAdapter(getActivity(), itemsList);
        itemsLV.setAdapter(listAdapter);
        itemsLV.setOnItemClickListener(this);
    }

    /**
     * Implemented by the fragment that opens the picker; onDestroyView calls one method according
     * to type, passing itemsList with its check marks.
     */
    public static interface OnFiltersSelectedListener {
        public void onTypologiesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> filtersList);

        public void onIngredientsFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> ingredientsList);

        public void onWinesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> winesList);
    }

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onRecipesTypologiesLoaded(ArrayList<RicetteSaporiFilterObject> typologiesList) {
            // Typology results, from a search or a full load, replace itemsList outright, with
            // their flags checked from selectedItemsList by id.
            for(RicetteSaporiFilterObject o: selectedItemsList)
            {
                for(RicetteSaporiFilterObject i: typologiesList)
                {
                    if(o.getId().equalsIgnoreCase(i.getId())) {
                        i.setChecked(true);
                    }
                }
            }
            itemsList = typologiesList;
            setListAdapter();
        }

        @Override
        public void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList) {

            // A full load replaces itemsList. Search results get their own adapter and leave
            // itemsList as it is, so clearing the query brings back the full list with its
            // selections. A search reply that arrives after the query is cleared is dropped.
            // The click listener set earlier stays on the list view.
            if(!searching) {
                // Only the first full load is kept; once itemsList is set, later non-search
                // replies do not replace it.
                if(itemsList == null) {
                    itemsList = ingredientsList;
                    setListAdapter();
                }
            }
            else
            {
                for(RicetteSaporiFilterObject o: selectedItemsList)
                {
                    for(RicetteSaporiFilterObject i: ingredientsList)
                    {
                        if(o.getId().equalsIgnoreCase(i.getId())) {
                            i.setChecked(true);
                        }
                    }
                }

                // The results list is shown without touching itemsList; onItemClick mirrors clicks
                // on it to itemsList by id.
                listAdapter = new PickerListAdapter(getActivity(), ingredientsList);
                itemsLV.setAdapter(listAdapter);
            }
        }

        @Override
        public void onRecipesWinesLoaded(ArrayList<RicetteSaporiFilterObject> winesList) {
            // Wine lists are not ticked again from selectedItemsList here; the loaded list is
            // shown as it comes.
            itemsList = winesList;
            setListAdapter();
        }

        @Override
        public void onQueryFailed(String queryName) {

            // After onDestroyView getView returns null, so a failure reported late shows no toast.
            if(getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }

        }

    }


}
