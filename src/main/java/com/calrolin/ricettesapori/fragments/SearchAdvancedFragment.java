/*
 * Collects advanced recipe-search filters (free text, ingredients to include and to exclude,
 * regions, course and diet checkboxes, time, calorie band, difficulty and season) and packs them
 * into the arguments of a SearchResultFragment. List filters come back from picker screens through
 * listener callbacks. Single values come from MainActivity dialogs or the kcal dialog listener,
 * and the difficulty and season options are first loaded from the database into DBQueryHandler.
 * Filter state lives in fields rather than in views, so onViewCreated and onResume redraw buttons
 * and chip tables whenever the view is rebuilt after another screen. Between onResume and onPause
 * a device shake starts the same search as the search button.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.ShakeEventListener;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;
import com.calrolin.ricettesapori.models.RecipeFilterKcals;
import com.calrolin.ricettesapori.models.RecipeFilterTypology;
import com.calrolin.ricettesapori.models.Region;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAdvancedFragment extends RicetteSaporiFragment implements View.OnClickListener, PickerListFragment.OnFiltersSelectedListener, RegionsFragment.OnRegionsSelectedListener, MainActivity.OnDialogNumberPickListener, MainActivity.OnDialogListItemPickListener, Serializable {
	
	/**
	 * Ids handed to the MainActivity pickers and passed back to onDialogNumberPick and
	 * onDialogListItemPick, which compare them to decide which filter the result belongs to.
	 */
	private static final int DIALOG_ID_MINUTES = 0;
	private static final int DIALOG_ID_KCALS = 1;
	private static final int DIALOG_ID_DIFFICULTIES = 2;
	private static final int DIALOG_ID_SEASONS = 3;

	///////////
	// Views //
	///////////
	private ScrollView scrollView;

	private EditText searchET;
	private ImageView searchComp;
	private EditText typologiesET;
	private ImageView typologiesComp;

	private EditText ingredientsET;
	private ImageView ingredientsComp;

	private CheckBox courseAppetizerCB;
	private CheckBox courseStarterCB;
	private CheckBox courseMainCB;
	private CheckBox courseSideDishCB;
	private CheckBox courseSnackCB;
	private CheckBox courseDessertCB;
	
	private CheckBox cookPreferenceVegetarianCB;
	private CheckBox cookPreferenceVeganCB;
	private CheckBox cookPreferenceNoGlutCB;
	private Button minutesFilterBTN;
	private Button kcalsFilterBTN;
	private Button difficultyFilterBTN;
	private Button regionFilterBTN;
	private Button seasonFilterBTN;
	
	private ImageView clearMinutesBTN;
	private ImageView clearKcalsBTN;
	private ImageView clearDifficultyBTN;
	private ImageView clearRegionBTN;
	private ImageView clearSeasonBTN;
	
	private Button searchStartBTN;

	private LinearLayout typologiesFilterTable;
	private LinearLayout ingredientsFilterTable;
	private LinearLayout regionsFilterTable;
	private LinearLayout resetFilterTV;

	/**
	 * Sentinels mean "no filter": 0 for minutes and -1 for difficulty and season. startSearch
	 * turns each sentinel into a null argument, and the clear buttons restore them.
	 */
	private int filterMinutes = 0;
	private RecipeFilterKcals filterKcals;
	/**
	 * Bounds copied from the chosen RecipeFilterKcals by DialogKcalsDismissListener; the clear
	 * button resets them together with filterKcals, and they go to the results screen as they are,
	 * null when no band is chosen.
	 */
	private String minKcalsFilter;
	private String maxKcalsFilter;
	private int filterDifficulty = -1;
	private int filterSeason = -1;
	/**
	 * Rebuilt by startSearch on every search from regionsList; it never needs to survive between
	 * searches.
	 */
	private String filterRegion;

	///////////////////////
	// Defines variables //
	///////////////////////
	private boolean excludingIngredients = false;
	
	
	/**
	 * Set only through onTypologiesFiltersSelected and passed unchanged to the results, so it
	 * stays null unless that callback has run.
	 */
	private ArrayList<RecipeFilterTypology> typologiesList;
	private ArrayList<RecipeFilterIngredient> ingredientsList;
	/**
	 * Both lists hold every picker item, and an item's checked flag marks whether it is selected.
	 * ingredientsList receives the picker result when excludingIngredients was set by the
	 * ingredients views; includeIngredientsList receives it otherwise.
	 */
	private ArrayList<RecipeFilterIngredient> includeIngredientsList;
	/**
	 * Unlike the ingredient lists, every region in this list counts as selected in startSearch,
	 * which is why removing a region chip also removes it from the list.
	 */
	private ArrayList<Region> regionsList;
	private DialogKcalsDismissListener kcalListener;
	

	///////////////////
	// HandleSensors //
	///////////////////
	private SensorManager sensorManager;
	/**
	 * Created in onViewCreated, registered in onResume and unregistered in onPause, so shakes
	 * trigger a search only while the screen is in the foreground.
	 */
	private ShakeEventListener sensorListener;
	
	/**
	 * Receives the asynchronous difficulty and season lists and opens the matching picker once
	 * they arrive.
	 */
	private DBQueryHandler queryHandler;

	
	/**
	 * Scroll offset saved in onPause and restored in onResume, so returning from a picker screen
	 * keeps the user's position in the form.
	 */
	private int scrollY = 0;
	
    ////////////////////////////
    // Fragment Override methods
    ////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment machinery adds the returned
		// view itself.
		View rootView = inflater.inflate(R.layout.fragment_search_advanced, container, false);

		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

		searchET = (EditText) rootView.findViewById(R.id.search_et);
		searchComp = (ImageView) rootView.findViewById(R.id.search_comp);
		// Every clickable view registers this fragment, and onClick tells them apart by comparing
		// view identity.
		searchComp.setOnClickListener(this);
		typologiesET = (EditText) rootView.findViewById(R.id.typologies_et);
		typologiesET.setOnClickListener(this);
		ingredientsET = (EditText) rootView.findViewById(R.id.ingredients_et);
		ingredientsET.setOnClickListener(this);
		typologiesComp = (ImageView) rootView.findViewById(R.id.typologies_comp);
		typologiesComp.setOnClickListener(this);
		ingredientsComp = (ImageView) rootView.findViewById(R.id.ingredients_comp);
		ingredientsComp.setOnClickListener(this);

		courseAppetizerCB = (CheckBox) rootView.findViewById(R.id.course_appetizer_cb);
		courseStarterCB = (CheckBox) rootView.findViewById(R.id.course_starter_cb);
		courseMainCB = (CheckBox) rootView.findViewById(R.id.course_main_cb);
		courseSideDishCB = (CheckBox) rootView.findViewById(R.id.course_side_dish_cb);
		courseSnackCB = (CheckBox) rootView.findViewById(R.id.course_snack_cb);
		courseDessertCB = (CheckBox) rootView.findViewById(R.id.course_dessert_cb);

		cookPreferenceVegetarianCB = (CheckBox) rootView.findViewById(R.id.cook_preference_vegetarian_cb);
		cookPreferenceVeganCB = (CheckBox) rootView.findViewById(R.id.cook_preference_vegan_cb);
		cookPreferenceNoGlutCB = (CheckBox) rootView.findViewById(R.id.cook_preference_no_glut_cb);

		minutesFilterBTN = (Button) rootView.findViewById(R.id.minutes_filter_btn);
		minutesFilterBTN.setOnClickListener(this);
		kcalsFilterBTN = (Button) rootView.findViewById(R.id.kcals_filter_btn);
		kcalsFilterBTN.setOnClickListener(this);
		difficultyFilterBTN = (Button) rootView.findViewById(R.id.difficulty_filter_btn);
		difficultyFilterBTN.setOnClickListener(this);
		regionFilterBTN = (Button) rootView.findViewById(R.id.region_filter_btn);
		regionFilterBTN.setOnClickListener(this);
		seasonFilterBTN = (Button) rootView.findViewById(R.id.season_filter_btn);
		seasonFilterBTN.setOnClickListener(this);
		
		clearMinutesBTN = (ImageView) rootView.findViewById(R.id.clear_minutes_btn);
		clearMinutesBTN.setOnClickListener(this);
		clearKcalsBTN = (ImageView) rootView.findViewById(R.id.clear_kcals_btn);
		clearKcalsBTN.setOnClickListener(this);
		clearDifficultyBTN = (ImageView) rootView.findViewById(R.id.clear_difficulty_btn);
		clearDifficultyBTN.setOnClickListener(this);
		clearRegionBTN = (ImageView) rootView.findViewById(R.id.clear_region_btn);
		clearRegionBTN.setOnClickListener(this);
		clearSeasonBTN = (ImageView) rootView.findViewById(R.id.clear_season_btn);
		clearSeasonBTN.setOnClickListener(this);
		
		searchStartBTN = (Button) rootView.findViewById(R.id.search_start_btn);
		// Only the search button gets the custom font; the other controls keep the layout's
		// typeface.
		searchStartBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		searchStartBTN.setOnClickListener(this);

		typologiesFilterTable = (LinearLayout) rootView.findViewById(R.id.typologies_filter_table);
		ingredientsFilterTable = (LinearLayout) rootView.findViewById(R.id.ingredients_filter_table);
		regionsFilterTable = (LinearLayout) rootView.findViewById(R.id.regions_filter_table);
		resetFilterTV = (LinearLayout) rootView.findViewById(R.id.reset_filters_tv);
		resetFilterTV.setOnClickListener(this);

		// A new listener per created view; it writes into this fragment's fields and views when
		// the kcal dialog closes.
		kcalListener = new DialogKcalsDismissListener();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Field values outlive the view, so each button's label and clear icon are restored here
		// from what was picked before.
		if (filterMinutes > 0) {
			clearMinutesBTN.setVisibility(View.VISIBLE);
			minutesFilterBTN.setText(filterMinutes + " " + getString(R.string.minutes));
		}
		if (filterKcals != null) {
			clearKcalsBTN.setVisibility(View.VISIBLE);
			kcalsFilterBTN.setText(filterKcals.getName());
		}
		// Only stored values 1, 2 and 3 get a label and a visible clear icon; -1 or any other
		// value leaves the button as inflated.
		switch (filterDifficulty) {
		case 1:
			clearDifficultyBTN.setVisibility(View.VISIBLE);
			difficultyFilterBTN.setText(getString(R.string.difficulty_low) + " " + getString(R.string.difficulty));
			break;
		case 2:
			clearDifficultyBTN.setVisibility(View.VISIBLE);
			difficultyFilterBTN.setText(getString(R.string.difficulty_medium) + " " + getString(R.string.difficulty));
			break;
		case 3:
			clearDifficultyBTN.setVisibility(View.VISIBLE);
			difficultyFilterBTN.setText(getString(R.string.difficulty_high) + " " + getString(R.string.difficulty));
			break;
		default:
			break;
		}
		// The clear icon shows for any value other than -1, while the label below changes only for
		// values 1 to 4.
		if (filterSeason != -1) {
			clearSeasonBTN.setVisibility(View.VISIBLE);
		}
		switch (filterSeason) {
		case 1:
			seasonFilterBTN.setText(getString(R.string.season_autumn));
			break;
		case 2:
			seasonFilterBTN.setText(getString(R.string.season_summer));
			break;
		case 3:
			seasonFilterBTN.setText(getString(R.string.season_winter));
			break;
		case 4:
			seasonFilterBTN.setText(getString(R.string.season_springtime));
			break;
		default:
			break;
		}
		// Set up here rather than in onResume so the listener object exists before onResume
		// registers it; a shake runs startSearch directly.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new ShakeEventListener();
		sensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			@Override
			public void onShake() {
				startSearch();
			}
		});

		queryHandler = new DBQueryHandler();


		// Analytics screen tracking
		Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		// Reports this screen to the global analytics tracker each time the view is created.
		gt.setScreenName("ricerca_avanzata");
		gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened for the search field, using that field's window token, so
		// it does not stay on screen after the view is gone.
		imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Posting delays the scroll until the view has been laid out; scrolling before the content
		// is measured could leave the position at the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollY);
			}
		});
		// SENSOR_DELAY_UI is a moderate sampling rate, enough for shake detection.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		showFilters();
	}

	private void showFilters() {
		// The chip tables are rebuilt from the lists' checked flags on every resume and when a
		// picker hands its list back, because picker screens may have changed those flags. Tapping
		// a chip unchecks its item, so startSearch counts it no longer.
		typologiesFilterTable.removeAllViews();
		// The typologies table displays the checked items of includeIngredientsList, the list that
		// the typologies views fill through the ingredient picker.
		if (includeIngredientsList != null) {
			for (final RecipeFilterIngredient ingredient: includeIngredientsList) {
				if (ingredient.isChecked()) {
					final View listItem = getActivity().getLayoutInflater().inflate(R.layout.view_list_item_filter, typologiesFilterTable, false);
					TextView filterNameTV = (TextView) listItem.findViewById(R.id.filter_name_tv);
					filterNameTV.setText(ingredient.getName());
					listItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ingredient.setChecked(false);
							typologiesFilterTable.removeView(listItem);
						}
					});
					typologiesFilterTable.addView(listItem);
				}
			}
		}
		ingredientsFilterTable.removeAllViews();
		if (ingredientsList != null) {
			for (final RecipeFilterIngredient ingredient: ingredientsList) {
				if (ingredient.isChecked()) {
					final View listItem = getActivity().getLayoutInflater().inflate(R.layout.view_list_item_filter, ingredientsFilterTable, false);
					TextView filterNameTV = (TextView) listItem.findViewById(R.id.filter_name_tv);
					filterNameTV.setText(ingredient.getName());
					listItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ingredient.setChecked(false);
							ingredientsFilterTable.removeView(listItem);
						}
					});
					ingredientsFilterTable.addView(listItem);
				}
			}
		}
		regionsFilterTable.removeAllViews();
		if (regionsList != null) {
			for (final Region region: regionsList) {
				if (region.isChecked()) {
					final View listItem = getActivity().getLayoutInflater().inflate(R.layout.view_list_item_filter, regionsFilterTable, false);
					TextView filterNameTV = (TextView) listItem.findViewById(R.id.filter_name_tv);
					filterNameTV.setText(region.getName());
					listItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							region.setChecked(false);
							// Removing the region from the list as well as unchecking it matters
							// because startSearch uses every region left in regionsList.
							regionsList.remove(region);
							regionsFilterTable.removeView(listItem);
						}
					});
					regionsFilterTable.addView(listItem);
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		sensorManager.unregisterListener(sensorListener);
		// Listener removal stops shake searches while paused; the scroll offset is read here,
		// while the view still exists, for onResume to restore.
		scrollY = scrollView.getScrollY();
		super.onPause();
	}
	
	/**
	 * Sets the menu selection and section title, and turns the right action-bar button into an
	 * info icon that opens a dialog with the search instructions.
	 */
	@Override
	public void customizeActionBar() {
	    super.customizeActionBar();
		((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_search_advanced));
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_search_advanced));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_info_spaghetti);
		((MainActivity) getActivity()).getRightBTN().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				alertDialog.setTitle(getString(R.string.menu_item_search_advanced));
				alertDialog.setMessage(getString(R.string.search_instructions));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
		});
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	//////////
	// Listeners
	//////////
	@Override
	public void onClick(View v) {
		// The search button and the search field's icon both lead straight to startSearch.
		if (v == searchStartBTN || v == searchComp) {
			startSearch();
		} else if (v == typologiesET || v == typologiesComp) {
			Bundle args = new Bundle();
			// The picker gets the current list, so earlier checks appear again, and this fragment
			// as listener; its result comes back through onIngredientsFiltersSelected.
			args.putBoolean("search", true);
			args.putString("type", "ingredients");
			args.putSerializable("items_list", includeIngredientsList);
			Fragment pickerFragment = new PickerListFragment(this);
			pickerFragment.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), pickerFragment);
		} else if (v == ingredientsET || v == ingredientsComp) {
			// Flag read by onIngredientsFiltersSelected to store the picker's result in the
			// exclusion list instead of the inclusion list; the include branch does not touch it.
			excludingIngredients = true;
			Bundle args = new Bundle();
			args.putBoolean("search", true);
			args.putString("type", "ingredients");
			args.putSerializable("items_list", ingredientsList);
			Fragment pickerFragment = new PickerListFragment(this);
			pickerFragment.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), pickerFragment);
		} else if (v == minutesFilterBTN) {
			((MainActivity) getActivity()).showNumberPicker(DIALOG_ID_MINUTES, getString(R.string.picker_time), getString(android.R.string.ok), getString(android.R.string.no), this, 5, 180);
		} else if (v == kcalsFilterBTN) {
			// The calorie band dialog reports its choice through kcalListener instead of returning
			// a value to this method.
			KcalPagerFragment kcalDialogFragment = new KcalPagerFragment();
			Bundle args = new Bundle();
			kcalDialogFragment.setListener(kcalListener);
			kcalDialogFragment.setArguments(args);
			kcalDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Custom);
			kcalDialogFragment.show(getFragmentManager(), "fragment_kcal_filter");
		} else if (v == difficultyFilterBTN) {
			// Starts an asynchronous load; the difficulty picker opens only when
			// DBQueryHandler.onRecipesDifficultiesLoaded receives the list, or a toast appears on
			// failure.
			new DBManager(getActivity(), queryHandler).getRecipesDifficulties();
		} else if (v == regionFilterBTN) {
			RegionsFragment regionsFragment = new RegionsFragment(this);
			Bundle rArgs = new Bundle();
			rArgs.putString("hint", getString(R.string.region_hint_2));
			// Current regions are passed as "selected" so the regions screen starts from the
			// existing choice, and its result arrives in onRegionsSelected.
			rArgs.putSerializable("selected", regionsList);
			regionsFragment.setArguments(rArgs);
			FragmentsManager.getInstance().setContentFragment(getActivity(), regionsFragment);
		} else if (v == seasonFilterBTN) {
			// Same asynchronous pattern as difficulties, ending in onRecipesSeasonsLoaded.
			new DBManager(getActivity(), queryHandler).getRecipeSeasons();
		} else if (v == clearMinutesBTN) {
			// Each clear button hides itself, puts its filter back to its sentinel and restores
			// the button's default label.
			clearMinutesBTN.setVisibility(View.GONE);
			filterMinutes = 0;
			minutesFilterBTN.setText(getString(R.string.search_filter_minutes));
		}  else if (v == clearKcalsBTN) {
			clearKcalsBTN.setVisibility(View.GONE);
			minKcalsFilter = null;
			maxKcalsFilter = null;
			filterKcals = null;
			kcalsFilterBTN.setText(getString(R.string.search_filter_kcals));
		} else if (v == clearDifficultyBTN) {
			clearDifficultyBTN.setVisibility(View.GONE);
			filterDifficulty = -1;
			difficultyFilterBTN.setText(getString(R.string.search_filter_difficulty));
		} else if (v == clearSeasonBTN) {
			clearSeasonBTN.setVisibility(View.GONE);
			filterSeason = -1;
			seasonFilterBTN.setText(getString(R.string.search_filter_season));
		} else if (v == resetFilterTV) {
			// Reset replaces this screen with a brand-new instance after clearing the back stack,
			// so every field returns to its initial value without resetting each one by hand.
			FragmentsManager.getInstance().clearBackStack(getActivity());
			FragmentsManager.getInstance().setContentFragment(getActivity(), new SearchAdvancedFragment(), false, false);
		}
	}

	/**
	 * Builds the results screen's arguments from the current fields and checkbox states; every key
	 * is written, with null standing for "no filter".
	 */
	private void startSearch() {
		// inizializzo il fragment di risultato passando i parametri della ricerca
		Bundle args = new Bundle();
		String filterName = searchET.getText().toString();
		// An empty search box becomes null, so the results screen treats it as no name filter
		// rather than matching an empty string.
		if (filterName.isEmpty()) {
			filterName = null;
		}
		args.putString("filter_name", filterName);
		args.putSerializable("filter_typologies", typologiesList);
		args.putSerializable("filter_ingredients", ingredientsList);
		// Counts the checked inclusion items; with none checked the field itself is set to null,
		// so the next inclusion picker opens without the old list.
		int count = 0;
		if (includeIngredientsList != null) {
			for (RecipeFilterIngredient i: includeIngredientsList) {
				if (i.isChecked()) {
					count += 1;
				}
			}
		}
		if (count <= 0) {
			includeIngredientsList = null;
		}
		args.putSerializable("include_ingredients", includeIngredientsList);
		// Course and diet checkboxes are read at search time, not stored in fields, and each key
		// is written explicitly as true or false.
		if (courseAppetizerCB.isChecked()) {
			args.putBoolean("filter_appetizer", true);
		} else {
			args.putBoolean("filter_appetizer", false);
		}
		if (courseStarterCB.isChecked()) {
			args.putBoolean("filter_starter", true);
		} else {
			args.putBoolean("filter_starter", false);
		}
		if (courseMainCB.isChecked()) {
			args.putBoolean("filter_main_course", true);
		} else {
			args.putBoolean("filter_main_course", false);
		}
		if (courseSideDishCB.isChecked()) {
			args.putBoolean("filter_side_dish", true);
		} else {
			args.putBoolean("filter_side_dish", false);
		}
		if (courseSnackCB.isChecked()) {
			args.putBoolean("filter_snack", true);
		} else {
			args.putBoolean("filter_snack", false);
		}
		if (courseDessertCB.isChecked()) {
			args.putBoolean("filter_dessert", true);
		} else {
			args.putBoolean("filter_dessert", false);
		}
		if (cookPreferenceVegetarianCB.isChecked()) {
			args.putBoolean("filter_vegetarian", true);
		} else {
			args.putBoolean("filter_vegetarian", false);
		}
		if (cookPreferenceVeganCB.isChecked()) {
			args.putBoolean("filter_vegan", true);
		} else {
			args.putBoolean("filter_vegan", false);
		}
		if (cookPreferenceNoGlutCB.isChecked()) {
			args.putBoolean("filter_noglut", true);
		} else {
			args.putBoolean("filter_noglut", false);
		}
		// The sentinels become null; set values are sent as decimal strings, e.g. 45 minutes
		// becomes "45".
		if (filterMinutes == 0) {
			args.putString("filter_minutes", null);
		} else {
			args.putString("filter_minutes", String.valueOf(filterMinutes));
		}
		if (filterDifficulty == -1) {
			args.putString("filter_difficulty", null);
		} else {
			args.putString("filter_difficulty", String.valueOf(filterDifficulty));
		}
		if (filterSeason == -1) {
			args.putString("filter_season", null);
		} else {
			args.putString("filter_season", String.valueOf(filterSeason));
		}
		// Builds a parenthesised, comma-separated id list with a space on each side: ids 3 and 7
		// give " (3, 7) ", a single id 5 gives " (5) ". An empty or null list yields null.
		if (regionsList != null && !regionsList.isEmpty()) {
			filterRegion = " (";
			for (int i = 0; i < regionsList.size(); i++) {
				Region r = regionsList.get(i);
				filterRegion = filterRegion + r.getId();
				if (i != regionsList.size() - 1) {
					filterRegion = filterRegion + ", ";
				} else {
					filterRegion = filterRegion + ") ";
				}
			}
		} else {
			filterRegion = null;
		}

		args.putString("filter_region", filterRegion);
		args.putString("filter_minKcals", minKcalsFilter);
		args.putString("filter_maxKcals", maxKcalsFilter);

		// abilito l'ordinamento per Kcals
		args.putBoolean("enableKcalOrder", true);

		// The results screen is shown through FragmentsManager, so this fragment's fields remain
		// for when the user comes back.
		Fragment resultFragment = new SearchResultFragment();
		resultFragment.setArguments(args);
		FragmentsManager.getInstance().setContentFragment(getActivity(), resultFragment);
	}
	
	@Override
	public void onRegionsSelected(ArrayList<Region> selectedRegions) {
		// Only the list is replaced here; the chips are redrawn by showFilters in onResume when
		// this screen returns.
		this.regionsList = selectedRegions;
	}

	@Override
	public void onTypologiesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> typologiesList) {
		// Unchecked cast: the listener interface hands back a wildcard list, and this screen
		// treats it as typologies.
		this.typologiesList = (ArrayList<RecipeFilterTypology>) typologiesList;
	}

	@Override
	public void onIngredientsFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> ingredientsList) {
		// Consumes the exclusion flag set by onClick, then resets it so a later picker result goes
		// to the inclusion list.
		if (excludingIngredients) {
			this.ingredientsList = (ArrayList<RecipeFilterIngredient>) ingredientsList;
			excludingIngredients = false;
		} else {
			includeIngredientsList = (ArrayList<RecipeFilterIngredient>) ingredientsList;
		}
		// The picker may answer while this view is destroyed; then the chips are drawn later by
		// onResume instead.
		if (getView() != null)
			showFilters();
	}
	
	/**
	 * Required by the picker listener interface; wine filters are not offered on this screen, so
	 * results are ignored.
	 */
	@Override
	public void onWinesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> winesList) {
	}

	/**
	 * Bridges database results to the MainActivity list pickers; the picker's choice comes back to
	 * onDialogListItemPick by its dialog id.
	 */
	private class DBQueryHandler extends DBQueryAdapter {
		@Override
		public void onRecipesDifficultiesLoaded(ArrayList<RicetteSaporiFilterObject> difficultiesList) {
			((MainActivity) getActivity()).showListPicker(DIALOG_ID_DIFFICULTIES, getString(R.string.picker_difficulty), difficultiesList, SearchAdvancedFragment.this);
		}
		
		@Override
		public void onRecipesSeasonsLoaded(ArrayList<RicetteSaporiFilterObject> seasonsList) {
			((MainActivity) getActivity()).showListPicker(DIALOG_ID_SEASONS, getString(R.string.picker_season), seasonsList, SearchAdvancedFragment.this);
		}
		
		@Override
		public void onQueryFailed(String queryName) {
			// The toast is skipped when the view is already gone.
			if (getView() != null) {
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Serializable, like the fragment, and keeps no state of its own: it writes the chosen band
	 * and its bounds into the fragment's fields. filter is dereferenced immediately, so it must
	 * not be null.
	 */
	private class DialogKcalsDismissListener implements KcalPagerFragment.OnDialogKcalsDismissListener, Serializable {

		@Override
		public void onDialogKcalsDismiss(int dialogId, RecipeFilterKcals filter) {
			// The label and clear icon are updated right away, while onViewCreated restores them
			// from filterKcals after the view is rebuilt.
			filterKcals = filter;
			minKcalsFilter = filter.getMin();
			maxKcalsFilter = filter.getMax();
			kcalsFilterBTN.setText(filter.getName());
			clearKcalsBTN.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDialogNumberPick(int dialogId, int number) {
		// number comes from the picker opened in onClick with a range of 5 to 180, so it is never
		// the 0 sentinel.
		if (dialogId == DIALOG_ID_MINUTES) {
			clearMinutesBTN.setVisibility(View.VISIBLE);
			filterMinutes = number;
			minutesFilterBTN.setText(number + " " + getString(R.string.minutes));
		}
	}

	@Override
	public void onDialogListItemPick(int dialogId, int pick) {
		// List positions 0, 1 and 2 are read as low, medium and high; the stored value is the
		// matching *_map string resource parsed as an integer, so those resources must hold
		// numbers. Any other position keeps the old value but still shows the clear icon.
		if (dialogId == DIALOG_ID_DIFFICULTIES) {
			switch (pick) {
				case 0:
					filterDifficulty = Integer.valueOf(getResources().getString(R.string.difficulty_low_map));
					difficultyFilterBTN.setText(getString(R.string.difficulty_low) + " " + getString(R.string.difficulty));
					break;
				case 1:
					filterDifficulty = Integer.valueOf(getResources().getString(R.string.difficulty_medium_map));
					difficultyFilterBTN.setText(getString(R.string.difficulty_medium) + " " + getString(R.string.difficulty));
					break;
				case 2:
					filterDifficulty = Integer.valueOf(getResources().getString(R.string.difficulty_high_map));
					difficultyFilterBTN.setText(getString(R.string.difficulty_high) + " " + getString(R.string.difficulty));
					break;
			}
			clearDifficultyBTN.setVisibility(View.VISIBLE);
		} else if (dialogId == DIALOG_ID_SEASONS) {
			// Positions 0 to 3 map to autumn, summer, winter and springtime through their *_map
			// resources, the same order onViewCreated uses for values 1 to 4.
			switch (pick) {
				case 0:
					filterSeason = Integer.valueOf(getResources().getString(R.string.season_autumn_map));
					seasonFilterBTN.setText(getString(R.string.season_autumn));
					break;
				case 1:
					filterSeason = Integer.valueOf(getResources().getString(R.string.season_summer_map));
					seasonFilterBTN.setText(getString(R.string.season_summer));
					break;
				case 2:
					filterSeason = Integer.valueOf(getResources().getString(R.string.season_winter_map));
					seasonFilterBTN.setText(getString(R.string.season_winter));
					break;
				case 3:
					filterSeason = Integer.valueOf(getResources().getString(R.string.season_springtime_map));
					seasonFilterBTN.setText(getString(R.string.season_springtime));
					break;
			}
			clearSeasonBTN.setVisibility(View.VISIBLE);
		}
	}
}
