/*
 * Shows the recipes stored for one date, passed as the "date" argument, in the list inherited from
 * RecipesFragment, and lets the user filter them by name through the search field owned by
 * MainActivity. The TextWatcher built in onCreateView is attached to that field in
 * customizeActionBar and detached in onDestroyView. Each edit stores the text in filter and starts
 * a DBManager query for the date, passing the inherited queryHandler. Before a recipe detail
 * opens, onItemClick keeps the current list in beforeDetail and sets backFromDetail, so
 * onViewCreated can show that list again instead of querying. The searching and filter fields let
 * customizeActionBar put the field back into search mode when the action bar is rebuilt.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.models.Recipe;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class CalendarRecipesFragment extends RecipesFragment {

    /**
     * Read from the arguments only when the view is created without returning from a detail; both
     * watcher queries reuse it, so on return it keeps its earlier value.
     */
    String date;

    /**
     * Filled by onItemClick. It is shown again in onViewCreated and checked for emptiness when the
     * filter is cleared while backFromDetail is still set.
     */
    private ArrayList<Recipe> beforeDetail;

    private boolean searching = false;
    /**
     * One-shot flag. adaptSearchingMode sets it just before writing filter back into the search
     * field, so the watcher swallows that programmatic edit instead of running the same query
     * again.
     */
    private boolean blockTW = false;

    /**
     * Last text typed into the search field; empty means no name filter. onClick resets it when
     * search is closed.
     */
    private String filter = "";

    private TextWatcher tv;

    public CalendarRecipesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Only afterTextChanged acts; the other two callbacks are required by the interface and do
        // nothing.
        tv = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the suppression set by adaptSearchingMode and clears it, so the next
                // real keystroke is handled normally.
                if (blockTW) {
                    blockTW = false;
                } else {
                    filter = s.toString();
                    try {
                        if (!s.toString().isEmpty()) {
                            resetKCalIcon();
                            resultsTV.setVisibility(View.VISIBLE);
                            kcalIV.setVisibility(View.VISIBLE);
                            // A new name search returns fresh results, so kcal ordering is
                            // switched off first and its icon goes back to the inactive state.
                            new DBManager(getActivity(), queryHandler).searchRecipeFromCalendarByName(date, s.toString());
                        } else {
                            // backFromDetail is only true between an item click and the restore in
                            // onViewCreated. During that window, clearing the text does not query
                            // again; it only shows the count and kcal icon when the kept list is
                            // not empty.
                            if (!backFromDetail) {
                                resetKCalIcon();
                                new DBManager(getActivity(), queryHandler).searchRecipeFromCalendar(date);
                            } else if (beforeDetail.size() > 0) {
                                resultsTV.setVisibility(View.VISIBLE);
                                kcalIV.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sectionTitle = getString(R.string.menu_item_recipes);

        resultsTV.setVisibility(View.VISIBLE);
        kcalIV.setVisibility(View.VISIBLE);

        // The icon follows the inherited kcalOrderActive state, which survives view recreation.
        if (kcalOrderActive) {
            kcalIV.setImageResource(R.drawable.ic_active_kcal);
        } else {
            kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
        }

        // A fresh open loads every recipe for the date. On return from a detail this query is
        // skipped and the kept list is used instead.
        if (args != null && !backFromDetail) {
            date = args.getString("date");
            new DBManager(getActivity(), queryHandler).searchRecipeFromCalendar(date);
        }

        if (backFromDetail) {
            // Cleared so that a later recreation of the view queries again. The count text is the
            // list size followed by a string, for example 3 kept recipes give "3 " plus that
            // string.
            backFromDetail = false;
            resultsTV.setText(beforeDetail.size() + " " + getString(R.string.search_found_recipes));
            listAdapter = new RecipesListAdapter(getActivity(), beforeDetail);
            setListAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Puts the shared search field into its active state: the previous filter is restored with the
     * cursor at its end, the right button switches to the delete icon, and the field is shown and
     * focused.
     */
    private void adaptSearchingMode() {
        if (!filter.isEmpty()) {
            // setText would fire afterTextChanged. The flag must be set before it, and only when
            // setText actually runs, or the next real edit would be swallowed.
            blockTW = true;
            ((MainActivity) getActivity()).getSearchET().setText(filter);
            ((MainActivity) getActivity()).getSearchET().setSelection(filter.length());
        }
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_search_delete);
        ((MainActivity) getActivity()).getSearchET().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getSearchET().requestFocus();
    }

    /**
     * The right button and the watcher belong to the activity, so they are rewired here each time.
     * If search was active, search mode is restored, overriding the plain search icon set above.
     */
    @Override
    public void customizeActionBar() {
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipes));
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getSearchET().addTextChangedListener(tv);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
        if (!searching) {
            ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
        } else {
            adaptSearchingMode();
        }
    }

    /**
     * Turns kcal ordering off and shows the inactive icon. It is used whenever a new query
     * replaces the list.
     */
    private void resetKCalIcon() {
        kcalOrderActive = false;
        kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is captured before super opens the detail, so it can be shown again on return.
        beforeDetail = listAdapter.getItemsList();
        // Read by onViewCreated, which clears it after restoring the list, and by the watcher
        // while it is set.
        backFromDetail = true;
        super.onItemClick(parent, view, position, id);
    }

    /**
     * super handles any other clicks first. The right button toggles search: a hidden or invisible
     * field opens search and raises the keyboard, and a visible one closes it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ((MainActivity) getActivity()).getRightBTN()) {
            if ((((MainActivity) getActivity()).getSearchET().getVisibility() == View.GONE || ((MainActivity) getActivity()).getSearchET().getVisibility() == View.INVISIBLE)) {
                searching = true;
                adaptSearchingMode();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(((MainActivity) getActivity()).getSearchET(), InputMethodManager.SHOW_FORCED);
            } else {
                searching = false;
                // filter is cleared before the field is emptied. The setText("") below fires the
                // watcher, which stores "" and reloads every recipe for the date unless
                // backFromDetail is set.
                filter = "";
                ((MainActivity) getActivity()).onImeBack(((MainActivity) getActivity()).getSearchET(), "");
                ((MainActivity) getActivity()).getSearchET().setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((MainActivity) getActivity()).getSearchET().getWindowToken(), 0);
            }
        }
    }

    /**
     * The search field is part of the activity and outlives this view. It is hidden and the
     * watcher is detached so that typing in the next screen does not start this fragment's
     * queries.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).getSearchET().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getSearchET().removeTextChangedListener(tv);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

}
