/*
 * Shows the user's own recipes and the community's recipes as two pages of a ViewPager with two
 * tab labels, and hides the pager behind a loader until the local database holds fresh data. On a
 * fresh load, the web service is asked for the user's recipes first, but only for an authenticated
 * and registered player. The community data is requested next. Each of the eight lists (recipes,
 * ingredients, wines and info, for each side) is written to the database one item at a time. Eight
 * flags record which lists are done, and checkUpdateCompleted attaches the adapter once all are
 * true. A text watcher on the activity's search field pushes the typed filter into both pages. It
 * is attached in customizeActionBar and removed in onDestroyView.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.CommunityPagerAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.fragments.send.recipe.SendRecipeStep1Fragment;
import com.calrolin.ricettesapori.listeners.OnItemVisualizedListener;
import com.calrolin.ricettesapori.models.CommunityPage;
import com.calrolin.ricettesapori.models.CommunityWrapper;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.google.android.gms.analytics.Tracker;
import com.zenvotor.utils.SpecialCampaignManager;
import com.zenvotor.utils.SpecialImageView;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Listens to its own tabs, tooltip, send button and the activity's right button through one
 * onClick, and follows page swipes to keep the tab colours in step.
 */
public class RecipesCommunityFragment extends RicetteSaporiFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Each flag turns true when its list has been fully written to the database, or when that list
	 * is empty or skipped. checkUpdateCompleted requires all eight before the pager is shown.
	 */
	private boolean personalRecipesUpdated = false;
	private boolean personalIngredientsUpdated = false;
	private boolean personalWinesUpdated = false;
	private boolean personalInfoUpdated = false;
	private boolean communityRecipesUpdated = false;
	private boolean communityIngredientsUpdated = false;
	private boolean communityWinesUpdated = false;
	private boolean communityInfoUpdated = false;
	
	private SpecialImageView campaignLayout;
	/**
	 * Read once in onCreateView; when true the campaign image view is shown with the grey base
	 * background.
	 */
	private boolean isReadyForCustomization = false;

	private ViewPager pager;
	private CommunityPagerAdapter pagerAdapter;
	private TextView myRecipeTab;
	private TextView communityTab;
	/**
	 * Index of the page last selected: 0 is the user's own page and 1 is community. It is restored
	 * when the adapter is rebuilt after a search is closed.
	 */
	private int visiblePosition = 0;
	/**
	 * Index 0 holds the user's own page and index 1 the community page; the code reads both
	 * indexes directly.
	 */
	private ArrayList<CommunityPage> communityPagesList;
	private CommunityWrapper myRecipesWrapper;
	private CommunityWrapper communityWrapper;
	
	private ProgressBar loader;
	private RelativeLayout sendLayout;
	
	//Tooltip
	private RelativeLayout tooltipLayout;
	
	//Callbacks
	private DBQueryHandler queryHandler;
	private WSManagerHandler wsHandler;
	private OnItemVisualizedListener detailHandler;
	
	//Search keywords
	private int numResults = 0;
	private boolean backFromDetail = false;
	/**
	 * True while the search field is open, so customizeActionBar can put the screen back in search
	 * mode.
	 */
	private boolean searching = false;
	private TextWatcher tv;
	/**
	 * Last text seen by the watcher, re-entered into the search field by adaptSearchingMode when
	 * the screen returns to search mode.
	 */
	private String filter = "";
	/**
	 * True from onCreateView until the pager is shown; while true, onClick ignores every view
	 * except the tooltip.
	 */
	private boolean onUpdating = true;
		
	/**
	 * Drives the chained database writes. Each counter is the index of the item just written for
	 * its list, and the next write is issued only from the previous write's callback. For example,
	 * with 3 community wines the handler writes index 0; the callbacks then raise the counter to 1
	 * and write item 1, to 2 and write item 2, and to 3, which equals the size, so the counter
	 * resets and the flag is set.
	 */
	private class DBQueryHandler extends DBQueryAdapter {
		private int personalRecipeUpdates = 0;
		private int personalIngredientUpdates = 0;
		private int personalWineUpdates = 0;
		private int personalInfoUpdates = 0;
		
		private int communityRecipeUpdates = 0;
		private int communityIngredientUpdates = 0;
		private int communityWineUpdates = 0;
		private int communityInfoUpdates = 0;
		
		
		@Override
		public void onPersonalRecipesEdited() {
			// Callbacks can arrive after the view is gone; they are then dropped, which also ends
			// the chain for that list.
			if (getView() != null) {
				int updates = myRecipesWrapper.getRecipesList().size();
				personalRecipeUpdates++;
				if (personalRecipeUpdates == updates) {
					personalRecipeUpdates = 0;
					personalRecipesUpdated = true;
					checkUpdateCompleted();
				} else {
					// Passes the same second argument, 1, that the first write of this list uses
					// in onRecipesDidLoad.
					new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalRecipe(myRecipesWrapper.getRecipesList().get(personalRecipeUpdates),1);
				}
			}	
		}
		
		@Override
		public void onPersonalIngredientsEdited() {
			if (getView() != null) {
				int updates = myRecipesWrapper.getIngredientsList().size();
				personalIngredientUpdates++;
				if (personalIngredientUpdates == updates) {
					personalIngredientUpdates = 0;
					personalIngredientsUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalIngredient(myRecipesWrapper.getIngredientsList().get(personalIngredientUpdates));
				}
			}
		}
		
		@Override
		public void onPersonalWinesEdited() {
			if (getView() != null) {
				int updates = myRecipesWrapper.getWinesList().size();
				personalWineUpdates++;
				if (personalWineUpdates == updates) {
					personalWineUpdates = 0;
					personalWinesUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalWine(myRecipesWrapper.getWinesList().get(personalWineUpdates));
				}
			}
		}
		
		@Override
		public void onPersonalInfoEdited() {
			if (getView() != null) {
				int updates = myRecipesWrapper.getInfoList().size();
				personalInfoUpdates++;
				if (personalInfoUpdates == updates) {
					personalInfoUpdates = 0;
					personalInfoUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalInfo(myRecipesWrapper.getInfoList().get(personalInfoUpdates));
				}
			}
		}
		
		@Override
		public void onCommunityRecipesEdited() {
			if (getView() != null) {
				int updates = communityWrapper.getRecipesList().size();
				communityRecipeUpdates++;
				if (communityRecipeUpdates == updates) {
					communityRecipeUpdates = 0;
					communityRecipesUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityRecipe(communityWrapper.getRecipesList().get(communityRecipeUpdates));
				}
			}
		}
		
		@Override
		public void onCommunityIngredientsEdited() {
			if (getView() != null) {
				int updates = communityWrapper.getIngredientsList().size();
				communityIngredientUpdates++;
				if (communityIngredientUpdates == updates) {
					communityIngredientUpdates = 0;
					communityIngredientsUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityIngredient(communityWrapper.getIngredientsList().get(communityIngredientUpdates));
				}
			}
		}

		@Override
		public void onCommunityWinesEdited() {
			if (getView() != null) {
				int updates = communityWrapper.getWinesList().size();
				communityWineUpdates++;
				if (communityWineUpdates == updates) {
					communityWineUpdates = 0;
					communityWinesUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityWine(communityWrapper.getWinesList().get(communityWineUpdates));
				}
			}
		}
		
		@Override
		public void onCommunityInfoEdited() {
			if (getView() != null) {
				int updates = communityWrapper.getInfoList().size();
				communityInfoUpdates++;
				if (communityInfoUpdates == updates) {
					communityInfoUpdates = 0;
					communityInfoUpdated = true;
					checkUpdateCompleted();
				} else {
					new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityInfo(communityWrapper.getInfoList().get(communityInfoUpdates));				
				}
			}
		}
		
		/**
		 * Any failed write shows the generic error toast and leaves the screen through a back
		 * press. No flag is set, so the pager is not revealed.
		 */
		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		}
		
		
	}
	
	/**
	 * Tells the two web service responses apart by comparing the method name string with the
	 * personal and community method names.
	 */
	private class WSManagerHandler extends WSManagerAdapter {
		@Override
		public void onRecipesDidLoad(String methodName, CommunityWrapper response) {
			if (getView() != null) {
				// Personal response: each non-empty list starts its write chain at index 0, and
				// each empty list is marked done at once. The community request follows straight
				// away, without waiting for the personal writes, so both sides' chains may run at
				// the same time on separate counters.
				if (methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes")) {
					myRecipesWrapper = response;
					if (myRecipesWrapper.getRecipesList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalRecipe(myRecipesWrapper.getRecipesList().get(0),1);
					} else {
						personalRecipesUpdated = true;
					}
					
					if (myRecipesWrapper.getIngredientsList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalIngredient(myRecipesWrapper.getIngredientsList().get(0));
					} else {
						personalIngredientsUpdated = true;
					}
					
					if (myRecipesWrapper.getWinesList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalWine(myRecipesWrapper.getWinesList().get(0));
					} else {
						personalWinesUpdated = true;
					}
					
					if (myRecipesWrapper.getInfoList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdatePersonalInfo(myRecipesWrapper.getInfoList().get(0));
					} else {
						personalInfoUpdated = true;								
					}
					// Reveals the pager here only if every community flag is already true.
					checkUpdateCompleted();
					new WSManager(wsHandler).getCommunityRecipes(getActivity());
				} else if (methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetCommunity")) {
					// The last community update time is saved as soon as the response arrives,
					// before any of its items are written.
					SettingsManager.setLastUpdateRecipesCommunity(getActivity());
					communityWrapper = response;
					if (communityWrapper.getRecipesList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityRecipe(communityWrapper.getRecipesList().get(0));
					} else {
						communityRecipesUpdated = true;
					}
					
					if (communityWrapper.getIngredientsList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityIngredient(communityWrapper.getIngredientsList().get(0));
					} else {
						communityIngredientsUpdated = true;
					}
					
					if (communityWrapper.getWinesList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityWine(communityWrapper.getWinesList().get(0));
					} else {
						communityWinesUpdated = true;
					}
					
					if (communityWrapper.getInfoList().size() > 0) {
						new DBManager(getActivity(),queryHandler).insertOrUpdateCommunityInfo(communityWrapper.getInfoList().get(0));
					} else {
						communityInfoUpdated = true;								
					}
					checkUpdateCompleted();
				}
			}
		}
		
		/**
		 * A failure of the personal request is tolerated: its four flags are marked done and the
		 * community request still goes out. Any other failure shows the error toast and leaves the
		 * screen.
		 */
		@Override
		public void onWSError(String methodName, String error) {
			if (getView() != null) {
				if (methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes")) {
					personalRecipesUpdated = personalIngredientsUpdated = personalWinesUpdated = personalInfoUpdated = true;
					new WSManager(wsHandler).getCommunityRecipes(getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
					getActivity().onBackPressed();
				}
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipes_community, container, false);
		// Set again on each new view so that clicks stay blocked until the data is shown.
		onUpdating = true;
		
		//Tooltip
		tooltipLayout = (RelativeLayout)rootView.findViewById(R.id.tooltip_layout);
		tooltipLayout.setOnClickListener(this);
		// The tooltip appears only while the saved setting allows it; tapping it turns the setting
		// off in onClick.
		if (SettingsManager.getComunityRecipeTooltip(getActivity())) {
			tooltipLayout.setVisibility(View.VISIBLE);
		}
		
		//Swipe fragment
		pager = (ViewPager)rootView.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		
		myRecipeTab = (TextView)rootView.findViewById(R.id.my_recipe_tab);
		// The own-recipes tab starts in the selected red colour. Both tabs stay hidden until
		// loading ends.
		myRecipeTab.setBackgroundColor(getResources().getColor(R.color.red));
		myRecipeTab.setOnClickListener(this);
		
		communityTab = (TextView)rootView.findViewById(R.id.community_tab);
		communityTab.setOnClickListener(this);
		myRecipeTab.setVisibility(View.GONE);
		communityTab.setVisibility(View.GONE);
		
		loader = (ProgressBar)rootView.findViewById(R.id.loader);
		
		campaignLayout = (SpecialImageView)rootView.findViewById(R.id.campaign_layout);
		isReadyForCustomization = SpecialCampaignManager.getInstance().isReadyForCustomization();
		if (isReadyForCustomization) {
			campaignLayout.setImageResource(R.drawable.base_grey, "background");
			campaignLayout.setVisibility(View.VISIBLE);
		}
		
		//Search
		tv = new TextWatcher()
	    {           
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	           
	        @Override
	        public void afterTextChanged(Editable s) 
	        {
	        	if (detailHandler.getBlock()) {
	        		detailHandler.setBlock(false);
	        	} else {
	        		try {
	        			filter = s.toString();
		        		communityPagesList.get(0).setFilter(s.toString());
		        		communityPagesList.get(1).setFilter(s.toString());
		        		pagerAdapter.notifyDataSetChanged();
	        		} catch (Exception e) {
	        			//Ignore
	        		}
	        	}
	        }
	    };
	    
	    sendLayout = (RelativeLayout)rootView.findViewById(R.id.lay_send_recipe);
	    sendLayout.setOnClickListener(this);
		
		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The handlers are created here, after onCreateView, and the text watcher relies on
		// detailHandler set in this step.
		queryHandler = new DBQueryHandler();
		wsHandler = new WSManagerHandler();
		detailHandler = new OnItemVisualizedListener();
		
		// Values from args overwrite the position and both wrappers, including with null when a
		// key is missing.
		if (args != null) {
			visiblePosition = args.getInt("visible_position");
			myRecipesWrapper = (CommunityWrapper)args.getSerializable("recipes_mine");
			communityWrapper = (CommunityWrapper)args.getSerializable("recipes_community");
		}
		
		// With neither wrapper present, both pages are built and a fresh load starts. The adapter
		// is created here but attached only by checkUpdateCompleted.
		if (myRecipesWrapper == null && communityWrapper == null) {
			communityPagesList = new ArrayList<CommunityPage>();
			communityPagesList.add(new CommunityPage(getString(R.string.recipe_mine)));
			communityPagesList.get(0).setListener(detailHandler);
			// Players who are not both authenticated and registered skip the personal fetch, with
			// its four flags pre-set, and go straight to the community request.
			if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated() && BDArenaConnector.getInstance().isLocalPlayerRegistered()) {
				new WSManager(wsHandler).getMyRecipes(getActivity());
			} else {
				personalRecipesUpdated = true;
				personalWinesUpdated = true;
				personalIngredientsUpdated = true;
				personalInfoUpdated = true;
				new WSManager(wsHandler).getCommunityRecipes(getActivity());
			}
			
			communityPagesList.add(new CommunityPage(getString(R.string.recipe_community)));
			communityPagesList.get(1).setListener(detailHandler);
			// On API 17 and later the adapter uses the child fragment manager; earlier versions
			// use this fragment's own manager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				pagerAdapter = new CommunityPagerAdapter(getActivity(),this.getChildFragmentManager(),communityPagesList);
			} else {
				pagerAdapter = new CommunityPagerAdapter(getActivity(),this.getFragmentManager(),communityPagesList);
			}
		} else {
			// With restored wrappers, API 17 and later reattach the current pagerAdapter field and
			// show the content at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				pager.setAdapter(pagerAdapter);
				pager.setVisibility(View.VISIBLE);
				myRecipeTab.setVisibility(View.VISIBLE);
				communityTab.setVisibility(View.VISIBLE);
				loader.setVisibility(View.GONE);
				onUpdating = false;
			} else {
				// Older versions instead rebuild both pages and the adapter, set six update flags,
				// and return to the saved page.
				personalRecipesUpdated = true;
				personalWinesUpdated = true;
				personalIngredientsUpdated = true;
				communityRecipesUpdated = true;
				communityWinesUpdated = true;
				communityIngredientsUpdated = true;
				communityPagesList = new ArrayList<CommunityPage>();
				communityPagesList.add(new CommunityPage(getString(R.string.recipe_mine)));
				communityPagesList.add(new CommunityPage(getString(R.string.recipe_community)));
				communityPagesList.get(0).setListener(detailHandler);
				communityPagesList.get(1).setListener(detailHandler);
				pagerAdapter = new CommunityPagerAdapter(getActivity(),this.getFragmentManager(),communityPagesList);
				
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(visiblePosition);
				pager.setVisibility(View.VISIBLE);
				myRecipeTab.setVisibility(View.VISIBLE);
				communityTab.setVisibility(View.VISIBLE);
				loader.setVisibility(View.GONE);
				onUpdating = false;
			}
		}
		
		//Track screen view
		Tracker tracker = ((RicetteSaporiApplication)getActivity().getApplication())
				.getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		// Screen name reported with each view of this fragment.
		tracker.setScreenName("le_vostre_ricette");				
		tracker.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
		
		if (backFromDetail) {
			backFromDetail = false;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Undoes what customizeActionBar set up on the activity. The watcher is removed so that
		// later edits of the shared search field no longer reach this fragment. The keyboard is
		// hidden using this view's window token.
		super.onDestroyView();
		((MainActivity)getActivity()).setSlidingEnabled(true);
		((MainActivity)getActivity()).resetMenuOnClickListener();
		((MainActivity)getActivity()).getSearchET().setVisibility(View.GONE);
		((MainActivity)getActivity()).getSearchET().removeTextChangedListener(tv);
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); 
	}
	
	/**
	 * Runs on the activity's shared views. A new customisation adds the text watcher again and
	 * routes the right button to this fragment's onClick.
	 */
	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_recipe_yours));
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_yours));
		((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity)getActivity()).getSearchET().addTextChangedListener(tv);
		((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);
		((MainActivity)getActivity()).setSlidingEnabled(true);
		
		if (!searching) {
			((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search);
		} else {
			adaptSearchingMode();
		}
	}
	
	/**
	 * Reopens the search field. A saved filter is written back with the block flag set, so the
	 * watcher does not filter again, and the cursor is placed after its last character.
	 */
	public void adaptSearchingMode() {
		if (!filter.isEmpty()) {
			detailHandler.setBlock(true);
			((MainActivity)getActivity()).getSearchET().setText(filter);
			((MainActivity)getActivity()).getSearchET().setSelection(filter.length());
		}
		((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_search_delete);
        ((MainActivity)getActivity()).getSearchET().setVisibility(View.VISIBLE);
        ((MainActivity)getActivity()).getSearchET().requestFocus();
	}

	@Override
	public void onClick(View v) {
		// The tooltip can be dismissed even while loading; every other control waits for
		// onUpdating to turn false.
		if (v == tooltipLayout) {
			SettingsManager.setComunityRecipeTooltip(getActivity(),false);
			tooltipLayout.setVisibility(View.GONE);
		} else {
			if (!onUpdating) {
				if (v == myRecipeTab || v == communityTab) {
					makeSelectionOnTabItem(v);
				} else if (v == ((MainActivity)getActivity()).getRightBTN()) {
					// A visible search field makes the right button close the search. Both filters
					// are cleared, the adapter is rebuilt with the same version rule as
					// onViewCreated, the saved page is selected again, the field is emptied and
					// the keyboard is hidden.
					if (((MainActivity)getActivity()).getSearchET().getVisibility() != View.GONE && ((MainActivity)getActivity()).getSearchET().getVisibility() != View.INVISIBLE) {
						searching = false;
						communityPagesList.get(0).setFilter(null);
						communityPagesList.get(1).setFilter(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							pagerAdapter = new CommunityPagerAdapter(getActivity(),getChildFragmentManager(),communityPagesList);
						} else {
							pagerAdapter = new CommunityPagerAdapter(getActivity(),this.getFragmentManager(),communityPagesList);
						}
			            pager.setAdapter(pagerAdapter);
			            pager.setCurrentItem(visiblePosition);
			            ((MainActivity)getActivity()).getSearchET().setText("");
			            ((MainActivity)getActivity()).onImeBack(((MainActivity)getActivity()).getSearchET(), "");
			            
			            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(((MainActivity)getActivity()).getSearchET().getWindowToken(), 0); 
					} else {
						// A hidden search field makes the same button open the search and force
						// the keyboard up for the field.
						searching = true;
						adaptSearchingMode();
				        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.showSoftInput(((MainActivity)getActivity()).getSearchET(), InputMethodManager.SHOW_FORCED);
					}
		        } else if (v == sendLayout) {
		        	// Leaves search mode before moving to the first step of sending a recipe.
		        	searching = false;
					FragmentsManager.getInstance().setContentFragment(getActivity(), new SendRecipeStep1Fragment(), true, false);
		        }
			}	
		}
	}
	
	/**
	 * The selected tab is painted red and the other orange. If the adapter holds a single page,
	 * the community tab maps to page 0 instead of 1.
	 */
	private void makeSelectionOnTabItem(View v) {
		if (v == myRecipeTab) {
			communityTab.setBackgroundColor(getResources().getColor(R.color.orange));
			myRecipeTab.setBackgroundColor(getResources().getColor(R.color.red));
			pager.setCurrentItem(0);
		} else if (v == communityTab) {
			communityTab.setBackgroundColor(getResources().getColor(R.color.red));
			myRecipeTab.setBackgroundColor(getResources().getColor(R.color.orange));
			if (pagerAdapter.getCount() == 1) {
				pager.setCurrentItem(0);
			} else {
				pager.setCurrentItem(1);
			}			
		}		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// No actions
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// No actions
	}

	@Override
	public void onPageSelected(int position) {
		visiblePosition = position;
		if (position == 0) {
			if (pagerAdapter.getCount() == 1) {
				makeSelectionOnTabItem(communityTab);
			} else {
				makeSelectionOnTabItem(myRecipeTab);
			}			
		} else if (position == 1) {
			makeSelectionOnTabItem(communityTab);
		}
		
	}
	
	/**
	 * Called after every list finishes and after each web response. It acts only when all eight
	 * flags are true.
	 */
	private void checkUpdateCompleted() {
		if (personalRecipesUpdated &&
		personalIngredientsUpdated &&
		personalWinesUpdated &&
		personalInfoUpdated &&
		communityRecipesUpdated &&
		communityIngredientsUpdated &&
		communityWinesUpdated &&
		communityInfoUpdated) {
			// The adapter is attached only now, so the pages are built after the database writes
			// for both sides have completed.
			pager.setAdapter(pagerAdapter);
			pager.setVisibility(View.VISIBLE);
			myRecipeTab.setVisibility(View.VISIBLE);
			communityTab.setVisibility(View.VISIBLE);
			loader.setVisibility(View.GONE);
			onUpdating = false;
		}
	}
	
	/**
	 * The page index last selected by a swipe or tab, or set by the setter below.
	 */
	public int getVisiblePosition() {
		return visiblePosition;
	}

	public void setVisiblePosition(int visiblePosition) {
		this.visiblePosition = visiblePosition;
	}

	public CommunityWrapper getMyRecipesWrapper() {
		return myRecipesWrapper;
	}

	/**
	 * A wrapper set here is replaced in onViewCreated whenever args is non-null, since the args
	 * values overwrite both fields.
	 */
	public void setMyRecipesWrapper(CommunityWrapper myRecipesWrapper) {
		this.myRecipesWrapper = myRecipesWrapper;
	}

	public CommunityWrapper getCommunityWrapper() {
		return communityWrapper;
	}

	public void setCommunityWrapper(CommunityWrapper communityWrapper) {
		this.communityWrapper = communityWrapper;
	}
	
}
