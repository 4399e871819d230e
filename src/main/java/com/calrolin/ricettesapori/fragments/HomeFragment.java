/*
 * Shows the recipe browsing screen. In normal mode it loads recipes by id in pages of
 * REQUEST_LIMIT from the id list kept in settings. In last-recipes mode it makes a single query
 * for recipes dated within the last 30 days. Results arrive in DBQueryHandler: the first page
 * builds a RecipesPagingListAdapter and then requests the featured recipes, which are inserted as
 * one nested list at index 0, while later pages are appended when the adapter reports the end of
 * the list. A search field owned by MainActivity drives search mode through a TextWatcher and
 * swaps in a RecipesListAdapter. The kcal icon orders those results. Fields such as listAdapter,
 * filter and numResults outlive the view, so a recreated view reuses them.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipeDetailViewPagerAdapter;
import com.calrolin.ricettesapori.adapters.RecipesCommunityListAdapter;
import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.adapters.RecipesPagingListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.KcalOrderUtil;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.utils.DateUtils;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends RicetteSaporiCampaignFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RecipesCommunityListAdapter.OnCollectionChangeListener, RecipesPagingListAdapter.OnRecipeRequestListener, RecipeDetailViewPagerAdapter.OnRecipeClickListener {

	/**
	 * Page size. showRecipes advances currentOffset by this amount on every call, and
	 * onRecipesLoaded treats currentOffset == REQUEST_LIMIT as the first page.
	 */
	private static final int REQUEST_LIMIT = 20;
	/**
	 * Window used by last-recipes mode: recipes dated after now minus 30 days.
	 */
	private static final long DAYS_30_IN_MILLIS = TimeUnit.DAYS.toMillis(30);
	
	/**
	 * Ordered recipe ids copied from settings; idList[0] is the recipe moved to the top of the
	 * first page.
	 */
	private String[] idList;
	
	/**
	 * Shared by browsing, search, featured recipes and kcal ordering; wine pairing uses its own
	 * handlers instead.
	 */
	private DBQueryHandler queryHandler;
	
	/**
	 * Index in idList of the next id to request. It is advanced as soon as a request is sent,
	 * before its results arrive.
	 */
	private int currentOffset = 0;
	/**
	 * Size of the last search result, kept so the results box can be shown again after returning
	 * from a detail screen.
	 */
	private int numResults = 0;
	private TextView resultsTV;
	protected ImageView kcalIV;
	private boolean kcalOrderActive = false;
	
	/**
	 * Set while a further page is loading; cleared when results arrive or a query fails.
	 */
	private boolean requestInProgress = false;
	
	/**
	 * Set when a list row opens a detail screen, so coming back restores the search state instead
	 * of reloading the list.
	 */
	private boolean backFromDetail = false;
	/**
	 * Makes the watcher skip exactly one callback, the one caused by restoring the filter text in
	 * code.
	 */
	private boolean blockTW = false;
	
	private boolean searching = false;
	
	/**
	 * Either a RecipesPagingListAdapter while browsing or a RecipesListAdapter after a search.
	 */
	private ListAdapter listAdapter;
	
	private boolean lastRecipes = false;
	
    private TextWatcher searchWatcher;
    
    protected KcalOrderUtil kcalOrderUtil = null;
    
    /**
     * Holds Recipe items plus, once loaded, an ArrayList of featured recipes at index 0, so
     * readers check each element's type.
     */
    private ArrayList recipesList = null ;
    
    /**
     * Last search text, written back into the search field when search mode is restored.
     */
    private String filter  = "" ;
	

	/*----------------  lifecycle  ----------------*/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		resultsTV = (TextView)rootView.findViewById(R.id.results_tv);
		resultsTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
		
		kcalIV = (ImageView)rootView.findViewById(R.id.iv_kcal);
		kcalIV.setOnClickListener(this);
		
		// kcalOrderActive survives view recreation, so the icon is set to match it.
		if (kcalOrderActive) {
			kcalIV.setImageResource(R.drawable.ic_active_kcal);
		} else {
			kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
		}
		
		// Created here but attached to the activity's search field in customizeActionBar and
		// removed in onDestroyView.
		searchWatcher = new TextWatcher() {
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		
		    @Override
		    public void afterTextChanged(Editable s) {
		        try
		        {
		        	// Consumes the flag set by adaptSearchingMode so the programmatic setText does
		        	// not start a new search.
		        	if (blockTW) {
		        		blockTW = false;
		        	} else {
		        		filter = s.toString() ;
		        		
			        	// Any non-empty text clears kcal ordering, because new results arrive
			        	// unordered, and then starts a search.
			        	if (!s.toString().isEmpty()) {
			        		resetKCalIcon();
			        		resultsTV.setVisibility(View.VISIBLE);
			    			kcalIV.setVisibility(View.VISIBLE);
			        		new DBManager(getActivity(), queryHandler).searchRecipes(s.toString());
			        	} else {
			        		// Text emptied after returning from a detail screen only restores the
			        		// results box.
			        		if (backFromDetail) {
			        			// if last search returned at least one result, show the results box
			        			if (numResults > 0) {
			        				resultsTV.setVisibility(View.VISIBLE);
			        				kcalIV.setVisibility(View.VISIBLE);
			        			}
			        		} else {
			        			// Otherwise browsing restarts: with currentOffset at 0,
			        			// showRecipes requests ids 0–19 and leaves the offset at 20, so
			        			// onRecipesLoaded rebuilds the paging adapter.
			        			resultsTV.setVisibility(View.GONE);
			        			kcalIV.setVisibility(View.GONE);
				        		currentOffset = 0 ;
				        		showRecipes();
			        		}
			        	}
		        	}
		        }
		        catch ( Exception e )
		        {
		            e.printStackTrace();
		        }
		    }
		};
		
		return rootView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		if (args != null) {
			lastRecipes = args.getBoolean("last_recipes", false);
		}
		
		super.onViewCreated(view, savedInstanceState);
		
		getListView().setOnItemClickListener(this);
		
		// lancio query in append
		queryHandler = new DBQueryHandler();
		
		// The list is loaded only when no adapter exists yet; a recreated view keeps the existing
		// adapter.
		if (listAdapter == null) {
			
			// load ids list
			ArrayList<String> savedIds = SettingsManager.getHomeRecipesList(getActivity());
			
			idList = new String[savedIds.size()];
			for (int i = 0; i < savedIds.size(); i++) {
				idList[i] = savedIds.get(i);
			}
			showRecipes();
		}
		
		Tracker tracker = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		tracker.setScreenName("ricette");
		tracker.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
		
		// if last search returned at least one item, show the results box
		if (numResults > 0) {
			
			// The results count is restored only when coming back from a detail screen after a
			// search with at least one hit.
			if (backFromDetail) {
				
				backFromDetail = false;
				
				resultsTV.setVisibility(View.VISIBLE);
				kcalIV.setVisibility(View.VISIBLE);
				
				resultsTV.setText(numResults + " " + getString(R.string.search_found_recipes));
				
			}
		}
		// Cleared in every case so a later empty search field resets the list normally.
		backFromDetail = false;
	}
	
	
	@Override
	public void onDestroyView() {
		
		// Hides the shared search field, detaches this fragment's watcher and closes the keyboard,
		// because the field belongs to the activity and outlives this view.
		super.onDestroyView();
		
		((MainActivity)getActivity()).getSearchET().setVisibility(View.GONE);
		((MainActivity)getActivity()).getSearchET().removeTextChangedListener(searchWatcher);
		
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
	
	
	/**
	 * Opens a recipe chosen from the view pager. Null is ignored, and unlike onItemClick this does
	 * not set backFromDetail.
	 */
	@Override
	public void onRecipeClick(Recipe recipe) {
		
		if (recipe != null) {
			
			RecipeDetailFragment frag = new RecipeDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("recipe", recipe);
			args.putBoolean("resize", true);
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only Recipe rows open the detail screen; the nested featured-recipes row is not a
		// Recipe.
		if (listAdapter.getItem(position) instanceof Recipe) {
			// salvato per non far scattare il TextWatcher al ritorno
			backFromDetail = true;
			
			Recipe recipe = (Recipe)listAdapter.getItem(position);
			
			RecipeDetailFragment frag = new RecipeDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("recipe", recipe);
			args.putBoolean("resize", true);
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
	}
	
	
	/*----------------  custom methods  ----------------*/
	
	@Override
	public void customizeActionBar() {
		
		super.customizeActionBar();
		
		// Picks the menu entry and section title for last-recipes mode or normal mode.
		if (lastRecipes) {
			
			((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_last_recipes));
			((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_last_recipes));
			
		} else {
			
			// imposto l'item selezionato
			((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_recipes));
			((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipes));
			
		}
		
		// search button
		((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity)getActivity()).getSearchET().addTextChangedListener(searchWatcher);
		((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);
		
		// If search mode was active before the view was recreated, the field, text and delete icon
		// are restored.
		if (!searching) {
			((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
		} else {
			adaptSearchingMode();
		}
	}
	
	
	@Override
	public void onRecipeWineRequest(String recipeID) {
		
		// A separate handler per request carries the recipe id, so onWinesLoaded can attach the
		// wines to the right recipe.
		DBQueryHandler queryHandlerForPairing = new DBQueryHandler();
		queryHandlerForPairing.recipeID = recipeID;
		
		new DBManager(getActivity(), queryHandlerForPairing).getPairingWines(recipeID);
		
	}
	
	
	private void showRecipes() {
		
		// Slots past the end of idList stay null. For example, with 45 ids and currentOffset 40,
		// slots 0–4 get ids 40–44 and slots 5–19 are null.
		String[] requestList = new String[REQUEST_LIMIT];
		for (int i = 0; i < REQUEST_LIMIT; i++) {
			if (idList.length > currentOffset + i) {
				requestList[i] = idList[currentOffset + i];
			}
		}
		
		// Last-recipes mode ignores requestList and queries by a yyyy-MM-dd date 30 days before
		// now.
		if (lastRecipes) {
			
			String date = DateUtils.dateToString(DateUtils.getCurrentMillisec() - DAYS_30_IN_MILLIS, "yyyy-MM-dd");
			new DBManager(getActivity(), queryHandler).getLastRecipes(date);
			
		} else {
			
			new DBManager(getActivity(), queryHandler).getRecipesById(requestList);
			
		}
		currentOffset += REQUEST_LIMIT;
	}
	
		
	private void resetKCalIcon() {
		kcalOrderActive = false;
		kcalIV.setImageResource(R.drawable.ic_inactive_kcal);
	}
	
	
    private void adaptSearchingMode() {
    	
		if (!filter.isEmpty()) {
			// Raises blockTW before setText so the watcher does not rerun the search for the
			// restored text.
			blockTW = true;
			((MainActivity)getActivity()).getSearchET().setText(filter);
			((MainActivity)getActivity()).getSearchET().setSelection(filter.length());
		}
    	((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search_delete);
        ((MainActivity)getActivity()).getSearchET().setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).getSearchET().requestFocus();
        
    }
    
	
	@Override
	public void onClick(View v) {
		
		if (v == ((MainActivity)getActivity()).getRightBTN()) {
			
            // A hidden field means search mode is off, so the button opens the field and shows the
            // keyboard.
            if (((MainActivity)getActivity()).getSearchET().getVisibility() == View.GONE || ((MainActivity)getActivity()).getSearchET().getVisibility() == View.INVISIBLE) {
            	
            	searching = true;
            	
            	adaptSearchingMode();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(((MainActivity)getActivity()).getSearchET(), InputMethodManager.SHOW_FORCED);
            } else {
            	
            	// Leaving search clears filter and empties the field. The watcher then sees empty
            	// text and, unless returning from a detail screen, reloads the first browse page.
            	searching = false;
            	
            	filter = "";
            	
            	((MainActivity)getActivity()).onImeBack(((MainActivity)getActivity()).getSearchET(), "");
            	((MainActivity)getActivity()).getSearchET().setText("");
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((MainActivity)getActivity()).getSearchET().getWindowToken(), 0);
            }
            
		} else if (v == kcalIV) {
			
			// Turning ordering off asks kcalOrderUtil for the unordered list; no util exists if
			// ordering was never applied.
			if (kcalOrderActive) {
				resetKCalIcon();
				// nessun ordinamento creato se la lista era vuota
				if (kcalOrderUtil != null) {
					kcalOrderUtil.orderRecipeList(getActivity(), queryHandler, false);
				}
			} else {
				kcalOrderActive = true;
				kcalIV.setImageResource(R.drawable.ic_active_kcal);	
								
				// Ordering is applied only to a non-empty search result list; the util is built
				// from that list and its result goes back through queryHandler.
				if (listAdapter instanceof RecipesListAdapter) { 
					if (listAdapter != null) {
						if (((RecipesListAdapter)listAdapter).getItemsList() != null && !((RecipesListAdapter)listAdapter).getItemsList().isEmpty()) {
							kcalOrderUtil = new KcalOrderUtil(((RecipesListAdapter)listAdapter).getItemsList(),true);
							kcalOrderUtil.orderRecipeList(getActivity(), queryHandler, true);	
						}
					}
				}
			}
		}
		
	}
	
	
	@Override
	public void onCollectionChange(View loader) {
		
		// requestInProgress is cleared in onRecipesLoaded and stops repeated scroll events from
		// asking for the same page twice. The last-recipes list comes from a single date query and
		// is never paged; paging stops once idList runs out.
		if (!requestInProgress && !lastRecipes && currentOffset < idList.length) {
			
			requestInProgress = true;
			showRecipes();
			
		}
		
	}
	
	
	/*----------------  classes  ----------------*/
	
	/** database query handler */
	private class DBQueryHandler extends DBQueryAdapter {
		
		/**
		 * Set only on pairing handlers; null on queryHandler.
		 */
		private String recipeID = null ;

		@Override
		public void onRecipesInEvidenceLoaded(ArrayList<Recipe> recipesInEvidenceList) {
		
			// Null or empty results leave the list unchanged.
			if (recipesInEvidenceList != null && !recipesInEvidenceList.isEmpty()) {
				
				if (recipesList == null) {
					
					recipesList = new ArrayList();
					
				}
				
				Boolean recipesInEvidenceListAdded = false ;
				
				// An existing nested list at index 0 is replaced, and otherwise the featured list
				// is inserted, so repeated loads keep a single featured row.
				if (!recipesList.isEmpty()) {
					
					if (recipesList.get(0) instanceof ArrayList) {
						recipesList.set(0, recipesInEvidenceList);
						recipesInEvidenceListAdded = true ;
					} 
					
				} 
				
				if (!recipesInEvidenceListAdded) {
					recipesList.add(0, recipesInEvidenceList);
				}
				
				if (listAdapter instanceof RecipesPagingListAdapter) {
					((RecipesPagingListAdapter)listAdapter).notifyDataSetChanged();
				}
				
			}
			
		}

		
		@Override
		public void onWinesLoaded(ArrayList<Wine> winesList) {			
			
			// Results that arrive after the view is destroyed are dropped.
			if (HomeFragment.this.getView() != null) {
				
				// cerco la ricetta fra  i recepisList
				for (int i = 0; i < recipesList.size(); i++) {
					
					if (recipesList.get(i) instanceof Recipe) {
						
						Recipe r = (Recipe)recipesList.get(i) ; 
						
						 // Wines are attached to the recipe whose id matches the one stored on
						 // this handler.
						 if (r.getId().equals(recipeID)) {
							 
							 r.setPairingWinesList(winesList);
							 
						       // The current adapter may be either kind, so the paging cast is
						       // tried first and a failed cast falls back to the search adapter.
						       try {
									((RecipesPagingListAdapter)listAdapter).notifyDataSetChanged();
								} catch (Exception e) {
									try {
										((RecipesListAdapter)listAdapter).notifyDataSetChanged();
									} catch (Exception e1) {
										e.printStackTrace();
									}
								}
						        
					       }
						
					} 
					
				}
				
				
			} 
			
		}
		

		@Override
		public void onRecipesLoaded(ArrayList<Recipe> loadedRecipesList) {
			
			if (HomeFragment.this.getView() != null) {
				
				((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
				
				// True only for the first response after offset 0, because showRecipes has already
				// advanced currentOffset by 20.
				if (currentOffset == REQUEST_LIMIT) {
					
					recipesList = loadedRecipesList;
					
					if (recipesList != null && !recipesList.isEmpty()) {
						
						Recipe recipeOfDay = null ;
						
						// The first item is the default top recipe; the loop below replaces it
						// with the recipe whose id equals idList[0], if one is present.
						if (recipesList.get(0) instanceof Recipe) {
							
							// estraggo ricetta del giorno per dirotarla all'inizio della lista
							recipeOfDay = (Recipe)recipesList.get(0) ;

						} 
						
						if (recipeOfDay != null && idList.length > 0) {
							
							for (int i = 0; i < recipesList.size(); i++) {
								
								if (recipesList.get(i) instanceof Recipe) {
									
									Recipe lr = (Recipe)recipesList.get(i);
									if (lr.getId().equals(idList[0])) {
										
										recipeOfDay = lr ;
										
									}
									
								}
								
							}
							
							// The chosen recipe is moved to index 0.
							recipesList.remove(recipeOfDay);
							recipesList.add(0, recipeOfDay);
							
						}
						
					}
					
					listAdapter = new RecipesPagingListAdapter(getActivity(), recipesList, HomeFragment.this, HomeFragment.this, HomeFragment.this);
					setListAdapter(listAdapter);
					((RecipesPagingListAdapter)listAdapter).notifyDataSetChanged();

					// Featured recipes are loaded only in normal mode; they are inserted at index
					// 0 by onRecipesInEvidenceLoaded.
					if (!lastRecipes) {
						
						new DBManager(getActivity(), queryHandler).getRecipesInEvidence();
						
					}
					
				} else if (listAdapter instanceof RecipesPagingListAdapter) {
					
					ArrayList<Recipe> currentRecipesList = ((RecipesPagingListAdapter)listAdapter).getItemsList();
					
					for (int i = 0; loadedRecipesList != null && i < loadedRecipesList.size(); i++) {
						
						if (loadedRecipesList.get(i) instanceof Recipe) {
							
							currentRecipesList.add((Recipe)loadedRecipesList.get(i));
							
						}
						
					}
					
					((RecipesPagingListAdapter)listAdapter).notifyDataSetChanged();
					
				}
				
				// Clearing the flag lets onCollectionChange request the next page.
				requestInProgress = false;
				
			} 
			
		}
		
		
		@Override
		public void onSearchCompleted(ArrayList<Recipe> searchResults) {
			
			if (HomeFragment.this.getView() != null) {
				
				// The count and label are updated only for non-null results.
				if (searchResults != null) {
					numResults = searchResults.size();
					resultsTV.setText(numResults + " " + getString(R.string.search_found_recipes));
				}
				
				// Replaces the browse adapter; browsing resumes when the search field is emptied.
				listAdapter = new RecipesListAdapter(getActivity(), searchResults);
				setListAdapter(listAdapter);
				
				((RecipesListAdapter)listAdapter).notifyDataSetChanged();
				
			} 

		}
		
		
		@Override
		public void onQueryFailed(String queryName) {
			
			// Cleared even if the view is gone, so paging is not left blocked after a failure.
			requestInProgress = false;
			
			if (HomeFragment.this.getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}

		}
	}
	
}
