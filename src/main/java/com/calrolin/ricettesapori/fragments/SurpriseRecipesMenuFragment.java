/*
 * Builds a surprise menu from the courses the user toggles on, then opens the recipe detail list
 * with one result list per course. Each of the six course buttons flips a filter flag and adjusts
 * desiredMenuSize. The Go button or a shake calls getSurpriseMenu; shakes come from an
 * accelerometer listener registered only between onResume and onPause. That method fires one
 * asynchronous query per selected course, and each DBQueryHandler callback stores its list in
 * surpriseLists, keyed by course index. checkQueryCompleted opens the detail fragment once per
 * round, when the number of stored lists equals desiredMenuSize.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.ShakeEventListener;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.SurpriseWrapper;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SurpriseRecipesMenuFragment extends RicetteSaporiFragment implements View.OnClickListener {

	private ImageView appetizerBTN;
	private ImageView starterBTN;
	private ImageView mainCourseBTN;
	private ImageView sideDishBTN;
	private ImageView snackBTN;
	private ImageView dessertBTN;
	private TextView appetizerTV;
	private TextView starterTV;
	private TextView mainCourseTV;
	private TextView sideDishTV;
	private TextView snackTV;
	private TextView dessertTV;
	private TextView shakeTV;
	private Button goBTN;

	/**
	 * Rebuilt empty on each view creation; getRandomMenu callbacks add one recipe per course to
	 * it.
	 */
	private RecipesMenu randomMenu;
	/**
	 * Holds one SurpriseWrapper per course that has answered in the current round, kept sorted;
	 * its size is compared with desiredMenuSize to decide completion.
	 */
	private ArrayList<SurpriseWrapper> surpriseLists;
	/**
	 * Set once the detail fragment has been opened for the current round, so later callbacks
	 * cannot open it again; getSurpriseMenu resets it.
	 */
	private boolean surpriseShown = false;

	/**
	 * Number of filter flags currently true, from 0 to 6; onViewCreated recounts it and onClick
	 * keeps it in step with each toggle.
	 */
	private int desiredMenuSize = 0;

	/**
	 * The selection flags live on the fragment instance, so they survive view recreation and
	 * onViewCreated restores the button images from them.
	 */
	private boolean filterAppetizer = false;
	private boolean filterStarter = false;
	private boolean filterMainCourse = false;
	private boolean filterSideDish = false;
	private boolean filterSnack = false;
	private boolean filterDessert = false;

	/**
	 * Obtained in onViewCreated, which runs before onResume registers the listener and onPause
	 * unregisters it.
	 */
	private SensorManager sensorManager;
	private ShakeEventListener sensorListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recipes_menu_surprise, container, false);
		// Each course button and Go send clicks to onClick, which tells them apart by comparing
		// view identity.
		appetizerBTN = (ImageView) v.findViewById(R.id.appetizer_btn);
		appetizerBTN.setOnClickListener(this);
		starterBTN = (ImageView) v.findViewById(R.id.starter_btn);
		starterBTN.setOnClickListener(this);
		mainCourseBTN = (ImageView) v.findViewById(R.id.main_course_btn);
		mainCourseBTN.setOnClickListener(this);
		sideDishBTN = (ImageView) v.findViewById(R.id.sidedish_btn);
		sideDishBTN.setOnClickListener(this);
		snackBTN = (ImageView) v.findViewById(R.id.snack_btn);
		snackBTN.setOnClickListener(this);
		dessertBTN = (ImageView) v.findViewById(R.id.dessert_btn);
		dessertBTN.setOnClickListener(this);
		appetizerTV = (TextView) v.findViewById(R.id.appetizer_tv);
		appetizerTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		starterTV = (TextView) v.findViewById(R.id.starter_tv);
		starterTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		mainCourseTV = (TextView) v.findViewById(R.id.main_course_tv);
		mainCourseTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		sideDishTV = (TextView) v.findViewById(R.id.side_dish_tv);
		sideDishTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		snackTV = (TextView) v.findViewById(R.id.snack_tv);
		snackTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		dessertTV = (TextView) v.findViewById(R.id.dessert_tv);
		dessertTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		shakeTV = (TextView) v.findViewById(R.id.shake_tv);
		shakeTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		goBTN = (Button) v.findViewById(R.id.go_btn);
		goBTN.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		randomMenu = new RecipesMenu();
		// Reset before recounting so a recreated view does not add to the count left from the
		// previous view; for example, appetizer and dessert on gives 2.
		desiredMenuSize = 0;
		if (filterAppetizer) {
			desiredMenuSize++;
			appetizerBTN.setImageResource(R.drawable.ic_menu_appetizer);
		}
		if (filterStarter) {
			desiredMenuSize++;
			starterBTN.setImageResource(R.drawable.ic_menu_starter);
		}
		if (filterMainCourse) {
			desiredMenuSize++;
			mainCourseBTN.setImageResource(R.drawable.ic_menu_maincourse);
		}
		if (filterSideDish) {
			desiredMenuSize++;
			sideDishBTN.setImageResource(R.drawable.ic_menu_sidedish);
		}
		if (filterSnack) {
			desiredMenuSize++;
			snackBTN.setImageResource(R.drawable.ic_menu_snack);
		}
		if (filterDessert) {
			desiredMenuSize++;
			dessertBTN.setImageResource(R.drawable.ic_menu_dessert);
		}
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new ShakeEventListener();
		// A shake acts exactly like pressing Go, but events arrive only while the listener is
		// registered.
		sensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			@Override
			public void onShake() {
				getSurpriseMenu();
			}
		});
		// Results are kept across view recreation; each Go or shake starts a new list.
		if (surpriseLists == null) {
			surpriseLists = new ArrayList<SurpriseWrapper>();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering at UI rate pairs with the unregister in onPause, so no shake can start
		// queries while the fragment is paused.
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
	}

	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_surprise));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The six course branches share one pattern: turning a filter on adds one to
		// desiredMenuSize and shows the on image, and turning it off subtracts one and shows the
		// _off image, so the count keeps matching the true flags.
		if (v == goBTN) {
			getSurpriseMenu();
		} else if (v == appetizerBTN) {
			if (!filterAppetizer) {
				desiredMenuSize++;
				filterAppetizer = true;
				appetizerBTN.setImageResource(R.drawable.ic_menu_appetizer);
			} else {
				desiredMenuSize--;
				filterAppetizer = false;
				appetizerBTN.setImageResource(R.drawable.ic_menu_appetizer_off);
			}
		} else if (v == starterBTN) {
			if (!filterStarter) {
				desiredMenuSize++;
				filterStarter = true;
				starterBTN.setImageResource(R.drawable.ic_menu_starter);
			} else {
				desiredMenuSize--;
				filterStarter = false;
				starterBTN.setImageResource(R.drawable.ic_menu_starter_off);
			}
		} else if (v == mainCourseBTN) {
			if (!filterMainCourse) {
				desiredMenuSize++;
				filterMainCourse = true;
				mainCourseBTN.setImageResource(R.drawable.ic_menu_maincourse);
			} else {
				desiredMenuSize--;
				filterMainCourse = false;
				mainCourseBTN.setImageResource(R.drawable.ic_menu_maincourse_off);
			}
		} else if (v == sideDishBTN) {
			if (!filterSideDish) {
				desiredMenuSize++;
				filterSideDish = true;
				sideDishBTN.setImageResource(R.drawable.ic_menu_sidedish);
			} else {
				desiredMenuSize--;
				filterSideDish = false;
				sideDishBTN.setImageResource(R.drawable.ic_menu_sidedish_off);
			}
		} else if (v == snackBTN) {
			if (!filterSnack) {
				desiredMenuSize++;
				filterSnack = true;
				snackBTN.setImageResource(R.drawable.ic_menu_snack);
			} else {
				desiredMenuSize--;
				filterSnack = false;
				snackBTN.setImageResource(R.drawable.ic_menu_snack_off);
			}
		} else if (v == dessertBTN) {
			if (!filterDessert) {
				desiredMenuSize++;
				filterDessert = true;
				dessertBTN.setImageResource(R.drawable.ic_menu_dessert);
			} else {
				desiredMenuSize--;
				filterDessert = false;
				dessertBTN.setImageResource(R.drawable.ic_menu_dessert_off);
			}
		}
	}
	
	/**
	 * Starts one asynchronous query per selected course, each with its own handler carrying a
	 * course index from 0 (appetizer) to 5 (dessert).
	 */
	private void getSurpriseMenu() {
		// A fresh list per round means results from a previous Go do not count toward completion;
		// with no course selected no query starts, checkQueryCompleted is never reached and
		// nothing opens.
		surpriseLists = new ArrayList<SurpriseWrapper>();
		surpriseShown = false;
		if (filterAppetizer) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 0;
			// A separate handler per query lets its callback know which course index to file the
			// results under; the array holds the id strings passed to getAllRecipesByCourses for
			// that course.
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "1" });
		}
		if (filterStarter) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 1;
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "5", "7", "10" });
		}
		if (filterMainCourse) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 2;
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "2", "3", "8", "12" });
		}
		if (filterSideDish) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 3;
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "13" });
		}
		if (filterSnack) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 4;
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "6" });
		}
		if (filterDessert) {
			DBQueryHandler queryHandler = new DBQueryHandler();
			queryHandler.course = 5;
			new DBManager(getActivity(), queryHandler).getAllRecipesByCourses(new String[] { "4", "9", "11" });
		}
	}
	
	/**
	 * Receives the results of one course query; course must be set before the query starts, since
	 * onRecipesLoaded reads it to key the stored list.
	 */
	private class DBQueryHandler extends DBQueryAdapter {

		public int course;
		
		@Override
		public void onRecipesLoaded(ArrayList<Recipe> recipesList) {

			// Replace any earlier result for the same course
			if (!surpriseLists.isEmpty()) {
				// The callback reads the surpriseLists field when it runs, so a late answer from
				// an earlier round lands in the current list; removing the entry with the same
				// course keeps at most one list per course, and the loop can stop at the first
				// match.
				Iterator<SurpriseWrapper> iterator = surpriseLists.iterator();
				boolean itemExists = false;
				while (iterator.hasNext() && !itemExists) {
					SurpriseWrapper wrapper = iterator.next();
					if (wrapper.getCourse() == course) {
						itemExists = true;
						iterator.remove();
					}
				}
			}

			surpriseLists.add(new SurpriseWrapper(course, recipesList));
			// Sorting by SurpriseWrapper's natural order fixes the order in which lists reach the
			// detail fragment, whatever order the queries finish in.
			Collections.sort(surpriseLists);
			
			checkQueryCompleted();
		}

		@Override
		public void onQueryFailed(String queryName) {
			// The toast appears only while the fragment still has a view; a failed course adds no
			// list, so the count never reaches desiredMenuSize and that round opens nothing.
			if (getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void getRandomMenu() {
		if (filterAppetizer) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_appetizer));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setAppetizerId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "1" });
		}
		if (filterStarter) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_starter));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setStarterId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "5", "7", "10" });
		}
		if (filterMainCourse) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_main));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setMainCourseId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "2", "3", "8", "12" });
		}
		if (filterSideDish) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_side_dish));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setSideDishId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "13" });
		}
		if (filterSnack) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_pizzas));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setSnackId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "6" });
		}
		if (filterDessert) {
			new DBManager(getActivity(), new DBQueryAdapter() {
				@Override
				public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
					Recipe recipe = recipesList.get(0);
					recipe.setMenuCourse(getString(R.string.course_dessert));
					randomMenu.getRecipesList().add(recipe);
					randomMenu.setDessertId(recipe.getId());
					checkQueryCompleted();
				}
				@Override
				public void onQueryFailed(String queryName) {
				}
			}).getRandomRecipeByCourses(new String[] { "4", "9", "11" });
		}
	}

	private void checkQueryCompleted() {
		randomMenu.getRecipesList();
		// Example: with appetizer and dessert selected, desiredMenuSize is 2; the first callback
		// leaves size 1 and returns, and the second makes it 2 and opens the detail list.
		// surpriseShown blocks a second opening if a late callback replaces an entry and the size
		// stays at 2.
		if (!surpriseShown && surpriseLists.size() == desiredMenuSize) {
			surpriseShown = true;
			Bundle args = new Bundle();
			// The detail list starts at position 0 and receives the whole sorted surpriseLists as
			// a serializable argument.
			args.putInt("visible_position", 0);
			args.putSerializable("recipes", surpriseLists);
			Fragment fragment = new RecipeDetailListFragment();
			fragment.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), fragment);
		}
	}
}
