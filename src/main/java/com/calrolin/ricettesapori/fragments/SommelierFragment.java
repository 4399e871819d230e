/*
 * Lists wines and lets the user narrow them by text typed into the activity's search field and by
 * an aliment picked in PickerListSommelierFragment. Each database call goes through DBManager and
 * reports back to a DBQueryHandler. Its onWinesLoaded redraws the list, the count and the aliment
 * row after every wine query. Shared fields tie the paths together: winesList is the plain base,
 * winesPairing the aliment base, and filter the current text. The flags searching, fromDetail and
 * wineAlimentRequested choose which base a query searches and whether its result replaces a base.
 * customizeActionBar attaches the text watcher and right-button listener, and onDestroyView
 * removes them.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.SommelierListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.Wine;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class SommelierFragment extends RicetteSaporiCampaignFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SommelierListAdapter.OnPairingRecipesListener, PickerListSommelierFragment.OnIngredientSelectedListener {

    // fragment's views
    private TextView resultsTV, alimentTV, searchAlimentTV, noPairingMsg;
    /**
     * Tapping this layout opens the aliment picker.
     */
    private RelativeLayout searchAlimentLayout;
    /**
     * Reset icon that drops the picked aliment. It is shown only while an aliment is applied.
     */
    private ImageView resetIV;

    // text watcher
    private TextWatcher textWatcher;

    // query handler
    private DBQueryHandler queryHandler;

    // data providers
    private SommelierListAdapter listAdapter;
    /**
     * winesList is the base that text search uses without an aliment. fromDetailWinesList saves
     * the args list before the picker opens. winesPairing is the aliment-filtered base that text
     * search uses once an aliment is picked.
     */
    private ArrayList<Wine> winesList, fromDetailWinesList, winesPairing;
    /**
     * Kept so onWinesLoaded can show its name and onViewCreated can run the aliment query again on
     * a new view.
     */
    private RicetteSaporiFilterObject alimentForPairing;
    private boolean wineAlimentRequested = false; // when the aliment is requested it is true

    // flow control
    private boolean fromDetail = false;

    // search
    private boolean searching = false;
    /**
     * Current search text; an empty string means no text filter is applied.
     */
    private String filter = "";
    /**
     * One-shot flag. The watcher skips the single change caused by adaptSearchingMode restoring
     * the text, then clears the flag.
     */
    private boolean blockTW = false;

    /*
     FRAGMENT LIFE CYCLE
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sommelier, container, false);

        // get views
        resultsTV = ((TextView) rootView.findViewById(R.id.results_tv));
        resultsTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
        // Hidden at start. onWinesLoaded later sets its text to the result count.
        resultsTV.setVisibility(View.GONE);

        alimentTV = ((TextView) rootView.findViewById(R.id.tv_aliment));
        searchAlimentTV = ((TextView) rootView.findViewById(R.id.tv_search_aliment));
        resetIV = ((ImageView) rootView.findViewById(R.id.iv_reset_aliment));
        resetIV.setOnClickListener(this);
        alimentTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
        searchAlimentTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
        searchAlimentLayout = (RelativeLayout)  rootView.findViewById(R.id.lay_search_aliment);
        searchAlimentLayout.setOnClickListener(this);

        noPairingMsg = (TextView) rootView.findViewById(R.id.tv_no_pairing);
        // Shown by onWinesLoaded only when a result list is empty.
        noPairingMsg.setVisibility(View.GONE);

        // Only afterTextChanged acts; the other two callbacks are empty.
        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A restore done by code consumes the flag, so the same text is not searched
                // twice, and the next user edit searches normally.
                if (blockTW) {
                    blockTW = false;
                } else {
                    try {
                        // Stored before the query so onWinesLoaded, reset and a later restore all
                        // see the latest text.
                        filter = s.toString();
                        // With an aliment picked, text searches within winesPairing, otherwise
                        // within winesList. For example, after an aliment leaves 12 wines, typing
                        // narrows only those 12.
                        if (wineAlimentRequested) {
                            new DBManager(getActivity(), queryHandler).searchWines(s.toString(), winesPairing);
                        } else {
                            new DBManager(getActivity(), queryHandler).searchWines(s.toString(), winesList);
                        }
                    } catch (Exception e) {
                        // A failure is only printed; the text stays stored in filter.
                        e.printStackTrace();
                    }
                }
            }
        };

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // List taps go to onItemClick, which opens the detail screen.
        getListView().setOnItemClickListener(this);

        // query handler
        queryHandler = new DBQueryHandler();

        // get wines
        if (args != null) {
            // Any arguments set fromDetail, even when no "wines_list" is present. This stops later
            // loads from replacing winesList.
            fromDetail = true;
            winesList = (ArrayList<Wine>) args.getSerializable("wines_list");
            // A list passed in args is shown directly, with no query.
            if (winesList != null) {
                listAdapter = new SommelierListAdapter(getActivity(), winesList, this);
                setListAdapter(listAdapter);
            } else {
                // A query runs only if this fragment instance has not built an adapter yet.
                if (listAdapter == null) {
                    new DBManager(getActivity(), queryHandler).getWines();
                }
            }
        } else{
            // Without args, all wines load unless an adapter exists or an aliment is picked. In
            // that case the aliment query below fills the list.
            if (listAdapter == null && !wineAlimentRequested) {
                new DBManager(getActivity(), queryHandler).getWines();
            }
        }
        // A picked aliment and its filter are shown again on the new view.
        if (wineAlimentRequested) {
            onIngredientSelected(alimentForPairing);
        }

        // set tracker
        Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        // Reports the screen to the app's global analytics tracker each time the view is created.
        gt.setScreenName("sommelier");
        gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
    }

    @Override
    public void onDestroyView() {
        // Undoes what customizeActionBar set on the activity: the search field is hidden and the
        // watcher removed. Without this, the shared search field would keep querying through this
        // fragment.
        super.onDestroyView();

        // remove search conf
        ((MainActivity) getActivity()).getSearchET().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getSearchET().removeTextChangedListener(textWatcher);

        // reset action bar click listener
        ((MainActivity) getActivity()).resetMenuOnClickListener();

        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); // close keyboard
    }

    /*
     CUSTOM METHODS
     */

    private void adaptSearchingMode() {
        // adapt ET to search mode
        if (!filter.isEmpty()) {
            // Set just before setText so the watcher skips this echo. Returning with filter "bar"
            // restores "bar" with the cursor at its end without a new query. When filter is empty
            // nothing is set, so the flag stays clear.
            blockTW = true;
            ((MainActivity) getActivity()).getSearchET().setText(filter);
            ((MainActivity) getActivity()).getSearchET().setSelection(filter.length());
        }
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_search_delete);
        ((MainActivity) getActivity()).getSearchET().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getSearchET().requestFocus();
    }

    @Override
    public void customizeActionBar() {
        // Searching is a field, so search mode survives the view being rebuilt: either the search
        // field is restored or the plain search icon is shown.
        super.customizeActionBar();
        ((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_sommelier));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getSearchET().addTextChangedListener(textWatcher);
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_sommelier));
        // When not searching, the right button only shows the search icon; the field keeps its
        // current visibility.
        if (!searching) {
            // change right resource
            ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
        } else {
            // adapt searching mode
            adaptSearchingMode();
        }
    }

    /*
     ON CLICK LISTENER
     */

    @Override
    public void onClick(View v) {
        // The search field's visibility, not the searching flag, decides whether this tap opens or
        // closes search.
        if (v == ((MainActivity) getActivity()).getRightBTN()) {
            // show/hide search item
            if (((MainActivity) getActivity()).getSearchET().getVisibility() == View.GONE || ((MainActivity) getActivity()).getSearchET().getVisibility() == View.INVISIBLE) {
                // Marked before adaptSearchingMode so a later customizeActionBar keeps search
                // mode.
                searching = true;
                adaptSearchingMode();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(((MainActivity) getActivity()).getSearchET(), InputMethodManager.SHOW_FORCED);
            } else {
                // Closing search hides the keyboard and clears filter. setText("") then fires the
                // watcher with empty text, which reloads the current base unfiltered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((MainActivity) getActivity()).getSearchET().getWindowToken(), 0); // close keyboard
                searching = false;
                // Cleared before setText so the watcher's query and any later reset use no text.
                filter = "";
                ((MainActivity) getActivity()).onImeBack(((MainActivity) getActivity()).getSearchET(), "");
                ((MainActivity) getActivity()).getSearchET().setText("");
            }
        } else if (v == searchAlimentLayout) {
            // Keeps a reference to the list from args so reset can search it again.
            if (fromDetail) {
                fromDetailWinesList = winesList;
            }
            // The picker reports back through onIngredientSelected, since this fragment is its
            // listener.
            Fragment frag = new PickerListSommelierFragment();
            ((PickerListSommelierFragment) frag).setListener(this);
            FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
        } else if (v == resetIV) {
            // Cleared before the query so onWinesLoaded restores the placeholder label and hides
            // the reset icon.
            wineAlimentRequested = false;
            if (fromDetail) {
                winesList = fromDetailWinesList;
                // The current text is reapplied to the saved base, so reset removes only the
                // aliment filter.
                new DBManager(getActivity(), queryHandler).searchWines(filter, winesList);
            } else {
                // Outside fromDetail no base list is passed, and the current text is still
                // applied.
                new DBManager(getActivity(), queryHandler).searchWines(filter, null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // DETTAGLIO
        if (!getString(R.string.version).equals("international")) {
            // Detail opens only when the version string is not "international"; in that build,
            // taps do nothing.
            Wine wine = (Wine) listAdapter.getItem(position);
            Fragment frag = new SommelierDetailFragment();
            // setting arguments
            Bundle args = new Bundle();
            args.putSerializable("wine", wine);
            frag.setArguments(args);
            // set fragment
            FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
        }
    }

    @Override
    public void onPairingRecipes(Wine wine) {
        // Each request gets its own handler holding its wine. Results for several rows then each
        // land on the right Wine, and the list is redrawn.
        DBQueryHandler queryHandlerForPairing = new DBQueryHandler();
        queryHandlerForPairing.wineForPairing = wine;
        new DBManager(getActivity(), queryHandlerForPairing).getPairingRecipes(wine.getId());
    }

    @Override
    public void onIngredientSelected(RicetteSaporiFilterObject ingredient) {
        // The flag is set before the query so onWinesLoaded treats the result as aliment-filtered.
        // The base list is filtered by aliment alone, and the current text is then applied to it.
        wineAlimentRequested = true;
        // Saved before the query so the handler can show the aliment name when results arrive.
        alimentForPairing = ingredient;
        DBQueryHandler queryHandlerForAliment = new DBQueryHandler();
        queryHandlerForAliment.alimentBase = true;
        // An empty text argument makes the result the plain aliment base. The alimentBase handler
        // then applies the current filter to it.
        new DBManager(getActivity(), queryHandlerForAliment).filterWinesForAliment(ingredient.getId(), winesList, "");
    }

    /*
     CUSTOM LISTENERS
     */

    // DATABASE
    private class DBQueryHandler extends DBQueryAdapter {
        /**
         * Set only on handlers made in onPairingRecipes. onPairingRecipesLoaded writes the recipes
         * to this wine.
         */
        private Wine wineForPairing;
        /**
         * This is set only on handlers made in onIngredientSelected, whose result is the aliment
         * base that text search uses.
         */
        private boolean alimentBase = false;

        @Override
        public void onWinesLoaded(ArrayList<Wine> sommelierList) {
            if (getView() != null) {
                if(sommelierList != null) {
                    // With a null list the count text is left as it was.
                    resultsTV.setText(sommelierList.size() + " " + getString(R.string.search_found_wines));
                }

                // Only a plain load replaces winesList: no text search, no args list and no
                // aliment. For example, the first getWines result becomes the base for later text
                // searches.
                if (!searching && !fromDetail && !wineAlimentRequested) {
                    winesList = sommelierList;
                }

                if (wineAlimentRequested) {
                    // The row shows the picked aliment's name in place of the add-aliment prompt.
                    alimentTV.setText(alimentForPairing.getName());
                    resetIV.setVisibility(View.VISIBLE);
                    // The aliment result is kept outside search or when it is the unfiltered
                    // aliment base, so text searches on it do not shrink it.
                    if (!searching || alimentBase) {
                        winesPairing = sommelierList;
                        if (alimentBase && !filter.isEmpty()) {
                            // This second pass uses the shared handler, whose alimentBase is
                            // false. Its narrowed result is displayed, but it does not overwrite
                            // winesPairing while searching.
                            new DBManager(getActivity(), queryHandler).searchWines(filter, winesPairing);
                        }
                    }
                } else {
                    alimentTV.setText(getString(R.string.wine_add_aliment));
                    resetIV.setVisibility(View.GONE);
                }

                // An empty result swaps the list for the no-pairing message. Any later non-empty
                // result swaps them back.
                if (sommelierList.isEmpty()) {
                    getListView().setVisibility(View.GONE);
                    noPairingMsg.setVisibility(View.VISIBLE);
                } else {
                    getListView().setVisibility(View.VISIBLE);
                    noPairingMsg.setVisibility(View.GONE);
                }

                // Every load builds a new adapter, so onItemClick and notifyDataSetChanged always
                // act on the list last shown.
                listAdapter = new SommelierListAdapter(getActivity(), sommelierList, SommelierFragment.this);
                setListAdapter(listAdapter);
            }

        }

        @Override
        public void onPairingRecipesLoaded(ArrayList<Recipe> recipesList) {
            if (getView() != null) {
                // The recipes are stored on the wine from onPairingRecipes. notifyDataSetChanged
                // lets the adapter redraw its row with them.
                wineForPairing.setPairingRecipes(recipesList);
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onQueryFailed(String queryName) {
            // Errors from every query sent through these handlers end here, shown only while the
            // view exists.
            if (getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
