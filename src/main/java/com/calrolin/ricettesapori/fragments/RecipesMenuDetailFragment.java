/*
 * Shows the menus of one category as a list, loaded from the database in two stages: first the
 * menus, then, for each menu, the recipes of its courses that are set. Which menu query runs
 * depends on the parent category id in the arguments: none, the regions id, or any other parent.
 * Each per-menu answer stores its recipes on the shared menuesRecipesList. Once every menu has a
 * recipes list, the adapter is built; for the regions parent this waits for one more query that
 * loads the regions. Tapping an item opens a recipe pager over that menu's recipes.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesMenuDetailListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.Region;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesMenuDetailFragment extends RicetteSaporiCampaignFragment {
	
	/**
	 * Parent id that selects the multi-region query, the regions action bar title and the adapter
	 * that also receives the regions list.
	 */
	public static final String REGIONS_PARENT_CATEGORY_ID = "1";
	
	private RecipesMenuDetailListAdapter listAdapter;
	private DBQueryHandler queryHandler;
	private String parentCategoryId;
	/**
	 * Menus from the first query. It stays null until that answer arrives, so onViewCreated does
	 * not query again when the view is rebuilt. Each entry later receives its own recipes list.
	 */
	private ArrayList<RecipesMenu> menuesRecipesList;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing argument becomes the empty string, which selects the single-category query in
		// onViewCreated.
		parentCategoryId = args.getString("parent_category_id", "");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipes_menu_detail, container, false);
		
		
		return rootView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (menuesRecipesList == null) {
			queryHandler = new DBQueryHandler();
			
			ArrayList<String> categoryCodes = (ArrayList<String>) args.getSerializable("category_codes");
			// Empty parent loads menus by category code alone; the regions parent loads menus for
			// the whole "category_codes" list; any other parent loads by parent and code.
			if (parentCategoryId.isEmpty()) {
				new DBManager(getActivity(), queryHandler).getMenues(args.getString("category_code"));
			} else if (parentCategoryId.equals(REGIONS_PARENT_CATEGORY_ID)) {
				new DBManager(getActivity(), queryHandler).getMenuesForMultipleRegion(parentCategoryId, categoryCodes);
			} else {
				new DBManager(getActivity(), queryHandler).getMenues(parentCategoryId, args.getString("category_code"));
			}
		}
	}
	
	
	@Override
	protected void customizeActionBar() {
		super.customizeActionBar();
		// The regions parent gets a fixed title; every other case shows the "category_name"
		// argument.
		if (parentCategoryId != null && parentCategoryId.equalsIgnoreCase(REGIONS_PARENT_CATEGORY_ID)) {
			((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.region_title));
		} else {
			((MainActivity)getActivity()).getSectionTV().setText(args.getString("category_name"));
		}
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	
	class DBQueryHandler extends DBQueryAdapter {
		
		@Override
		public void onMenuesLoaded(ArrayList<RecipesMenu> menuesList) {
			// The answer may arrive after the view is gone, and then it is ignored.
			if (getView() != null) {
				menuesRecipesList = menuesList;
				// One recipe query is issued per menu, and currentRequest keeps the index so each
				// answer is stored on its own menu. An empty menu list issues no query, so no
				// adapter is set.
				for (int i = 0; i < menuesList.size(); i++) {
					final int currentRequest = i;
					RecipesMenu menu = menuesList.get(i);
					final ArrayList<String> idList = new ArrayList<String>();
					final ArrayList<String> coursesList = new ArrayList<String>();
					
					String appetizerId = menu.getAppetizerId();
					String starterId = menu.getStarterId();
					String mainCourseId = menu.getMainCourseId();
					String sideDishId = menu.getSideDishId();
					String dessertId = menu.getDessertId();
					String snackId = menu.getSnackId();
					
					// "0" marks a course the menu does not have. Courses are added in the fixed
					// order appetizer, starter, main, side dish, pizzas, dessert, keeping
					// coursesList and idList parallel. For example, starter "12", main "0" and
					// dessert "40" give ids ["12","40"] and labels [starter, dessert].
					if (!menu.getAppetizerId().equals("0")) {
						coursesList.add(getString(R.string.course_appetizer));
						idList.add(appetizerId);
					}
					if (!menu.getStarterId().equals("0")) {
						coursesList.add(getString(R.string.course_starter));
						idList.add(starterId);
					}
					if (!menu.getMainCourseId().equals("0")) {
						coursesList.add(getString(R.string.course_main));
						idList.add(mainCourseId);
					}
					if (!menu.getSideDishId().equals("0")) {
						coursesList.add(getString(R.string.course_side_dish));
						idList.add(sideDishId);
					}
					// Only the snack id is checked for null before it is compared.
					if (menu.getSnackId() != null) {
						if (!menu.getSnackId().equals("0")) {
							coursesList.add(getString(R.string.course_pizzas));
							idList.add(snackId);
						}
					}
					if (!menu.getDessertId().equals("0")) {	
						coursesList.add(getString(R.string.course_dessert));
						idList.add(dessertId);
					}
					
					
					new DBManager(getActivity(), new DBQueryAdapter() {
						@Override
						public void onMenuRecipesLoaded(ArrayList<Recipe> recipesList) {
							menuesRecipesList.get(currentRequest).setRecipesList(recipesList);
							// The k-th recipe gets the k-th course label, pairing them by
							// position. An index past the end of the returned list throws, and the
							// catch ignores it.
							for (int k = 0; k < coursesList.size(); k++) {
								try {
									recipesList.get(k).setMenuCourse(coursesList.get(k));
								} catch(Exception e) {}
							}
							
							// The adapter is built when every menu has its answer.
							boolean allLoaded = true;
							// Answers can come back in any order, so each one checks the whole
							// list. A menu whose query failed keeps a null list, and the adapter
							// is then not built.
							for (RecipesMenu m : menuesRecipesList) allLoaded &= m.getRecipesList() != null;
							if (allLoaded) {
								if (!parentCategoryId.equals(REGIONS_PARENT_CATEGORY_ID)) {
									listAdapter = new RecipesMenuDetailListAdapter(getActivity(), menuesRecipesList, parentCategoryId);
									setListAdapter(listAdapter);
								} else {
									// The regions are loaded only after all recipes, because the
									// regions adapter needs both lists.
									new DBManager(getActivity(), new DBQueryAdapter() {
										
										@Override
										public void onRegionsLoaded(ArrayList<Region> regionsList) {
											listAdapter = new RecipesMenuDetailListAdapter(getActivity(), menuesRecipesList, parentCategoryId, regionsList);
											setListAdapter(listAdapter);
										}
										
										@Override
										public void onQueryFailed(String queryName) {
											Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
										}
									}).getRegions();
								}
							}
						}
						@Override
						public void onQueryFailed(String queryName) {
							if (getView() != null) {
								Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
							}
						}
					}).getMenuRecipes(idList);
				}
			}
		}
		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Gives the pager the recipes of the tapped menu and the page to open first.
	 */
	public void onItemClick(int listPosition, int pagerPosition) {
		ArrayList<Recipe> recipesList = menuesRecipesList.get(listPosition).getRecipesList();
		
		Bundle args = new Bundle();
		args.putInt("visible_position", pagerPosition);
		args.putSerializable("recipes", recipesList);
		
		Fragment nextFragment = new RecipeDetailPagerFragment();
		nextFragment.setArguments(args);
		
		FragmentsManager.getInstance().setContentFragment(getActivity(), nextFragment);
	}
}
