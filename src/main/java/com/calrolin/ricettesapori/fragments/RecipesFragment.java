/*
 * Shows a list of recipes that opens a detail screen when an item is tapped. The list comes either
 * from a ListWrapper set before the view is created or later from DBQueryHandler callbacks. Each
 * callback replaces the adapter, or hides the list and shows the "no recipes" text when the result
 * is empty. An optional kcal icon toggles calorie ordering through KcalOrderUtil, handing it the
 * same query handler so reordered results can come back through these callbacks.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.GeniusRecipe;
import com.calrolin.ricettesapori.models.KcalOrderUtil;
import com.calrolin.ricettesapori.models.ListWrapper;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.zenvotor.utils.SpecialCampaignManager;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesFragment extends RicetteSaporiCampaignFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Replaced by a new adapter on each load instead of being updated in place; item clicks and
	 * the kcal ordering both read the current items from it.
	 */
	protected RecipesListAdapter listAdapter;

	/**
	 * Preset list; when it is set, it is shown as soon as the view exists, and customizeActionBar
	 * leaves the section title alone.
	 */
	private ListWrapper recipesList;
	protected TextView ndRecipesTV, resultsTV;
	/**
	 * Created in onViewCreated and passed to KcalOrderUtil.orderRecipeList, so it is null before
	 * the view exists.
	 */
	protected DBQueryHandler queryHandler;

	protected String sectionTitle;
	protected boolean kcalOrderEnabled = false, kcalOrderActive = false, backFromDetail = false;	// Attiva ordinamento per contenuto calorico
	protected ImageView kcalIV;
	protected KcalOrderUtil kcalOrderUtil = null;														// Gestisce l'ordinamento per contenuto calorico considerando l'ordinamento attuale della lista
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipes, container, false);

		ndRecipesTV = (TextView) rootView.findViewById(R.id.nd_recipes_tv);
		ndRecipesTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));

		if (SpecialCampaignManager.getInstance().isReadyForCustomization()) {
			// A zero height collapses the "no recipes" text while the special campaign is ready
			// for customization, even if it is later made visible.
			ndRecipesTV.getLayoutParams().height = 0;
		}

		resultsTV = (TextView) rootView.findViewById(R.id.results_tv);
		resultsTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
		
		kcalIV = (ImageView) rootView.findViewById(R.id.iv_kcal);

		return rootView;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getListView().setOnItemClickListener(this);
		
		queryHandler = new DBQueryHandler();

		// Bottone per ordinamento per contenuto calorico
		if (args != null && args.getBoolean("enableKcalOrder", false)) {
			kcalIV.setVisibility(View.VISIBLE);
			kcalOrderEnabled = true;
			kcalIV.setOnClickListener(this);
		} else {
			kcalIV.setVisibility(View.GONE);
			kcalIV.setOnClickListener(null);
		}
		
		// Without a preset list the list stays empty until one of the DBQueryHandler callbacks
		// supplies results.
		if (recipesList != null) {
			listAdapter = new RecipesListAdapter(getActivity(), recipesList.getArrayList());
			setListAdapter(listAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current adapter, so it always refers to the most recently
		// loaded list.
		Recipe recipe = (Recipe) listAdapter.getItem(position);
		Fragment frag = new RecipeDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("recipe", recipe);
		frag.setArguments(args);
		
		FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
	}
	
	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		
		// The section title (or the generic one) is used only when no preset list was given.
		if (recipesList == null) {
			((MainActivity) getActivity()).getSectionTV().setText(sectionTitle != null ? sectionTitle : getString(R.string.menu_item_recipes));
		}
		
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	public ListWrapper getRecipesList() {
		return recipesList;
	}

	public void setRecipesList(ListWrapper recipesList) {
		this.recipesList = recipesList;
	}
	
	/**
	 * Inner class, so every callback writes straight into the enclosing fragment's views and
	 * adapter field.
	 */
	private class DBQueryHandler extends DBQueryAdapter {
		
		@Override
		public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
			super.onRecipesLoaded(recipesList);
			
			// A null view means the fragment's view is already gone, so late results are dropped
			// instead of touching released widgets.
			if (getView() != null) {
				if (((ArrayList<Recipe>) recipesList).size() > 0) {
					// For example, 12 recipes produce the count "12" followed by a space and the
					// found-recipes string.
					resultsTV.setText(String.valueOf(((ArrayList<Recipe>) recipesList).size()) + " " + getString(R.string.search_found_recipes));

					listAdapter = new RecipesListAdapter(getActivity(), (ArrayList<Recipe>) recipesList);
					setListAdapter(listAdapter);
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFavouritesRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null) {
				if (recipesList.size() > 0) {
					// Equal lists (compared element by element through ArrayList.equals) keep the
					// existing adapter, and only a different list causes a rebuild.
					if (listAdapter == null) {
						listAdapter = new RecipesListAdapter(getActivity(), recipesList);
						setListAdapter(listAdapter);
					} else if (!recipesList.equals(listAdapter.getItemsList())) {
						listAdapter = new RecipesListAdapter(getActivity(), recipesList);
						setListAdapter(listAdapter);
					}
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onPairingRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null) {
				if (recipesList.size() > 0) {
					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onRegionalRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null) {
				if (recipesList.size() > 0) {
					// Unlike onRecipesLoaded, this also makes the results count visible
					// explicitly.
					resultsTV.setText(recipesList.size() + " " + getString(R.string.search_found_recipes));
					resultsTV.setVisibility(View.VISIBLE);

					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onColorRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null) {
				if (recipesList.size() > 0) {
					resultsTV.setText(recipesList.size() + " " + getString(R.string.search_found_recipes));
					resultsTV.setVisibility(View.VISIBLE);

					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onSearchCompleted(ArrayList<Recipe> recipesList) {
			if (getView() != null) {
				// Calendar
				if (RecipesFragment.this instanceof CalendarRecipesFragment) {
					resultsTV.setText(String.valueOf(recipesList.size()) + " " + getString(R.string.search_found_recipes));
					
					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				} else if (recipesList.size() > 0) {
					resultsTV.setText(String.valueOf(recipesList.size()) + " " + getString(R.string.search_found_recipes));

					// For genius searches, the number of checked filter ingredients (those searched)
					// is stored in the static GeniusRecipe.totalIngredient before the adapter is created.
					if (args.getBoolean("genius", false)) {
						// Reset before counting so a previous search's total does not carry over;
						// with 5 filter ingredients of which 3 are checked, it ends at 3.
						GeniusRecipe.totalIngredient = 0;
						for (Object i : (ArrayList<?>) args.getSerializable("filter_ingredients"))
							if (((RicetteSaporiFilterObject) i).isChecked()) GeniusRecipe.totalIngredient++;
					}

					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					
					setListAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				} else {
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				// Only a generic error toast is shown, and only while the view still exists.
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
    public void onClick(View v) {
		// Gestione ordinamento per contenuto calorico
		if (v == kcalIV) {
			// Each tap flips between active and inactive, updating the icon to match.
			if (kcalOrderActive) {
				kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
				
				kcalOrderActive = false;
				
				// Nessun ordinamento creato se la lista era vuota all'attivazione
				if (kcalOrderUtil != null) {
					// Reuses the KcalOrderUtil built at activation and passes false to undo the
					// calorie ordering.
					kcalOrderUtil.orderRecipeList(getActivity(), queryHandler, false);
				}
			} else {		
				kcalOrderActive = true;
				
				kcalIV.setImageResource(R.drawable.ic_active_kcal);
				
				// The icon turns active even when the list is empty, but no KcalOrderUtil is
				// created then, so kcalOrderUtil keeps its previous value.
				if (listAdapter != null && listAdapter.getItemsList() != null && !listAdapter.getItemsList().isEmpty()) {
					kcalOrderUtil = new KcalOrderUtil(listAdapter.getItemsList(), true);
					// Passing true applies the calorie ordering to the items captured just above.
					kcalOrderUtil.orderRecipeList(getActivity(), queryHandler, true);
				}
			}
		}
    }
}
