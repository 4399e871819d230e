/*
 * Shows the user's favourite recipes in a swipeable pager, with an "all" page first and then one
 * page per course that has at least one favourite. On view creation it reuses the page fragments
 * if it still holds them; otherwise it shows the empty-state text, asks DBManager for the
 * favourites, and builds the pages in the inner handler's callback before calling setData. Pausing
 * drops the pages, so the next view creation queries again. While resumed it sets the section
 * title and menu selection and disables the sliding menu gesture, which pausing enables again.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.FavouritesPagerAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiMenuFragment;
import com.calrolin.ricettesapori.models.ListWrapper;
import com.calrolin.ricettesapori.models.Recipe;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class FavouritesPagerFragment extends RicetteSaporiMenuFragment implements ViewPager.OnPageChangeListener{
	
	/**
	 * Receives the asynchronous favourites result; kept in a field so the same handler object
	 * stays referenced while DBManager works.
	 */
	protected DBQueryHandler queryHandler;
	
	private ListWrapper allRecipesList;
	private ListWrapper mainRecipeList;
	private ListWrapper appetizerRecipeList;
	private ListWrapper starterRecipeList;
	private ListWrapper sideDishRecipeList;
	private ListWrapper snackRecipeList;
	private ListWrapper dessertRecipeList;
	
	private TextView ndRecipeTV;
	
	private ViewPager pager;
	private FavouritesPagerAdapter adapter;
	private PagerTitleStrip pagerTitleStrip;
	
	private View rootView;
	/**
	 * Pages built from the last favourites query; null after onPause, and a non-empty value lets
	 * onViewCreated skip the database query.
	 */
	private ArrayList<RecipesFragment> fragments;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_favourites_pager, container, false);
		
		pager = (ViewPager) rootView.findViewById(R.id.favourites_pager);
		pagerTitleStrip = (PagerTitleStrip) rootView.findViewById(R.id.favourites_pager_title_strip);
		
		pager.addOnPageChangeListener(this);
		
		ndRecipeTV = (TextView) rootView.findViewById(R.id.nd_recipes_tv);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Pages are reused only if they survived since they were built; because onPause clears
		// them, a view created after a pause always queries again.
		if (fragments != null && fragments.size() > 0) {
			
			setData();
			
		} else {
			
			// The empty-state text stays visible until the callback builds pages, so it remains
			// when there are no favourites or the query fails.
			ndRecipeTV.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
			
			queryHandler = new DBQueryHandler();
			// The result arrives later through DBQueryHandler.onFavouritesRecipesLoaded or
			// onQueryFailed.
			new DBManager(getActivity(), queryHandler).getFavouritesRecipes();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_favourites));
		((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_favourites));
		
		((MainActivity)getActivity()).disableSlidingMenuGesture(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Clearing the pages makes the next onViewCreated reload favourites from the database
		// instead of showing the old pages.
		fragments = null;

		((MainActivity)getActivity()).disableSlidingMenuGesture(false);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int selectedPage) {
		
		// the title strip child at index 1 is the current page title
		if (pagerTitleStrip.getChildAt(1) != null) {
			// The centre title is highlighted orange; setPadding takes pixel values.
			pagerTitleStrip.getChildAt(1).setPadding(70, 25, 70, 25);
			pagerTitleStrip.getChildAt(1).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
		}
		
		// Every other title is reset to pink; index 1 is skipped so the centre title keeps its
		// orange highlight.
		for (int i = 0; i < pagerTitleStrip.getChildCount(); i++) {
			if (i != 1 && pagerTitleStrip.getChildAt(i) != null) {
				pagerTitleStrip.getChildAt(i).setPadding(70, 25, 70, 25);
				pagerTitleStrip.getChildAt(i).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pink));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	private void setData() {
		
		ndRecipeTV.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		
		adapter = new FavouritesPagerAdapter(getFragmentManager(), fragments);
		pager.setAdapter(adapter);
		
		// ViewPager does not call onPageSelected for the initial page, so the centre title gets
		// its highlight here.
		if (pagerTitleStrip.getChildAt(1) != null) {
			pagerTitleStrip.getChildAt(1).setPadding(70, 25, 70, 25);
			pagerTitleStrip.getChildAt(1).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
		}
	}
	
	private class DBQueryHandler extends DBQueryAdapter {
		
		@Override
		public void onFavouritesRecipesLoaded(ArrayList<Recipe> recipesList) {
			
			// A null view means the fragment's view was destroyed before the query returned, so no
			// UI is touched.
			if (getView() != null) {
				
				// An empty result leaves the pages null and the empty-state text showing.
				if (recipesList.size() > 0) {
					
					fragments = new ArrayList<>();
					
					// The "Tutte" page wraps the whole result list; the other lists start empty
					// and are filled below.
					allRecipesList = new ListWrapper(recipesList, "Tutte");
					appetizerRecipeList = new ListWrapper("Antipasti");
					starterRecipeList = new ListWrapper("Primi");
					mainRecipeList = new ListWrapper("Secondi");
					sideDishRecipeList = new ListWrapper("Contorni");
					snackRecipeList = new ListWrapper("Pizze e torte salate");
					dessertRecipeList = new ListWrapper("Dolci");
					
					for (int i  = 0; i < recipesList.size(); i++) {
						
						// The recipe's course is parsed as an integer key into
						// MainActivity.categories; a course name matching no branch puts the
						// recipe only on the "Tutte" page.
						String course = MainActivity.categories.get(Integer.valueOf(recipesList.get(i).getCourse()));
						
						if (course.equalsIgnoreCase("antipasti")) {
							appetizerRecipeList.getArrayList().add(recipesList.get(i));
						} else if (course.equalsIgnoreCase("primi")) {
							starterRecipeList.getArrayList().add(recipesList.get(i));
						} else if (course.equalsIgnoreCase("secondi")) {
							mainRecipeList.getArrayList().add(recipesList.get(i));
						} else if (course.equalsIgnoreCase("contorni")) {
							sideDishRecipeList.getArrayList().add(recipesList.get(i));
						} else if (course.equalsIgnoreCase("pizze_e_torte_salate")) {
							snackRecipeList.getArrayList().add(recipesList.get(i));
						} else if (course.equalsIgnoreCase("dolci")) {
							dessertRecipeList.getArrayList().add(recipesList.get(i));
						}
					}
					
					// Pages are added in a fixed order and empty courses get none; for example two
					// "primi" favourites and one "dolci" give the pages Tutte, Primi, Dolci.
					if (allRecipesList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(allRecipesList);
						fragments.add(recipesFragment);
					}
					
					if (appetizerRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(appetizerRecipeList);
						fragments.add(recipesFragment);
					}
					
					if (starterRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(starterRecipeList);
						fragments.add(recipesFragment);
					}
					
					if (mainRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(mainRecipeList);
						fragments.add(recipesFragment);
					}
					
					if (sideDishRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(sideDishRecipeList);
						fragments.add(recipesFragment);
					}
					
					if (snackRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(snackRecipeList);
						fragments.add(recipesFragment);
					}
					
					if (dessertRecipeList.getArrayList().size() > 0) {
						RecipesFragment recipesFragment = new RecipesFragment();
						recipesFragment.setRecipesList(dessertRecipeList);
						fragments.add(recipesFragment);
					}
					
					// Hides the empty-state text, shows the pager and attaches the newly built
					// pages.
					setData();
				}
			}
		}
		
		@Override
		public void onQueryFailed(String queryName) {
			
			// The toast is shown only while the view exists; the empty-state text stays as it was.
			if (getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
