/*
 * Lists genius ingredients for the user to pick, with a search box, a running count in the action
 * bar, and a pot button that opens the summary once at least one ingredient is chosen. The full
 * list comes from the database through DBQueryHandler or, in summary mode, from the arguments;
 * selectedItemsList and numItems record the picks and are kept in step by addToSelected and
 * removeItem. Picking or dropping an ingredient also checks or unchecks every entry with the same
 * id, and its aliases, both in itemsList and in whatever the adapter currently shows, since search
 * results may be separate objects. Removals made in the summary come back through itemHandler and
 * are applied when the view is created again.
 */
package com.calrolin.ricettesapori.fragments.genius;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.PickerListGeniusAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.OnRemoveGeniusItemListener;
import com.calrolin.ricettesapori.models.RecipeFilterIngredientWithAlias;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class PickerListGeniusFragment extends RicetteSaporiFragment implements
	View.OnClickListener, AdapterView.OnItemClickListener
{	
	private ListView itemsLV;
	private EditText searchET;
	private TextView numIngredientTV;
    private LinearLayout searchContainer;
    private RelativeLayout tooltipLayout;
    
    /**
     * Receives both full-list and search results from DBManager; it is created in onViewCreated.
     */
    private DBQueryHandler queryHandler;
    
    // This list will hold all the available ingredients
    private ArrayList<RicetteSaporiFilterObject> itemsList;

    // This list will host selected ingredients
	// user will review in the summary
    private ArrayList<RicetteSaporiFilterObject> selectedItemsList = new ArrayList<RicetteSaporiFilterObject>();
    
    // set to true to use this fragment to choose ingredients
    // set to false to use it to see ingredients in the summary
    private boolean selectionMode = true, searching = false;

    // Number of searches started and not yet answered
    private int pendingSearches = 0;
    
    /**
     * Replaced whenever the shown list changes (full list, search results or selected list), so
     * item lookups go through whichever list is currently shown.
     */
    private PickerListGeniusAdapter listAdapter;
    /**
     * Null until the pot button opens the summary; it then carries the ingredients removed there
     * back to this instance.
     */
    private OnRemoveGeniusItemListener itemHandler;
    /**
     * Mirrors the size of selectedItemsList: it rises only when addToSelected really adds and
     * falls once for each removed entry.
     */
    private int numItems = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_picker_list, container, false);
		
		itemsLV = (ListView)rootView.findViewById(R.id.list);

        searchContainer = (LinearLayout)rootView.findViewById(R.id.search_container);
        // Shown by default; customizeActionBar hides it again in summary mode.
        searchContainer.setVisibility(View.VISIBLE);
		
		searchET = (EditText)rootView.findViewById(R.id.search_et);
		searchET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) 
			{
				// An empty box restores the adapter over the full list instead of running a query.
				if(!editable.toString().isEmpty())
            	{
					searching = true;
					// Each non-empty edit starts a query and is counted; searching stays true
					// until every pending result is back. For example, typing two letters quickly
					// gives 2, the first result leaves 1 with searching still true, and the second
					// brings it to 0.
					pendingSearches++;
            		DBManager manager = new DBManager(getActivity(), queryHandler);
            		manager.searchGeniusIngredients(editable.toString());
            	}
				else
				{
					setListAdapter();
				}				
			}	
		});

        tooltipLayout = (RelativeLayout) rootView.findViewById(R.id.tooltip_layout);
        tooltipLayout.setOnClickListener(this);

        // The tooltip stays hidden unless the stored setting asks for it; tapping it clears the
        // setting in onClick.
        if(SettingsManager.getGeniusTooltip(getActivity()))
            tooltipLayout.setVisibility(View.VISIBLE);
		
		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The search listener above and the database load below both pass this handler to
        // DBManager.
        queryHandler = new DBQueryHandler();

        // When args hold a list under filter_ingredients, that list is used instead of the
        // database.
        if(args != null)
			itemsList = (ArrayList<RicetteSaporiFilterObject>)args.getSerializable("filter_ingredients");

		// If itemsList is still set from an earlier pass on this instance, it is reused rather
		// than reloaded.
		if(itemsList != null) 
		{
			// In summary mode only checked entries are shown, gathered into selectedItemsList.
			if(!selectionMode)
			{
				for (RicetteSaporiFilterObject ingredient : itemsList) {
					if(ingredient.isChecked())
						addToSelected(ingredient);
				}
			
				listAdapter = new PickerListGeniusAdapter(getActivity(), selectedItemsList, selectionMode);
			}
			else
			{
				listAdapter = new PickerListGeniusAdapter(getActivity(), itemsList, selectionMode);	
				
				// restore the counter of previously selected ingredients
				if (numItems > 0) 
				{
					// numItems persists on the instance, so coming back to this screen shows the
					// earlier count; numIngredientTV must already be set by customizeActionBar.
					numIngredientTV.setVisibility(View.VISIBLE);
					numIngredientTV.setText(String.valueOf(numItems));
				}
			}
			
			itemsLV.setAdapter(listAdapter);
			itemsLV.setOnItemClickListener(this);
		}
		else
		{
			// No list yet: load all ingredients; DBQueryHandler installs the adapter when they
			// arrive.
			DBManager manager = new DBManager(getActivity(), queryHandler);
    		manager.getGeniusIngredients();
		}

		// when genius ingredients have been removed
		// from the summary
		// uncheck them in the list and update the counter
		if(itemHandler != null)
			for(RicetteSaporiFilterObject removed : itemHandler.getFilterObjects())
				removeItem(removed, true);
    }

    @Override
	public void customizeActionBar()
	{
		// Also decides the mode: selection_mode defaults to true, so a missing key or missing args
		// both give the selecting layout with the pot button.
		super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_genius));
			
		if(args != null)
		{
			if(args.getBoolean("selection_mode", true))
			{
				selectionMode = true;
				((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
				((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_genius_pot);
				((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
			}
			else
			{
				selectionMode = false;
                // Summary mode hides the search box and leaves the right button as it is.
                searchContainer.setVisibility(View.GONE);
				((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.ingredients));
			}
		}
		else
		{
			((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
			((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_genius_pot);
			((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
		}
		
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
		// The counter view belongs to the activity; onViewCreated, onItemClick and removeItem
		// write to it through this field.
		numIngredientTV = ((MainActivity)getActivity()).getCountTV();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Hides any keyboard opened by the search box, then hides the shared counter so that later
		// screens do not show it.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

		numIngredientTV.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == ((MainActivity)getActivity()).getLeftBTN())
			getActivity().onBackPressed();
		else if(v == ((MainActivity)getActivity()).getRightBTN())
		{
			// The summary opens only with at least one pick. A new listener is created each time
			// and kept in itemHandler so this instance can read the removals later.
			if(numItems > 0 ) {
				Bundle args = new Bundle();
				args.putSerializable("ingredients_list", selectedItemsList);
				itemHandler = new OnRemoveGeniusItemListener();
				args.putSerializable("listener", itemHandler);

				Fragment frag = new GeniusSummaryFragment();
				frag.setArguments(args);
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
			}
		}
        else if(v == tooltipLayout)
        {
            // Stores that the tooltip was dismissed, so it stays hidden on later visits.
            SettingsManager.setGeniusTooltip(getActivity(), false);
            tooltipLayout.setVisibility(View.GONE);
        }

	}
	
	private class DBQueryHandler extends DBQueryAdapter
	{

		@Override
		public void onRecipesIngredientsLoaded(ArrayList<RicetteSaporiFilterObject> ingredientsList) 
		{
			// Results that arrive after the view is gone are dropped.
			if(getView() != null)
			{
				// A full load replaces itemsList; search results only replace what the adapter
				// shows, so itemsList keeps the whole list.
				if(!searching) 
				{
					itemsList = ingredientsList;
					setListAdapter();
				}
				else
				{
					// Marks search results whose id matches a pick, ignoring case, so picks stay
					// checked while filtering; the work grows with picks times results.
					for(RicetteSaporiFilterObject o : selectedItemsList)
					{
						for(RicetteSaporiFilterObject i : ingredientsList)
						{
							if(o.getId().equalsIgnoreCase(i.getId()))
								i.setChecked(true);
						}
					}

					listAdapter = new PickerListGeniusAdapter(getActivity(), ingredientsList, selectionMode);	
					itemsLV.setAdapter(listAdapter);
					// Decrement first, then compare: searching turns false only when the last
					// pending search answers.
					searching = --pendingSearches > 0;
				}
			}
		}

		@Override
		public void onQueryFailed(String queryName) 
		{
			// Shows a generic error toast, but only while the view exists.
			if(getView() != null)
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
		}

	}

	private void addToSelected(RicetteSaporiFilterObject item)
	{
        // Entries with an exactly equal id are skipped, so numItems rises only on a real add.
        boolean found = false;
		for(RicetteSaporiFilterObject selected : selectedItemsList)
		{
			if(selected.getId().equals(item.getId()))
				found = true;
		}
		
		if(!found)
		{
			selectedItemsList.add(item);
			numItems++;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// The item comes from the current adapter, which may hold search results rather than
		// itemsList entries.
		RicetteSaporiFilterObject filterObject = (RicetteSaporiFilterObject)listAdapter.getItem(position);
		
		// A second tap on a checked item removes it together with its aliases.
		if(filterObject.isChecked())
			removeItem(filterObject, false);
		else
		{
			addToSelected(filterObject);
			
			filterObject.setChecked(true);
			
			// since filter ingredient objects in the list
			// may hold a list of ids with the "aliases" of
			// an ingredients, the system has to automatically
			// check/unchek them so that the final list of ingredient
			// is always consistent and not redundant
			
			// check main ingredient in the list
			RecipeFilterIngredientWithAlias withAlias = null;
            // Looks up the same id in itemsList; the last match is cast to
            // RecipeFilterIngredientWithAlias and its aliases are used below. If nothing matches,
            // withAlias stays null and no alias is handled.
            for(RicetteSaporiFilterObject i : itemsList)
            {
                if(filterObject.getId().equalsIgnoreCase(i.getId()))
                {
                	i.setChecked(true);
                	withAlias = (RecipeFilterIngredientWithAlias)i;
                }
            }
			
			// Checks the same id in the shown list as well, in case it is a different object from
			// the itemsList entry.
			for(int i=0; i< listAdapter.getCount(); i++)
			{
				RicetteSaporiFilterObject o = (RicetteSaporiFilterObject)listAdapter.getItem(i);
				if(filterObject.getId().equalsIgnoreCase(o.getId()))
					o.setChecked(true);
			}

			
			// check all ingredient "aliases" in the list
			if(withAlias != null && withAlias.getAliases() != null)
			{
				ArrayList<String> aliasesId = withAlias.getAliases();
				// Each alias id found in itemsList is checked and added; for example, picking an
				// ingredient whose two aliases are both present and unpicked raises numItems by 3.
				for(String alias : aliasesId)
				{
					for(RicetteSaporiFilterObject i : itemsList)
					{
						if(alias.equalsIgnoreCase(i.getId()))
						{
							i.setChecked(true);
							addToSelected(i);
						}
					}
					
					for(int i=0; i< listAdapter.getCount(); i++)
					{
						RicetteSaporiFilterObject o = (RicetteSaporiFilterObject)listAdapter.getItem(i);
						if(alias.equalsIgnoreCase(o.getId()))
							o.setChecked(true);
					}					
				}
			}
			
			// The selection path always shows the counter; removeItem decides visibility on its
			// own.
			numIngredientTV.setVisibility(View.VISIBLE);
			numIngredientTV.setText(String.valueOf(numItems));
		}
		
		// Redraws the check marks after either the add or the remove path.
		listAdapter.notifyDataSetChanged();
	}
	
	private void removeItem(RicetteSaporiFilterObject filterObject, boolean fromSummary)
	{
		// Removes selected entries with an exactly equal id and lowers numItems for each one
		// removed.
		for(int i=0; i<selectedItemsList.size(); i++)
		{
			RicetteSaporiFilterObject o = selectedItemsList.get(i);
			if(o.getId().equals(filterObject.getId())) {
                selectedItemsList.remove(o);
				numItems--;
			}
		}
		
		filterObject.setChecked(false);
		
		// since filter ingredient objects in the list
		// may hold a list of ids with the "aliases" of
		// an ingredients, the system has to automatically
		// check/unchek them so that the final list of ingredient
		// is always consistent and not redundant
		
		// uncheck main ingredient in the list
		RecipeFilterIngredientWithAlias withAlias = null;
        for(RicetteSaporiFilterObject i : itemsList)
        {
            // Keeps the last itemsList match for the alias lookup, as onItemClick does.
            if(filterObject.getId().equalsIgnoreCase(i.getId())) {
                i.setChecked(false);
            	withAlias = (RecipeFilterIngredientWithAlias)i;
            }
        }
        
		for(int i=0; i< listAdapter.getCount(); i++)
		{
			RicetteSaporiFilterObject o = (RicetteSaporiFilterObject)listAdapter.getItem(i);
			if(filterObject.getId().equalsIgnoreCase(o.getId()))
				o.setChecked(false);
		}

		// Coming from the summary, only the reported ingredient is unchecked: its aliases are left
		// alone and the counter's visibility is not changed, only its text.
		if(!fromSummary)
		{
			// uncheck all ingredient "aliases" in the list
			if(withAlias != null && withAlias.getAliases() != null)
			{
				ArrayList<String> aliasesId = withAlias.getAliases();
				for(String alias : aliasesId)
				{
					for(int i=0; i<selectedItemsList.size(); i++)
					{
						RicetteSaporiFilterObject o = selectedItemsList.get(i);
						if(o.getId().equals(alias))
						{
                            selectedItemsList.remove(o);
                            numItems--;
						}
					}
					
					for(int i=0; i< listAdapter.getCount(); i++)
					{
						RicetteSaporiFilterObject o = (RicetteSaporiFilterObject)listAdapter.getItem(i);
						if(alias.equalsIgnoreCase(o.getId()))
							o.setChecked(false);
					}					
				}
			}
			
			// Hides the counter once nothing is selected.
			if(numItems <= 0)
				numIngredientTV.setVisibility(View.GONE);
			else
				numIngredientTV.setVisibility(View.VISIBLE);
		}
		
		numIngredientTV.setText(String.valueOf(numItems));

	}
	
	/**
	 * Installs the adapter over itemsList, or in summary mode over the checked entries gathered
	 * into selectedItemsList; addToSelected skips ids already there, so repeated calls do not
	 * double count.
	 */
	private void setListAdapter()
	{
		if (!selectionMode) {
			for (RicetteSaporiFilterObject ingredient : itemsList) {
				if(ingredient.isChecked())
					addToSelected(ingredient);
			}
			listAdapter = new PickerListGeniusAdapter(getActivity(), selectedItemsList, selectionMode);
		}
		else {
			listAdapter = new PickerListGeniusAdapter(getActivity(), itemsList, selectionMode);	
		}
		
		itemsLV.setAdapter(listAdapter);
		itemsLV.setOnItemClickListener(this);
	}
}
