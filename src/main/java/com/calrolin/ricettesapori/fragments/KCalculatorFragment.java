/*
 * Lets the user pick a food from a slide-in picker list, shows its kcal per 100 g and scales that
 * figure to a weight typed by the user. Database lookups go through DBManager, and their results
 * come back through the DBQueryHandler callbacks, which fill selectedFood and update the views.
 * The picker fragment reports a choice through setSelectedIngredient, which starts the queries and
 * slides the picker out again with toggleList. When the arguments hold an ingredient id, the food
 * is loaded by id in onViewCreated, and its recipes are fetched only once the food has arrived.
 * The go button opens the recipes that use the food, and the other button launches a separate app
 * or offers to download it.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeFilterIngredient;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.utils.ScreenManager;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class KCalculatorFragment extends RicetteSaporiFragment implements View.OnClickListener {

	private LinearLayout mainContainer;
	private FrameLayout pickerContainer;
	private EditText searchET, foodWeightET;
	private TextView headerTV, subheaderTV, footerTV, totKcalTV, perKcalTV;
	private Button goBTN, foodBalanceBTN;

	/**
	 * Created in onViewCreated, after onCreateView has run, so any DBManager call made before that
	 * point would get a null handler.
	 */
	private DBQueryHandler queryHandler;

	/**
	 * True while the picker is slid in. toggleList moves the views by a relative offset, so this
	 * flag is what keeps each open paired with a close.
	 */
	public boolean listVisible = false;

	private RecipeFilterIngredient selectedIngredient;
	
	/**
	 * Stays null until onFoodLoaded runs. Until then the weight watcher does nothing and the go
	 * button has no food code to pass on.
	 */
	private Food selectedFood;
	/**
	 * Set only when the fragment is opened with an ingredient id. In that case no food code is
	 * known up front, so onFoodLoaded issues the recipes query itself.
	 */
	private boolean fromFoodBalance = false;
	private Integer idInran;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_kcalculator, container, false);

		mainContainer = (LinearLayout)rootView.findViewById(R.id.main_container);
		pickerContainer = (FrameLayout)rootView.findViewById(R.id.picker_container);
		
		searchET = (EditText)rootView.findViewById(R.id.search_et);
		searchET.setOnClickListener(this);
		
		headerTV = (TextView)rootView.findViewById(R.id.header_tv);
		subheaderTV = (TextView)rootView.findViewById(R.id.sub_header_tv);
		footerTV = (TextView)rootView.findViewById(R.id.footer_tv);
		
		totKcalTV = (TextView)rootView.findViewById(R.id.tot_kcal_tv);
		totKcalTV.setTypeface(FontsManager.getMyriadProBoldFont(getActivity()));
		
		perKcalTV = (TextView)rootView.findViewById(R.id.per_kcal_tv);
		perKcalTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		foodWeightET = (EditText)rootView.findViewById(R.id.food_weight_et);
		foodWeightET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With no food loaded there is no per-100 value to scale.
				if(selectedFood == null)
					return;
				// A non-empty weight switches the labels to "per N gr" and shows the scaled total.
				if(!s.toString().isEmpty()){
					perKcalTV.setText(getString(R.string.kcals_per) + " " + s + " " + getString(R.string.kcals_gr));
					
					// Scales the per-100 figure to the typed weight with integer division. For
					// example, 250 per 100 at weight 30 gives 7500 / 100 = 75. Needs both strings to
					// be plain integers.
					int newKcals = (Integer.parseInt(selectedFood.getKcalsPerCent()) * Integer.parseInt(s.toString())) / 100;
		    		
					totKcalTV.setText("" + String.valueOf(newKcals));
				}
				else{
					// An empty weight goes back to the per-100 label and the raw stored value.
					perKcalTV.setText(getString(R.string.kcals_percent));
					totKcalTV.setText(selectedFood.getKcalsPerCent());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		goBTN = (Button)rootView.findViewById(R.id.go_btn);
		goBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		goBTN.setOnClickListener(this);
		
		foodBalanceBTN = (Button)rootView.findViewById(R.id.foodbalance_btn);
		foodBalanceBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		foodBalanceBTN.setOnClickListener(this);

	    // On a 1080 px wide screen the picker is 980 px wide. toggleList slides both containers by
	    // this same width-100 amount.
	    int pickerWidth = ScreenManager.getScreenWidth(getActivity()) - 100;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pickerWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		pickerContainer.setLayoutParams(lp);
		// With duration 0 the picker jumps one full screen width to the right, so it starts off
		// screen. Opening then slides it left by width-100, which on a 1080 px screen leaves it
		// 100 px right of its laid-out x.
		pickerContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity())).setDuration(0).start();

		// The picker fragment is replaced each time the view is built, so a rebuilt view gets a
		// fresh picker.
		setPickerFragment();
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		queryHandler = new DBQueryHandler();
		
		// selectedFood is a field and outlives the view, so when the view is rebuilt the go button
		// comes back for a food that was already chosen.
		if(selectedFood != null){
			goBTN.setVisibility(View.VISIBLE);
		}
		
		// [START screen_view_hit]
        Tracker t = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        t.setScreenName("kcalcolatrice");
        t.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
        // [END screen_view_hit]
        
        if(args != null){
        	// A missing "ingredient" key gives null, and the fragment then stays in plain picker
        	// mode.
        	idInran = args.containsKey("ingredient") ? args.getInt("ingredient") : null;
        	if(idInran != null){
        		fromFoodBalance = true;
        		
        		// Only the food is requested here. The recipes follow from onFoodLoaded because
        		// fromFoodBalance is now true.
        		DBManager manager = new DBManager(getActivity(), queryHandler);
        		manager.getINRANById(String.valueOf(idInran));
        		
        		//mod layout
        		headerTV.setText(getString(R.string.kcals_more));
       			subheaderTV.setVisibility(View.GONE);
       			foodWeightET.setVisibility(View.VISIBLE);
        	}
        }
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		((MainActivity)getActivity()).resetMenuOnClickListener();

		// hide virtual keyboard if focus for edittext still on
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
	}

	@Override
	protected void customizeActionBar() {
		super.customizeActionBar();

		// select menu entry
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(
				getString(R.string.menu_item_kcalculator));

		// set section title
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_kcalculator));

		// hide right btn
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);

		// set menu btn
		((MainActivity)getActivity()).getLeftBTN().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is closed before the menu toggles, so listVisible and the container
				// offsets stay in step with each other.
				if(listVisible)
					toggleList();
				
				((MainActivity)getActivity()).toggleMenuContent();	
			}
		});
	}

	/*** EVENT LISTENERS ***/
	@Override
	public void onClick(View v) {
		// Tapping the search field opens or closes the picker list rather than starting to type.
		if(v == searchET){
			toggleList();
		}
		else if(v == goBTN){	
			//go to recipes with food filter
			Fragment frag = new FoodRecipesFragment();

			Bundle args = new Bundle();
			// Reads selectedFood, which onFoodLoaded fills in. enableKcalOrder asks the recipes
			// screen to offer ordering by kcal.
			args.putString("code", selectedFood.getFoodCode());
			args.putBoolean("enableKcalOrder", true);
			
			frag.setArguments(args);

			FragmentsManager.getInstance().setContentFragment(getActivity(), frag, true, true);
		}
		else if(v == foodBalanceBTN){
			// launchFoodBalanceApp takes a MainActivity, so any other host activity is skipped.
			if (getActivity() instanceof MainActivity) {
				launchFoodBalanceApp((MainActivity)getActivity());
			}
		}
	}


	/*** PRIVATE METHODS ***/
	private void setPickerFragment(){
		// Receives this fragment as its host. The transaction goes through the activity's fragment
		// manager into picker_container.
		Fragment pickerListKcalculatorFragment = new PickerListKCalculatorFragment(this);
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.picker_container, pickerListKcalculatorFragment);
		// Commits even if the activity state is already saved, instead of throwing; a transaction
		// made in that state can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Opening moves both containers left by screen width minus 100, and closing moves them right
	 * by the same amount. Because xBy is relative, two opens in a row would push the views twice
	 * as far.
	 */
	public void toggleList(){
		if(!listVisible){
			listVisible = true;
			
			mainContainer.animate().xBy(-(ScreenManager.getScreenWidth(getActivity()) - 100)).
			setDuration(getResources().getInteger(R.integer.anim_time_short)).start();

			pickerContainer.animate().xBy(-(ScreenManager.getScreenWidth(getActivity()) - 100)).
			setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
		}
		else{
			listVisible = false;
			mainContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity()) - 100).
			setDuration(getResources().getInteger(R.integer.anim_time_short)).start();

			pickerContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity()) - 100).
			setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
		}
	}

	/**
	 * The argument must be a RecipeFilterIngredient, or the cast throws. The name typed here is
	 * later replaced by the food description in onFoodLoaded.
	 */
	public void setSelectedIngredient(RicetteSaporiFilterObject selectedIngredient){
		this.selectedIngredient = (RecipeFilterIngredient)selectedIngredient;
		
		searchET.setText(selectedIngredient.getName());
		
		//mod kcal layout
		headerTV.setText(getString(R.string.kcals_more));
		footerTV.setText(getString(R.string.kcals_footer));
		
		subheaderTV.setVisibility(View.GONE);
		foodWeightET.setVisibility(View.VISIBLE);
		
		// Each query gets its own DBManager. The recipes query decides whether goBTN is shown, and
		// the INRAN query supplies selectedFood.
		DBManager manager = new DBManager(getActivity(), queryHandler);
		manager.getRecipesByFood(this.selectedIngredient.getCode());
		
		manager = new DBManager(getActivity(), queryHandler);
		manager.getINRAN(this.selectedIngredient.getCode());
		
		// Slides the picker back out now that a choice has been made.
		toggleList();
	}
	
	
	public void launchFoodBalanceApp(MainActivity activity) {
        PackageManager manager = activity.getPackageManager();
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. Throwing
            // NameNotFoundException on null sends that case to the same catch block.
            Intent ricetteESaporiIntent = manager.getLaunchIntentForPackage(getString(R.string.foodbalance_package_name));
            if (ricetteESaporiIntent == null)
                throw new PackageManager.NameNotFoundException();
            ricetteESaporiIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            // Uses FLAG_ACTIVITY_NEW_DOCUMENT from Lollipop on and NEW_TASK below it, so the other
            // app does not open inside this app's task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ricetteESaporiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                ricetteESaporiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            
            ricetteESaporiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(ricetteESaporiIntent);
        } catch (PackageManager.NameNotFoundException e) {
        	foodBalanceNotInstalled(activity);
        }
    }

    private void foodBalanceNotInstalled(MainActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.attention));
        builder.setMessage(getString(R.string.must_install_foodbalance_app));
        builder.setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tries the market: scheme first. If startActivity throws, for example because no
                // app handles that scheme, the web store page is opened instead.
                try {
                    Uri marketUri = Uri.parse("market://details?id=" + getString(R.string.foodbalance_package_name));
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Uri marketUri = Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.foodbalance_package_name));
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        AlertDialog alert = builder.create();
        alert.show();
    }


	/**** DB QUERY ADAPTER ****/
	private class DBQueryHandler extends DBQueryAdapter {
		/**
		 * A null or empty list hides the go button, so it only appears when the food has at least
		 * one recipe.
		 */
		@Override
		public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
			if(recipesList != null && recipesList.size() > 0){
				goBTN.setVisibility(View.VISIBLE);
			}
			else{
				goBTN.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFoodLoaded(Food food) {
			// Results can arrive after the view is gone, and then the views must not be touched.
			if(getView() == null)
				return;
			
			selectedFood = food;
				
			//set kcals and description: the weight's watcher applies the typed weight to the new food
			foodWeightET.setText(foodWeightET.getText());
			
			// Replaces the picked ingredient name with the food's database description.
			searchET.setText(selectedFood.getDescription());
			
			// In picker mode setSelectedIngredient has already asked for the recipes. Only the
			// id-based path needs to ask here, now that the food code is known.
			if (fromFoodBalance) {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				manager.getRecipesByFood(food.getFoodCode());
			}
		}

		@Override
		public void onQueryFailed(String queryName) {
			// The toast is shown only while the view still exists.
			if(getView() != null)
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
		}
	}
}
