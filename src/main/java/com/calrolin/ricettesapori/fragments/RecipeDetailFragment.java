/*
 * Shows one recipe's detail screen: a header image with name, time, servings, calories and diet or
 * region badges, a three-tab area for steps, ingredients and nutrition values, and a fan of
 * tooltip buttons that open a timer, wine pairings, notes, a measure screen or a translated copy.
 * onViewCreated reads the recipe from the arguments, draws the header through displayContent and
 * starts database lookups whose callbacks in DBQueryHandler fill the shared recipe object; the
 * steps callback draws the first tab. A web-service call stores the available translations in
 * language, which gates the translate dialog. customizeActionBar rearranges the action bar after a
 * delay and onDestroyView restores it, while onPause shrinks the content frame again unless the
 * user left to share or view media. Ingredient rows read and write the persisted shopping list
 * through SettingsManager.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.FullScreenImageActivity;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipeDetailPagerAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Language;
import com.calrolin.ricettesapori.models.PersonalRecipeSend;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNote;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RecipeSubstep;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.calrolin.utils.ActionSheetCustom;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.RecyclingImageView;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles clicks for the tab headers, tooltip buttons, header overlay and play button, and for the
 * action-bar buttons it installs, by comparing the clicked view against each stored reference.
 */
public class RecipeDetailFragment extends RicetteSaporiFragment implements View.OnClickListener{
	
	/**
	 * Values of selectedTab; makeSelectionOnTab and displayTabContent branch on them, so any other
	 * value would draw no tab at all.
	 */
	private static final int TAB_PREPARATION = 0;
	private static final int TAB_INGREDIENTS = 1;
	private static final int TAB_CALORIES = 2;
	
	/**
	 * Read from the "is_my_menu" argument in onCreate, false when absent.
	 */
	protected boolean isMyMenu;
	private FrameLayout tabItemContainer;
	private RecyclingImageView illustration;
	private ImageView recipeOverlay;
	private ImageButton playBTN;
	private TextView nameTV;
	private TextView difficultyTV;
	private TextView prepareTimeTV;
	private RelativeLayout prepareTimeContainer;
	private TextView minutesTV;
	private TextView personsTV;
	private TextView kcaloriesTV;
	private TextView minutesLabel;
	private TextView personsLabel;
	private TextView kcaloriesLabel;
	private ImageView wineIcon;
	private ImageView difficultyIcon;
	private ImageView glutenFreeIcon;
	private ImageView veganIcon;
	private ImageView vegetarianIcon;
	private ImageView recipeTypeIcon;
	private TextView regionTV;
	private ScrollView scrollView;
	private ViewGroup tabItemContent;
	private LinearLayout tabBar;
	private RelativeLayout preparationTab;
	private ImageView preparationIMG;
	private TextView preparationTV;
	private RelativeLayout ingredientsTab;
	private ImageView ingredientsIMG;
	private TextView ingredientsTV;
	private RelativeLayout caloriesTab;
	private ImageView caloriesIMG;
	private TextView caloriesTV;
	/**
	 * Action-bar background view whose alpha the scroll listener keeps between 0 and 0.7.
	 */
	protected View abBG;
	
	/**
	 * Looked up only when the calories tab is drawn without nutrition data, inside the freshly
	 * inflated tab layout.
	 */
	private TextView ndCalTV;
	
	private FrameLayout tooltipsContainer;
	private ImageView tooltipMain;
	private ImageView tooltipTimer;
	private ImageView tooltipSommelier;
	private ImageView tooltipNotes;
	private ImageView tooltipMeasure;
	private ImageView tooltipTranslate;
	/**
	 * Looked up inside the ingredients tab layout each time that tab is drawn, so it refers to the
	 * cart of the latest inflation, which is what onClick compares against.
	 */
	private ImageView shoppingCartIMG;

	/**
	 * Created by customizeActionBar only for recipes with a null or empty status; otherwise they
	 * stay unset and onClick's comparisons against them simply do not match.
	 */
	protected ImageButton shareBTN;
	protected ImageButton favouriteBTN;
	protected ImageButton addRecipeToCalendarBTN;
	protected ImageButton deleteBTN;
	
	/**
	 * From the "resize" argument, true when absent. When set, onCreateView enlarges the activity's
	 * content frame and customizeActionBar removes the background, and onPause undoes both. The
	 * flag is also passed on to the translated copy.
	 */
	private boolean resize = true;
	
	/**
	 * Only tested for non-emptiness before a menu deletion in onDeleteClick.
	 */
	private ArrayList<Recipe> recipeList = null;
	
	/**
	 * Menu identifier from the arguments, passed to the delete query together with the recipe and
	 * menuCourse.
	 */
	private String idMenu = "";
	
	protected RecipeDetailPagerAdapter recipeDetailPagerAdapter = null;
	
	private String menuCourse = "";
	
	/**
	 * Set by displayContent when both prep and cook times exist; the tab code uses it to show the
	 * time box on the preparation tab only.
	 */
	private boolean showPrepareTimeContainer = false;
	
	protected Recipe recipe;
	
	/**
	 * When true, onDestroyView leaves the action bar as it is.
	 */
	protected boolean ignoreOnDestroy = false;
	
	/**
	 * Read in onCreateView, so it must be set before that runs: when true no scroll listener fades
	 * abBG and the header uses the larger 178 offset instead of 125, which makes the image
	 * shorter.
	 */
	protected boolean ignoreScrollAnimation = false;
	
	/**
	 * Starts on preparation and changes only on tab clicks; redraws started by the cart and by the
	 * steps callback keep it.
	 */
	private int selectedTab = TAB_PREPARATION;
	
	/**
	 * Whether the tooltip fan is open; the main tooltip click opens it when false and closes it
	 * when true, and checkTooltips resets it to false.
	 */
	private boolean tooltipVisible;
	
	/**
	 * Last alpha given to abBG, kept between calls of the scroll listener; it starts at 0.7 and is
	 * capped there.
	 */
	protected float alpha = .7f;
	
	/**
	 * Translation availability from the web service; null until the response arrives, and
	 * showLanguageDialog does nothing while it is null.
	 */
	private Language language = null;
	
	/**
	 * Receives every database callback; it is created at the end of displayContent, so it exists
	 * before the lookups in onViewCreated, and lazily in onDeleteClick.
	 */
	private DBQueryHandler queryHandler = null;
	
	/**
	 * Fragment copy of the persisted shopping list, loaded in onViewCreated and reloaded after
	 * each write; membership checks run against it, so it must be loaded before the ingredients
	 * tab is drawn.
	 */
	private ArrayList<RecipeIngredient> shoppingList;
	
	/**
	 * Replaced with a new instance on each right-button click.
	 */
	private MenuRecipeDetailFragment menuRecipeFragment = null;
	
	/**
	 * Created on first need in onViewCreated and reused afterwards.
	 */
	private WSManagerHandler handler = null;
	
	
	/**
	 * Reads the layout options from the parent's args bundle; the recipe itself is read later in
	 * onViewCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(args != null){
			this.resize = args.getBoolean("resize", true);
			this.idMenu = args.getString("id_menu");
			this.menuCourse = args.getString("menu_course");
			this.isMyMenu = args.getBoolean("is_my_menu", false);
		}
	}
	
	/**
	 * Inflates the layout, caches every view the rest of the class updates, applies the shared
	 * font, sizes the header image and wires the click targets. Content is filled in later by
	 * onViewCreated and the database callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
		
		// Paired with decreaseContentFrame in onPause.
		if(resize)
			((MainActivity)getActivity()).increaseContentFrame();

		this.scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		
		// Fades the action-bar background with scrolling: alpha is scrollY/192 capped at 0.7, and
		// 0 at the top. For example scrollY 96 gives 0.5, scrollY 192 gives 1.0, which is capped
		// to 0.7, and scrolling back to 0 clears it.
		if (!ignoreScrollAnimation) {
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					int scrollY = scrollView.getScrollY();
				    
				    // The alpha <= 0.7 test still holds after every capped value, so each non-zero
				    // scroll recomputes alpha from the current offset, including when scrolling
				    // back down.
				    if(scrollY > 0 && alpha <= .7f){
				    	alpha = (scrollY /192f) ;
				    }else if(scrollY == 0){
				    	alpha = 0;
				    }
				    
				    if(alpha > .7f)
				    	alpha = .7f;
				    
				    abBG.setAlpha(alpha);
				}
			});
		}
		
		this.illustration = (RecyclingImageView) rootView.findViewById(R.id.illustration);

		this.recipeOverlay = (ImageView)rootView.findViewById(R.id.recipe_overlay);
		this.playBTN = (ImageButton) rootView.findViewById(R.id.recipe_play_btn);
		
		this.nameTV = (TextView) rootView.findViewById(R.id.name_tv);
		this.nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.difficultyTV = (TextView) rootView.findViewById(R.id.difficulty_tv);
		this.difficultyTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		//recipe details tabs
		this.tabItemContainer = (FrameLayout) rootView.findViewById(R.id.tab_item_container);
		this.tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar);
		this.preparationTab = (RelativeLayout) rootView.findViewById(R.id.preparation_tab);
		this.preparationTab.setOnClickListener(this);
		this.ingredientsTab = (RelativeLayout) rootView.findViewById(R.id.ingredients_tab);
		this.ingredientsTab.setOnClickListener(this);
		this.caloriesTab = (RelativeLayout) rootView.findViewById(R.id.calories_tab);
		this.caloriesTab.setOnClickListener(this);

		this.preparationIMG = (ImageView) rootView.findViewById(R.id.preparation_img);
		this.ingredientsIMG = (ImageView) rootView.findViewById(R.id.ingredients_img);
		this.caloriesIMG = (ImageView) rootView.findViewById(R.id.calories_img);

		this.preparationTV = (TextView) rootView.findViewById(R.id.preparation_tv);
		this.preparationTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		this.ingredientsTV = (TextView) rootView.findViewById(R.id.ingredients_tv);
		this.ingredientsTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		this.caloriesTV = (TextView) rootView.findViewById(R.id.calories_tv);
		this.caloriesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

		this.minutesTV = (TextView) rootView.findViewById(R.id.minutes_tv);
		this.minutesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.prepareTimeContainer = (RelativeLayout) rootView.findViewById(R.id.prepare_time_container);
		this.prepareTimeTV = (TextView) rootView.findViewById(R.id.prepare_time_tv);
		this.prepareTimeTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.personsTV = (TextView) rootView.findViewById(R.id.persons_tv);
		this.personsTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

		this.kcaloriesTV = (TextView) rootView.findViewById(R.id.kcalories_tv);
		this.kcaloriesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.minutesLabel = (TextView) rootView.findViewById(R.id.minutes_label);
		this.minutesLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.personsLabel = (TextView) rootView.findViewById(R.id.persons_label);
		this.personsLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.kcaloriesLabel = (TextView) rootView.findViewById(R.id.kcalories_label);
		this.kcaloriesLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.difficultyIcon = (ImageView) rootView.findViewById(R.id.difficulty_icon);
		this.recipeTypeIcon = (ImageView) rootView.findViewById(R.id.recipe_type_icon);
		this.glutenFreeIcon = (ImageView) rootView.findViewById(R.id.glutenfree_icon);
		this.veganIcon = (ImageView) rootView.findViewById(R.id.vegan_icon);
		this.vegetarianIcon = (ImageView) rootView.findViewById(R.id.vegetarian_icon);
		this.wineIcon = (ImageView) rootView.findViewById(R.id.wine_icon);
		
		this.regionTV = (TextView) rootView.findViewById(R.id.region_tv);
		this.regionTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		this.abBG = rootView.findViewById(R.id.ab_bg);
	
		RelativeLayout.LayoutParams illustrationLP;
		
		// Header height is the visible screen height less the tab bar height and a fixed parseDP
		// offset, 125 normally and 178 when the scroll animation is off.
		if (!ignoreScrollAnimation) {
			illustrationLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenManager.getVisibleScreenHeight(getActivity()) - (int)getResources().getDimension(R.dimen.tab_bar_height) - ScreenManager.parseDP(125, getActivity()));
		}else{
			illustrationLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenManager.getVisibleScreenHeight(getActivity()) - (int)getResources().getDimension(R.dimen.tab_bar_height) - ScreenManager.parseDP(178, getActivity()));
		}
		
		illustration.setLayoutParams(illustrationLP);
		
		// The same LayoutParams instance is reused so the overlay covers exactly the image area;
		// clicking it opens the image full screen.
		recipeOverlay.setLayoutParams(illustrationLP);
		recipeOverlay.setOnClickListener(this);
		
		
		//tooltips
		this.tooltipsContainer = (FrameLayout) rootView.findViewById(R.id.tooltips_container);
		// Returning true consumes touches that reach the container itself, so they do not pass to
		// views behind it; the child tooltips are offered each touch first and keep their clicks.
		this.tooltipsContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		this.tooltipMain = (ImageView) rootView.findViewById(R.id.tooltip_main);
		this.tooltipMain.setOnClickListener(this);
		this.tooltipTimer = (ImageView) rootView.findViewById(R.id.tooltip_timer);
		this.tooltipTimer.setOnClickListener(this);
		this.tooltipSommelier = (ImageView) rootView.findViewById(R.id.tooltip_sommelier);
		this.tooltipSommelier.setOnClickListener(this);
		this.tooltipNotes = (ImageView) rootView.findViewById(R.id.tooltip_notes);
		this.tooltipNotes.setOnClickListener(this);
		this.tooltipMeasure = (ImageView) rootView.findViewById(R.id.tooltip_measure);
		this.tooltipMeasure.setOnClickListener(this);
		this.tooltipTranslate = (ImageView) rootView.findViewById(R.id.tooltip_translate);
		this.tooltipTranslate.setOnClickListener(this);
			
		return rootView;
	}
	
	/**
	 * Loads the recipe and list from args, starts the translation lookup and analytics hit, draws
	 * the header, collapses the tooltips and starts the database loads. The recipe argument is
	 * needed, as the lookups after the first null check use it directly.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if(args != null){
			this.recipeList = (ArrayList<Recipe>) args.getSerializable("recipe_list");
			this.recipe = (Recipe) args.getSerializable("recipe");
		}
		
		if(recipe != null){
			Tracker gt = ((RicetteSaporiApplication)getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
			String screenName = recipe.getName().toLowerCase().trim();
			String screenToSend = "";
			
			for(int i=0; i<screenName.length(); i++){
				if(screenName.charAt(i) != ' '){
					screenToSend += screenName.charAt(i);
				}else{
					screenToSend += "_";
				}
			}
			
			if(handler == null)
				handler = new WSManagerHandler();
			
			(new WSManager(handler)).getLanguagesForRecipe("it", recipe.getId());
			
			// Screen view named "ricetta/" plus the lowercased, trimmed recipe name, sent with the
			// application's hit builder.
			gt.setScreenName("ricetta/" + screenName);
			gt.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
		}
		
		this.shoppingList = SettingsManager.getShoppingList(getActivity());
	
		// displayContent has to run before the database lookups below, because it creates
		// queryHandler, which each DBManager instance receives.
		displayContent();
		
		// Steps and notes are loaded for every recipe; the steps callback is what first draws a
		// tab, since nothing here calls makeSelectionOnTab.
		checkTooltips();
		
		(new DBManager(getActivity(), queryHandler)).getRecipeSteps(recipe.getId());
		
		(new DBManager(getActivity(), queryHandler)).getRecipeNotes(recipe.getId());
		
		//check for personal or community recipe and search ingredients on correct tables
		if(recipe.getStatus() != null && !recipe.getStatus().isEmpty()){
			// A non-empty status sends ingredients, wines and info to separate tables: personal
			// recipes are looked up by the community recipe id read through RecipeSend, the rest
			// by recipe id. With a null or empty status the standard tables are used, the
			// "custom9" menu subcategories are loaded and the activity's secondary menu is
			// enabled, set up and emptied.
			if(recipe instanceof PersonalRecipeSend){
				(new DBManager(getActivity(), queryHandler)).getPersonalRecipeIngredients(((RecipeSend) recipe).getCommunityRecipeId());
				(new DBManager(getActivity(), queryHandler)).getPersonalRecipeWines(((RecipeSend) recipe).getCommunityRecipeId());
				(new DBManager(getActivity(), queryHandler)).getPersonalInfo(((RecipeSend) recipe).getCommunityRecipeId());
			}else{
				(new DBManager(getActivity(), queryHandler)).getCommunityRecipeIngredients(recipe.getId());
				(new DBManager(getActivity(), queryHandler)).getCommunityRecipeWines(recipe.getId());
				(new DBManager(getActivity(), queryHandler)).getCommunityInfo(recipe.getId());
			}
		}else{//recipe status null or empty
			(new DBManager(getActivity(), queryHandler)).getRecipeIngredients(recipe.getId());
			(new DBManager(getActivity(), queryHandler)).getPairingWines(recipe.getId());
			(new DBManager(getActivity(), queryHandler)).getMenuSubcategories("custom9");

			((MainActivity)getActivity()).enableSecondaryMenu(true);
			((MainActivity)getActivity()).setRecipeDetailSecondaryMenu();
			((MainActivity)getActivity()).emptySecondaryMenu();
		}

		
		// Nutrition values are fetched only when isOkCal; otherwise the header shows the nd string
		// without the kcal label, and the calories tab later shows its not-available text.
		if(recipe.isOkCal()){
			(new DBManager(getActivity(), queryHandler)).getRecipeNutritionals(recipe.getId());
		}else{
			kcaloriesTV.setText(getString(R.string.nd));
			kcaloriesLabel.setVisibility(View.GONE);
		}
	}
	/**
	 * Skips the restore while isSharing is set by the share, full-screen image or video clicks, so
	 * leaving for those keeps the enlarged frame and cleared background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if(resize && !isSharing){
			((MainActivity)getActivity()).decreaseContentFrame();
			((MainActivity)getActivity()).setDefaultBG();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Undoes what customizeActionBar installed: restores the section label, gives the left
		// button back to the activity and removes the extra buttons. On back the screen below has
		// already set its own right button.
		if(!ignoreOnDestroy){
			((MainActivity)getActivity()).getSectionLabel().setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).enableSecondaryMenu(false);
			((MainActivity)getActivity()).getLeftBTN().setOnClickListener(((MainActivity)getActivity()));
			((MainActivity)getActivity()).getButtonsContainer().removeAllViews();
		}
	}
	
	/**
	 * Hides the action bar at once and rebuilds it after anim_time_medium milliseconds through a
	 * Handler on the calling thread's looper. For recipes with a null or empty status it shows the
	 * add-to-menu right button and appends share, favourite and calendar buttons, which
	 * onDestroyView removes. The "fromCommunity" argument hides the right button afterwards,
	 * overriding that branch.
	 */
	@Override
	protected void customizeActionBar() {
		if(resize) ((MainActivity)getActivity()).setNoBG();

		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.INVISIBLE);

		//set up the action bar after the medium animation time
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(getView() == null) return; // left meanwhile
				((MainActivity)getActivity()).getSectionLabel().setVisibility(View.GONE);
				((MainActivity)getActivity()).getLeftBTN().setOnClickListener(RecipeDetailFragment.this);
				((MainActivity)getActivity()).getLeftBTN().setImageResource(R.drawable.ic_back);
				
				if(recipe.getStatus() == null || recipe.getStatus().isEmpty()){
					((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
					((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_menu_add);
					((MainActivity)getActivity()).getRightBTN().setOnClickListener(RecipeDetailFragment.this);

					shareBTN = (ImageButton) getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
					shareBTN.setImageResource(R.drawable.ic_share);
					shareBTN.setOnClickListener(RecipeDetailFragment.this);
					((MainActivity)getActivity()).getButtonsContainer().addView(shareBTN);

					favouriteBTN = (ImageButton) getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
					favouriteBTN.setOnClickListener(RecipeDetailFragment.this);
					// The icon starts from the stored state; onFavouriteRecipeUpdated swaps it
					// after each toggle.
					if(recipe.isFavourited()){
						favouriteBTN.setImageResource(R.drawable.ic_favourite_added);
					}else{
						favouriteBTN.setImageResource(R.drawable.ic_favourite);
					}
					((MainActivity)getActivity()).getButtonsContainer().addView(favouriteBTN);

					addRecipeToCalendarBTN = (ImageButton) getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
					addRecipeToCalendarBTN.setOnClickListener(RecipeDetailFragment.this);
					addRecipeToCalendarBTN.setImageResource(R.drawable.calendar_icon);
					((MainActivity)getActivity()).getButtonsContainer().addView(addRecipeToCalendarBTN);
				}
				
				((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
				
				//if this fragment is called from community
				//hide the right button on ab
				if(args != null && args.getBoolean("fromCommunity", false)){
					((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
				}
			}
		}, getResources().getInteger(R.integer.anim_time_medium));
	}


	/**
	 * Dispatches by identity on the clicked view; no branch runs when the fragment has no
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		if(getActivity() != null){
			//back to previous fragment
			if(v == ((MainActivity)getActivity()).getLeftBTN()){
				getActivity().onBackPressed();
				
			}else if(v == ((MainActivity)getActivity()).getRightBTN()){
				// A new menu fragment carrying this recipe becomes the right-side fragment, then
				// the secondary menu is toggled.
				menuRecipeFragment = new MenuRecipeDetailFragment();
				
				Bundle argsForMenu = new Bundle();
				argsForMenu.putSerializable("recipe", recipe);
				menuRecipeFragment.setArguments(argsForMenu);
				
				FragmentsManager.getInstance().setRightFragment((MainActivity)getActivity(), menuRecipeFragment);

				((MainActivity)getActivity()).toggleSecondaryMenuContent();
				
			}else if(v == preparationTab){
				selectedTab = TAB_PREPARATION;
				makeSelectionOnTab();
			}else if(v == ingredientsTab){
				selectedTab = TAB_INGREDIENTS;
				makeSelectionOnTab();
			}else if(v == caloriesTab){
				selectedTab = TAB_CALORIES;
				makeSelectionOnTab();
			}else if(v == tooltipMain){

				Log.e("RDF", "rdf onClick tooltipMain");
				if(!tooltipVisible){
					Log.e("RDF", "rdf onClick tooltipMain not visible");
					// Opening shifts the container right by parseDP(65) and fans the buttons into
					// up to five slots: the timer takes the first, then sommelier, notes, measure
					// and translate each take the next free slot in that order when their
					// condition holds, and translate always takes the slot after the last filled
					// one. Example: wines present, no note and a spaghetti ingredient give
					// sommelier 2, measure 3, translate 4.
					boolean secondPosSet = false;
					boolean thirdPosSet = false;
					boolean fourthPosSet = false;
					float firstPosX = ScreenManager.parseDP(5, getActivity());
					float firstPosY = ScreenManager.parseDP(-65, getActivity());
					float secondPosX = ScreenManager.parseDP(52, getActivity());
					float secondPosY = ScreenManager.parseDP(-47, getActivity());
					float thirdPosX = ScreenManager.parseDP(65, getActivity());
					float thirdPosY = ScreenManager.parseDP(-1, getActivity());
					float fourthPosX = ScreenManager.parseDP(48, getActivity());
					float fourthPosY = ScreenManager.parseDP(45, getActivity());
					float fifthPosX = ScreenManager.parseDP(40, getActivity());
					float fifthPosY = ScreenManager.parseDP(48, getActivity());
			
					this.tooltipVisible = true;
					this.tooltipsContainer.animate().translationXBy(ScreenManager.parseDP(65, getActivity())).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
					// The animate() calls without start() still run, since ViewPropertyAnimator
					// starts pending animations on the next frame.
					this.tooltipTimer.animate().translationX(firstPosX).translationY(firstPosY);
					//check if sommelier tooltip should be visible
					if(recipe.getPairingWinesList() != null && !recipe.getPairingWinesList().isEmpty()){
						this.tooltipSommelier.animate().translationX(secondPosX).translationY(secondPosY);
						secondPosSet = true;
					}
					
					//check notes
					if(getString(R.string.version).equals("standard")){
						// Notes take part only in the standard build and only with a non-empty
						// description; type 1 to 4 picks the variation, chef, more or traditional
						// drawable, and any other type keeps the current icon.
						RecipeNote recipeNote = recipe.getNote();
						
						if(recipeNote != null && recipeNote.getDescription() != null && !recipeNote.getDescription().isEmpty()){
							//check the note type
							if(recipeNote.getType().equals("1"))
								this.tooltipNotes.setImageResource(R.drawable.tooltip_notes_variation);
							else if(recipeNote.getType().equals("2"))
								this.tooltipNotes.setImageResource(R.drawable.tooltip_notes_chef);
							else if(recipeNote.getType().equals("3"))
								this.tooltipNotes.setImageResource(R.drawable.tooltip_notes_more);
							else if(recipeNote.getType().equals("4"))
								this.tooltipNotes.setImageResource(R.drawable.tooltip_notes_traditional);
							
							// Notes can only land in slot 2 or 3, depending on whether the
							// sommelier button took slot 2.
							if(secondPosSet){
								this.tooltipNotes.animate().translationX(thirdPosX).translationY(thirdPosY);
								thirdPosSet = true;
							}else{
								this.tooltipNotes.animate().translationX(secondPosX).translationY(secondPosY);
								secondPosSet = true;
							}
						}
					}
					
					//check if one of ingredients is "spaghetti" to show the measure tooltip
					if(recipe.getIngredientsList() != null){
						for(RecipeIngredient i: recipe.getIngredientsList()){
							// The first ingredient whose description contains the lowercase text
							// "spaghetti" places the measure button; the match is case-sensitive
							// and the loop stops there, so one button is placed at most.
							if(i.getDescription().contains("spaghetti")){
								
								if(!secondPosSet){
									this.tooltipMeasure.animate().translationX(secondPosX).translationY(secondPosY);
									secondPosSet = true;
								}else if(secondPosSet && !thirdPosSet){
									this.tooltipMeasure.animate().translationX(thirdPosX).translationY(thirdPosY);
									thirdPosSet = true;
								}else if(secondPosSet && thirdPosSet){
									this.tooltipMeasure.animate().translationX(fourthPosX).translationY(fourthPosY);
									fourthPosSet = true;
								}
								
								break;
							}
						}
					}
					
					//finally always translate
					if(fourthPosSet)
						this.tooltipTranslate.animate().translationX(fifthPosX).translationY(fifthPosY);
					else if(thirdPosSet)
						this.tooltipTranslate.animate().translationX(fourthPosX).translationY(fourthPosY);
					else if(secondPosSet)
						this.tooltipTranslate.animate().translationX(thirdPosX).translationY(thirdPosY);
					else
						this.tooltipTranslate.animate().translationX(secondPosX).translationY(secondPosY);
				}else{
					Log.e("RDF", "rdf onClick tooltipMain visible animate tooltipTimer");
					this.tooltipVisible = false;
					// Closing reverses the container shift and returns every button to its origin,
					// whichever slots were used.
					this.tooltipsContainer.animate().translationXBy(ScreenManager.parseDP(-65, getActivity())).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
					this.tooltipTimer.animate().translationX(0).translationY(0);
					this.tooltipSommelier.animate().translationX(0).translationY(0);
					this.tooltipNotes.animate().translationX(0).translationY(0);
					this.tooltipMeasure.animate().translationX(0).translationY(0);
					this.tooltipTranslate.animate().translationX(0).translationY(0);
				}
			}else if(v == tooltipTimer){

				Log.e("RDF", "rdf onClick tooltipTimer");
				
				// TimerFragment.timerRunning is a static flag, so while a timer runs no second one
				// is opened and the click only logs.
				if(!TimerFragment.timerRunning){
					Log.e("RDF", "rdf onClick tooltipTimer create ");
					Bundle args = new Bundle();
					// recipe.getTime() has to be an integer string, e.g. "30" starts a 30-minute
					// timer; Integer.parseInt throws NumberFormatException otherwise.
					args.putInt("minutes", Integer.parseInt(recipe.getTime()));
					Fragment frag = new TimerFragment();
					frag.setArguments(args);
					
					FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
				}else{

					Log.e("RDF", "rdf onClick tooltipTimer no create");
				}

			}else if(v == tooltipSommelier){
				
				Bundle args = new Bundle();
				// The list comes from onWinesLoaded; the sommelier button is only placed in the
				// fan when it is non-empty.
				args.putSerializable("wines_list", recipe.getPairingWinesList());
				Fragment frag = new SommelierFragment();
				frag.setArguments(args);
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
				
			}else if(v == tooltipNotes){
				
				Bundle args = new Bundle();
				args.putSerializable("note", recipe.getNote());
				Fragment frag = new RecipeNotesFragment();
				frag.setArguments(args);
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
				
			}else if(v == tooltipMeasure){
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), (new MeasureFragment()));
				
			}else if(v == shoppingCartIMG){
				
				ArrayList<RecipeIngredient> ingredientForShopping = new ArrayList<RecipeIngredient>();
				
				// Tag entries are left out, so only real ingredients go into the cart.
				for(RecipeIngredient ing: recipe.getIngredientsList()){
					if(!ing.isTag())
						ingredientForShopping.add(ing);
				}
				
				SettingsManager.editShoppingList(getActivity(), ingredientForShopping);
				Toast.makeText(getActivity(), R.string.alert_shopping_cart_ingredients_added, Toast.LENGTH_SHORT).show();
				
				// The list is reloaded and the tab redrawn so every added row now shows the remove
				// icon.
				shoppingList = SettingsManager.getShoppingList(getActivity());
				
				makeSelectionOnTab();
				
			}else if(v == addRecipeToCalendarBTN){
				
				Bundle args = new Bundle();
				args.putBoolean("add_recipe", true);
				// Integer.valueOf needs a numeric recipe id; the calendar opens in add mode with
				// that id.
				args.putInt("recipe_id", Integer.valueOf(recipe.getId()));
				
				CalendarFragment calendarFragment = new CalendarFragment();
				calendarFragment.setArguments(args);
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), calendarFragment, true, true);
				
			}else if(v == shareBTN){
				
				// Both flags mark that an external picker follows, so onPause leaves the frame
				// enlarged.
				MainActivity.launchingActivity = true;
				isSharing = true;
				((MainActivity)getActivity()).showSharePicker(recipe.getId());
				
			}else if(v == favouriteBTN){

				// Sends "1" to add or "0" to remove; the local flag and icon change only when
				// onFavouriteRecipeUpdated reports the update.
				String addOrRemove = "1";
				
				if(recipe.isFavourited())
					addOrRemove = "0";
				
				(new DBManager(getActivity(), queryHandler)).updateFavouriteRecipe(recipe.getId(), addOrRemove);
				
			}else if(v == recipeOverlay){
				// isSharing keeps onPause from restoring the frame while the full-screen image
				// activity is in front.
				isSharing = true;
				
				Intent fullScreenImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
				fullScreenImageIntent.putExtra("imgUrl", recipe.getImgSrc());
				startActivity(fullScreenImageIntent);
				
				
			}else if(v == tooltipTranslate){

				showLanguageDialog();
				
			}else if(v == this.playBTN){

				// Same as for the image: the video opens outside this fragment, so onPause skips
				// the restore.
				isSharing = true;
				((MainActivity)getActivity()).openLinkIntent(getActivity(), recipe.getVideo());
				
			}
		}
	}

	/**
	 * Lists the languages the web service reported for this recipe in a fixed order and opens a
	 * translated detail for the one picked. The sheet index maps back through the same list: with
	 * English and Russian available the list is [English, Russian], so index 1 sends "ru".
	 */
	private void showLanguageDialog(){

		if(language == null)
			return;

		ActionSheetCustom.Builder languageDialog = ActionSheetCustom.createBuilder(getActivity(), ((MainActivity)getActivity()).getSupportFragmentManager());
		languageDialog.setCancelButtonTitle(getString(R.string.cancel));
		languageDialog.setCancelableOnTouchOutside(true);

		final ArrayList<String> languageArrayList = new ArrayList<String>();

		if(language.isEnLang())
			languageArrayList.add("English");

		if(language.isEsLang())
			languageArrayList.add("Spanish");

		if(language.isPoLang())
			languageArrayList.add("Portuguese");

		if(language.isRuLang())
			languageArrayList.add("Russian");

		// setOtherButtonTitles takes an array, so the list is copied in the same order the
		// listener reads it back.
		String[] languages = new String[languageArrayList.size()];

		for(int i=0; i<languageArrayList.size(); i++)
			languages[i] = languageArrayList.get(i);

		languageDialog.setOtherButtonTitles(languages);

		//set listener
		languageDialog.setListener(new ActionSheetCustom.ActionSheetListener() {

			@Override
			public void onOtherButtonClick(ActionSheetCustom actionSheet, int index) {

				String lang = languageArrayList.get(index);

				// The translated copy gets the recipe id, the same resize flag and a short code:
				// en, sp, po or ru.
				Bundle args = new Bundle();
				args.putString("recipe_id", recipe.getId());
				args.putBoolean("resize", resize);

				if(lang.equalsIgnoreCase("English"))
					args.putString("language", "en");
				else if(lang.equalsIgnoreCase("Spanish"))
					args.putString("language", "sp");
				else if(lang.equalsIgnoreCase("Portuguese"))
					args.putString("language", "po");
				else if(lang.equalsIgnoreCase("Russian"))
					args.putString("language", "ru");

				RecipeDetailTranslatedFragment recipeDetailTranslatedFragment = new RecipeDetailTranslatedFragment();
				recipeDetailTranslatedFragment.setArguments(args);

				FragmentsManager.getInstance().setContentFragment(getActivity(), recipeDetailTranslatedFragment);
			}

			// Dismissal needs no action.
			@Override
			public void onDismiss(ActionSheetCustom actionSheet, boolean isCancel) {

			}
		});
		//show dialog
		languageDialog.show();
	}
	/**
	 * Fills the header from recipe: image, name, time, servings, prep and cook times, difficulty
	 * and course icons, diet badges, region and video button, and finally creates queryHandler.
	 */
	private void displayContent() {
		
		// Status "3" with a path lacking "http" in any case is loaded as a local file through
		// Picasso, resized to screen width less parseDP(5) by parseDP(275) and centre-cropped;
		// anything else goes to the universal image loader as a URL. The image source must be
		// non-null for status "3".
		if(recipe.getStatus() != null && recipe.getStatus().equals("3") && !recipe.getImgSrc().toLowerCase().contains("http")){
			
			if(SettingsManager.getChache(getActivity())){
				Picasso.with(getActivity())
				.load(new File(recipe.getImgSrc()))
				.resize(ScreenManager.getScreenWidth(getActivity()) - ScreenManager.parseDP(5, getActivity()), ScreenManager.parseDP(275, getActivity()))
				.centerCrop().into(illustration);
			}else{
				// With the getChache setting off, Picasso skips both its memory cache and its
				// network cache for this load.
				Picasso.with(getActivity())
				.load(new File(recipe.getImgSrc()))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.resize(ScreenManager.getScreenWidth(getActivity()) - ScreenManager.parseDP(5, getActivity()), ScreenManager.parseDP(275, getActivity()))
				.centerCrop().into(illustration);
			}
		}else{

			ImageLoader.getInstance().displayImage(recipe.getImgSrc(), illustration);
		}
		// The name may contain HTML; it is rendered to plain text and then uppercased.
		this.nameTV.setText(Html.fromHtml(recipe.getName()).toString().toUpperCase());
		this.minutesTV.setText(recipe.getTime());
		this.personsTV.setText(recipe.getNumPersons());

		// Both times must be present for the two-line box; one alone hides it.
		if(recipe.getPrepTime() != null && recipe.getCookTime() != null && !recipe.getPrepTime().isEmpty() && !recipe.getCookTime().isEmpty()){
			this.prepareTimeTV.setText("Preparazione: "+recipe.getPrepTime()+"\nCottura: "+recipe.getCookTime());
			showPrepareTimeContainer = true;
		}else{
			showPrepareTimeContainer = false;
		}
		
		Context context = getActivity();
		
		// The difficulty icon is resolved by resource name, so a difficulty of "Easy" looks up the
		// drawable difficult_icon_easy in this package.
		String difficulty = recipe.getDifficulty().toLowerCase();
		this.difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("difficult_icon_"+difficulty, "drawable", context.getPackageName()), null));
		
		if(recipe.getCourse() != null){
			this.recipeTypeIcon.setVisibility(View.VISIBLE);
			// The course is first tried as an index into MainActivity.categories, whose entry
			// names the icon; any exception, such as a non-numeric course, falls back to the
			// course text with spaces turned into underscores and lowercased, so "Main Course"
			// looks for recipe_icon_main_course. If that also throws, the icon is hidden.
			try {
				Integer course = Integer.valueOf(recipe.getCourse());
				this.recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_"+MainActivity.categories.get(course), "drawable", context.getPackageName()), null));
			} catch (Exception e) {
				String course = recipe.getCourse().replaceAll(" ", "_").toLowerCase();
				try {
					this.recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_"+course, "drawable", context.getPackageName()), null));
				} catch (Exception e2) {
					this.recipeTypeIcon.setVisibility(View.GONE);
				}
			}
		}else{
			this.recipeTypeIcon.setVisibility(View.GONE);
		}
		
		if(recipe.isVegan()){
			this.veganIcon.setVisibility(View.VISIBLE);
		}else{
			this.veganIcon.setVisibility(View.GONE);
		}
		
		if(recipe.isVegetarian()){
			this.vegetarianIcon.setVisibility(View.VISIBLE);
		}else{
			this.vegetarianIcon.setVisibility(View.GONE);
		}
		
		if(recipe.isNoGlut()){
			this.glutenFreeIcon.setVisibility(View.VISIBLE);
		}else{
			this.glutenFreeIcon.setVisibility(View.GONE);
		}
		
		
		//if recipe contains region
		if(recipe.getRegion() != null && !recipe.getRegion().isEmpty() && MainActivity.regions != null){
			
			// The region must be a numeric string; 0 hides the label, any other id is looked up in
			// MainActivity.regions with hyphens shown as spaces, e.g. "North-West" becomes "North
			// West".
			Integer regionID = Integer.valueOf(recipe.getRegion());
			
			if(regionID == 0)
				this.regionTV.setVisibility(View.GONE);
				
			else{
				this.regionTV.setVisibility(View.VISIBLE);
				this.regionTV.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
			}
		}else{
			this.regionTV.setVisibility(View.GONE);
		}
		
		//if there is a recipe video
		if(recipe.getVideo() != null && !recipe.getVideo().isEmpty()){
			// Without a video the button keeps its layout visibility and gets no listener.
			this.playBTN.setVisibility(View.VISIBLE);
			this.playBTN.setOnClickListener(this);
		}
		
		queryHandler = new DBQueryHandler();
	}

	/**
	 * Collapses the tooltip fan with a zero-length animation: the container moves to -33 px on
	 * density-1 screens and -65 px on others, and the next main click then opens the fan.
	 */
	private void checkTooltips(){
		//hide the tooltips
		tooltipVisible = false; //just for be sure that tooltip are hide
		if(getResources().getDisplayMetrics().density == 1){
			tooltipsContainer.animate().translationX(-33).setDuration(0).start();
		}else{
			tooltipsContainer.animate().translationX(-65).setDuration(0).start();
		}
	}
	
	/**
	 * Appends the rows of the selected tab into tabItemContent, which makeSelectionOnTab has just
	 * replaced with a fresh copy of the tab layout, so each call starts from that layout's own
	 * contents.
	 */
	private void displayTabContent(){
		if(selectedTab == TAB_PREPARATION){
			
			LayoutInflater inflater = getActivity().getLayoutInflater();

			
			if(showPrepareTimeContainer){
				this.prepareTimeContainer.setVisibility(View.VISIBLE);
			}else{
				this.prepareTimeContainer.setVisibility(View.GONE);
			}
			
			ArrayList<RecipeStep> stepsList;
			
			// A missing steps list draws an empty preparation tab.
			if(recipe.getStepsList() != null)
				stepsList = recipe.getStepsList();
			else
				stepsList = new ArrayList<RecipeStep>();
			
			for(int i=0; i<stepsList.size(); i++){
				
				RecipeStep step = stepsList.get(i);
				
				TextView stepTV = (TextView) inflater.inflate(R.layout.view_tv_steps, tabItemContainer, false);
				// Steps are rendered as HTML with a trailing line break; for recipes with a
				// non-empty status the raw description plus a newline replaces that, so their text
				// is shown as typed.
				stepTV.setText(Html.fromHtml(step.getDescription() + "<br>"));
				if(recipe.getStatus() != null && !recipe.getStatus().isEmpty())
					stepTV.setText(step.getDescription() + "\n");
				
				tabItemContent.addView(stepTV);
				
				ArrayList<RecipeSubstep> substepsList = step.getSubstepsList();
				
				if(substepsList != null){
					for(int j=0; j<substepsList.size(); j++){
						
						RecipeSubstep substep = substepsList.get(j);
						
						// Images are added only for real sources; the literal string "null" counts
						// as absent too. Each is full width, parseDP(200) high with a parseDP(20)
						// bottom margin, centre-cropped and loaded asynchronously.
						if(substep.getImgSrc() != null && !substep.getImgSrc().isEmpty() && !substep.getImgSrc().equals("null")){
							
							ImageView stepIMG = new ImageView(getActivity());
							LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenManager.parseDP(200, getActivity()));
							imageLP.bottomMargin = ScreenManager.parseDP(20, getActivity());
							stepIMG.setScaleType(ImageView.ScaleType.CENTER_CROP);
							stepIMG.setLayoutParams(imageLP);
							
							tabItemContent.addView(stepIMG);
							
							ImageLoader.getInstance().displayImage(substep.getImgSrc(), stepIMG);
						}
					}
				}
			}
			
		}else if(selectedTab == TAB_INGREDIENTS){
			
			final LayoutInflater inflater = getActivity().getLayoutInflater();

			this.prepareTimeContainer.setVisibility(View.GONE);

			// The standard build shows "Per N persone", other builds N followed by the servings
			// string; any exception while setting it is ignored.
			TextView persons4TV = (TextView) tabItemContent.findViewById(R.id.persons_4_tv);
			persons4TV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
			try {
				if (getString(R.string.version).equals("standard")) {
					persons4TV.setText("Per " + recipe.getNumPersons() + " persone");
				} else {
					persons4TV.setText(recipe.getNumPersons() + " "
							+ getString(R.string.servings));
				}
			} catch (Exception e) {

			}

			shoppingCartIMG = (ImageView) tabItemContent.findViewById(R.id.shopping_cart_img);
			shoppingCartIMG.setOnClickListener(this);

			ArrayList<RecipeIngredient> ingredientsList = recipe.getIngredientsList();
			// Collects the ingredients added by row clicks during this drawing of the tab; all
			// rows share it and each redraw starts it empty.
			final ArrayList<RecipeIngredient> ingredientsListCopy = new ArrayList<RecipeIngredient>();

			if(ingredientsList != null){
				for(int i=0; i<ingredientsList.size(); i++){

					final RecipeIngredient ingredient = ingredientsList.get(i);
					View ingredientRow;

					// Tag entries get their own layout, the script font and no click handler.
					if(ingredient.isTag()){
						ingredientRow = inflater.inflate(R.layout.view_table_item_tag_ingrediedient, tabItemContent, false);
					}else{

						// Shading alternates by position in the full list, tags included: a tag at
						// 0 and ingredients at 1 and 2 give an odd row then an even row.
						if(i %2 == 0)
							ingredientRow = inflater.inflate(R.layout.view_table_item_ingredients_even, tabItemContent, false);
						else
							ingredientRow = inflater.inflate(R.layout.view_table_item_ingredients_odd, tabItemContent, false);

						// The icon reflects whether an entry with the same description is already
						// in shoppingList.
						if(checkShoppingListForIngredient(ingredient))
							((ImageView) ingredientRow.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.remove_list));
						else
							((ImageView) ingredientRow.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.add_list));

						ingredientRow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Toggle: a listed ingredient is removed from shoppingList and the
								// whole list is written back with replaceShoppingList; otherwise
								// it is added to ingredientsListCopy, that copy goes to
								// editShoppingList and shoppingList is reloaded from storage.
								if(checkShoppingListForIngredient(ingredient)){
									((ImageView) v.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.add_list));
									// Removes the stored entry with the same description, not this
									// row's own object.
									shoppingList.remove(getIngredientFromShoppingList(ingredient));
									ingredientsListCopy.remove(ingredient);
									SettingsManager.replaceShoppingList(getActivity(), shoppingList);
									Toast.makeText(getActivity(), "Ingrediente rimosso dalla lista della spesa", Toast.LENGTH_SHORT).show();
								}else{
									((ImageView) v.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.remove_list));
									ingredientsListCopy.add(ingredient);
									SettingsManager.editShoppingList(getActivity(), ingredientsListCopy);
									shoppingList = SettingsManager.getShoppingList(getActivity());
									Toast.makeText(getActivity(), "Ingrediente aggiunto alla lista della spesa", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					TextView nameTV = (TextView) ingredientRow.findViewById(R.id.name_tv);

					if(ingredient.isTag()){
						nameTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
					}else{
						nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					}

					nameTV.setText(Html.fromHtml(ingredient.getDescription()));

					tabItemContent.addView(ingredientRow);
				}
			}
		}else if(selectedTab == TAB_CALORIES){
			// Rows need both isOkCal and a loaded nutrition list; otherwise the layout's
			// not-available text is shown.
			if(recipe.isOkCal() &&  recipe.getNutritionalsList() != null && !recipe.getNutritionalsList().isEmpty()){
				
				LayoutInflater inflater = getActivity().getLayoutInflater();
	
				this.prepareTimeContainer.setVisibility(View.GONE);
	
				// Five fixed rows in this order; the switch below pairs each index with the recipe
				// total set in onRecipeNutritionalsLoaded.
				String[] nutritionalsValuesArray = {getString(R.string.kcal_tot), getString(R.string.proteins), getString(R.string.fats), getString(R.string.carbohydrates), getString(R.string.fibres)};
	
				for(int i=0; i<nutritionalsValuesArray.length; i++){
					View nutritionalRow;
	
					if(i%2 == 0){
						nutritionalRow = inflater.inflate(R.layout.view_table_item_calories_even, tabItemContent, false);
					}else{
						nutritionalRow = inflater.inflate(R.layout.view_table_item_calories_odd, tabItemContent, false);
					}
	
					TextView weightTV = (TextView) nutritionalRow.findViewById(R.id.weight_tv);
					weightTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					
					// The kcal row has no unit suffix, while the other four get " g".
					switch (i) {
					case 0:
						weightTV.setText(Html.fromHtml("<strong>" +recipe.getTotkCal()+"</strong>"));
						break;
					case 1:
						weightTV.setText(Html.fromHtml("<strong>" +recipe.getTotProteins()+"</strong>" +" g"));
						break;
					case 2:
						weightTV.setText(Html.fromHtml("<strong>" +recipe.getTotFats()+"</strong>"+" g"));
						break;
					case 3:
						weightTV.setText(Html.fromHtml("<strong>" +recipe.getTotCarbohydrates()+"</strong>"+" g"));
						break;
					case 4:
						weightTV.setText(Html.fromHtml("<strong>" +recipe.getTotFibers()+"</strong>"+" g"));
						break;
					}
	
					TextView nameTV = (TextView) nutritionalRow.findViewById(R.id.name_tv);
					nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					nameTV.setText(nutritionalsValuesArray[i]);
	
					tabItemContent.addView(nutritionalRow);
				}
			}else{
				this.prepareTimeContainer.setVisibility(View.GONE);
				this.ndCalTV = (TextView) tabItemContent.findViewById(R.id.nd_cal_tv);
				this.ndCalTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
				this.ndCalTV.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Redraws the tab area for selectedTab: tab bar background, highlight of the three headers, a
	 * fresh tab layout, then its rows. Called on tab clicks, after the cart adds every ingredient,
	 * and when steps arrive.
	 */
	private void makeSelectionOnTab(){
		if(selectedTab == TAB_PREPARATION){
			tabBar.setBackgroundResource(R.drawable.tb_recipe_preparation);
			switchPreparationTabSelection(true);
			switchIngredientsTabSelection(false);
			switchCaloriesTabSelection(false);
			inflateTabItem(R.layout.view_tab_item_preparation);
		}else if(selectedTab == TAB_INGREDIENTS){
			tabBar.setBackgroundResource(R.drawable.tb_recipe_ingredients);
			switchPreparationTabSelection(false);
			switchIngredientsTabSelection(true);
			switchCaloriesTabSelection(false);
			inflateTabItem(R.layout.view_tab_item_ingredients);
		}else if(selectedTab == TAB_CALORIES){
			tabBar.setBackgroundResource(R.drawable.tb_recipe_calories);
			switchPreparationTabSelection(false);
			switchIngredientsTabSelection(false);
			switchCaloriesTabSelection(true);
			inflateTabItem(R.layout.view_tab_item_calories);
		}
		
		displayTabContent();
	}
	/**
	 * Inflates without attaching and then replaces the container's children, so the container
	 * holds only the new layout and later findViewById calls in displayTabContent reach this copy.
	 */
	private void inflateTabItem(int layoutRes) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		tabItemContent = (ViewGroup) inflater.inflate(layoutRes, tabItemContainer, false);
		tabItemContainer.removeAllViews();
		tabItemContainer.addView(tabItemContent);
	}
	/**
	 * Also drives the time box and the tooltip fan, which belong to the preparation tab and are
	 * hidden whenever it is inactive.
	 */
	private void switchPreparationTabSelection(boolean active){
		if(active){
			preparationIMG.setImageResource(R.drawable.ic_preparation_light);
			preparationTV.setTextColor(getResources().getColor(R.color.text_light));
			minutesTV.setTextColor(getResources().getColor(R.color.text_light));
			minutesLabel.setTextColor(getResources().getColor(R.color.text_light));
			if(showPrepareTimeContainer){
				this.prepareTimeContainer.setVisibility(View.VISIBLE);
			}else{
				this.prepareTimeContainer.setVisibility(View.GONE);
			}
			this.tooltipsContainer.setVisibility(View.VISIBLE);
		}else{
			preparationIMG.setImageResource(R.drawable.ic_preparation_dark);
			preparationTV.setTextColor(getResources().getColor(R.color.text_dark));
			minutesTV.setTextColor(getResources().getColor(R.color.text_dark));
			minutesLabel.setTextColor(getResources().getColor(R.color.text_dark));
			this.tooltipsContainer.setVisibility(View.GONE);
		}
	}
	/**
	 * Switches icon and text colours of the ingredients header and of the servings figure in the
	 * page header.
	 */
	private void switchIngredientsTabSelection(boolean active){
		if(active){
			ingredientsIMG.setImageResource(R.drawable.ic_ingredients_light);
			ingredientsTV.setTextColor(getResources().getColor(R.color.text_light));
			personsTV.setTextColor(getResources().getColor(R.color.text_light));
			personsLabel.setTextColor(getResources().getColor(R.color.text_light));
		}else{
			ingredientsIMG.setImageResource(R.drawable.ic_ingredients_dark);
			ingredientsTV.setTextColor(getResources().getColor(R.color.text_dark));
			personsTV.setTextColor(getResources().getColor(R.color.text_dark));
			personsLabel.setTextColor(getResources().getColor(R.color.text_dark));
		}
	}
	/**
	 * Switches icon and text colours of the calories header and of the kcal figure in the page
	 * header.
	 */
	private void switchCaloriesTabSelection(boolean active){
		if(active){
			caloriesIMG.setImageResource(R.drawable.ic_calories_light);
			caloriesTV.setTextColor(getResources().getColor(R.color.text_light));
			kcaloriesTV.setTextColor(getResources().getColor(R.color.text_light));
			kcaloriesLabel.setTextColor(getResources().getColor(R.color.text_light));
		}else{
			caloriesIMG.setImageResource(R.drawable.ic_calories_dark);
			caloriesTV.setTextColor(getResources().getColor(R.color.text_dark));
			kcaloriesTV.setTextColor(getResources().getColor(R.color.text_dark));
			kcaloriesLabel.setTextColor(getResources().getColor(R.color.text_dark));
		}
	}
	/**
	 * Membership is decided by equal description alone, so the same text from another recipe
	 * counts as present; shoppingList must be loaded first.
	 */
	private boolean checkShoppingListForIngredient(RecipeIngredient ingredient){
		
		boolean toRet = false;
		
		for(RecipeIngredient ingredientShoppingList: shoppingList){
			if(ingredientShoppingList.getDescription().equals(ingredient.getDescription())){
				toRet = true;
				break;
			}
		}
		
		return toRet;
	}
	/**
	 * Returns the first stored entry with the same description, or null when none matches.
	 */
	private RecipeIngredient getIngredientFromShoppingList(RecipeIngredient ingredientToGet){
		for(RecipeIngredient ingredient: shoppingList){
			if(ingredient.getDescription().equals(ingredientToGet.getDescription())){
				return ingredient;
			}
		}
		
		return null;
	}
	
	/**
	 * Asks for confirmation and, when recipeList is non-empty, deletes this recipe from the menu
	 * given by idMenu and menuCourse; onPersonalRecipeDeletedFromMenu then refreshes the pager
	 * adapter. Cancel only closes the dialog.
	 */
	protected void onDeleteClick(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.attention));
		builder.setMessage(getString(R.string.delete_recipe_alert));
		builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(recipeList != null && !recipeList.isEmpty()){
					// Creates the handler here when displayContent has not yet done so.
					if(queryHandler == null)
						queryHandler = new DBQueryHandler();
					(new DBManager(getActivity(), queryHandler)).deletePersonalRecipeFromMenu(getActivity(), recipe, idMenu, menuCourse);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Receives the translation lookup started in onViewCreated. Errors are ignored, which leaves
	 * language null and keeps the translate dialog from opening.
	 */
	private class WSManagerHandler extends WSManagerAdapter{

		@Override
		public void onWSError(String methodName, String message) {

		}

		@Override
		public void onLanguagesForRecipeReceived(Language language) {
			super.onLanguagesForRecipeReceived(language);

			// Results arriving after the fragment is detached are dropped.
			if(getActivity() == null || !isAdded())
				return;

			RecipeDetailFragment.this.language = language;

			// The translate button is made visible only when a translation exists; otherwise its
			// visibility is left as laid out.
			if(language != null && language.isHasTranslation())
				tooltipTranslate.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Receives the DBManager callbacks and writes results into the shared recipe; most callbacks
	 * return at once when the view is gone, so late results do not touch destroyed views.
	 */
	private class DBQueryHandler extends DBQueryAdapter{
		
		@Override
		public void onRecipeStepsLoaded(ArrayList<RecipeStep> stepsList) {
			
			if(getView() == null)
				return;
			
			// Empty results keep any list the recipe already had; the tab is drawn either way, and
			// this is the first draw after onViewCreated.
			if(stepsList != null && stepsList.size() > 0)
				recipe.setStepsList(stepsList);
			
			makeSelectionOnTab();
		}
		
		@Override
		public void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> ingredientsList) {
			
			if(getView() == null)
				return;
			
			// Stored only; the ingredients tab shows them the next time it is drawn.
			if(ingredientsList != null && ingredientsList.size() > 0)
				recipe.setIngredientsList(ingredientsList);
			
		}
		
		@Override
		public void onWinesLoaded(ArrayList<Wine> winesList) {
			
			if(getView() == null)
				return;
			
			// A missing or empty list hides the wine icon and leaves the recipe's pairing list
			// unchanged.
			if(winesList != null && winesList.size() > 0){
				recipe.setPairingWinesList(winesList);
				wineIcon.setVisibility(View.VISIBLE);
			}else{
				wineIcon.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onRecipeNutritionalsLoaded(ArrayList<RecipeNutritional> nutritionalsList) {
			
			if(getView() == null)
				return;
			
			// Without data the header shows the nd string. Otherwise only the first entry is used,
			// and each value is cast to int, which drops any fraction before the header shows the
			// kcal total.
			if(nutritionalsList == null || nutritionalsList.isEmpty()){
				kcaloriesTV.setText(getString(R.string.nd));
				kcaloriesLabel.setVisibility(View.GONE);
			}else{
				recipe.setNutritionalsList(nutritionalsList);
				recipe.setTotkCal((int)nutritionalsList.get(0).getKcal());
				recipe.setTotProteins((int)nutritionalsList.get(0).getProteins());
				recipe.setTotFats((int)nutritionalsList.get(0).getFats());
				recipe.setTotCarbohydrates((int)nutritionalsList.get(0).getCarbohydrates());
				recipe.setTotFibers((int)nutritionalsList.get(0).getFibers());
				
				kcaloriesTV.setText(String.valueOf(recipe.getTotkCal()));
			}
		}

		@Override
		public void onRecipeNotesLoaded(ArrayList<RecipeNote> recipesList) {
			
			if(getView() == null)
				return;
			
			if(recipesList != null && recipesList.size() > 0)
				recipe.setNote(recipesList.get(0)); //only the first note is used
			
		}
		
		/**
		 * Flips the local favourite flag and icon relative to the state before the update, with a
		 * matching toast.
		 */
		@Override
		public void onFavouriteRecipeUpdated() {
			super.onFavouriteRecipeUpdated();
			
			if(!recipe.isFavourited()){
				recipe.setFavourited(true);
				favouriteBTN.setImageResource(R.drawable.ic_favourite_added);
				Toast.makeText(getActivity(), R.string.alert_favourite_added, Toast.LENGTH_SHORT).show();
			}else{
				recipe.setFavourited(false);
				favouriteBTN.setImageResource(R.drawable.ic_favourite);
				Toast.makeText(getActivity(), R.string.alert_favourite_removed, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onPersonalRecipeDeletedFromMenu() {
			super.onPersonalRecipeDeletedFromMenu();
			
			// When a pager adapter has been set, it reloads its recipe list.
			if(recipeDetailPagerAdapter != null)
				recipeDetailPagerAdapter.updateRecipeList();
		}
		
		/**
		 * Every failed query shows the same generic toast, as long as the view exists.
		 */
		@Override
		public void onQueryFailed(String queryName) {
			
			if(getView() == null)
				return;

			Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();

		}
	}
}
