/*
 * Shows one recipe fetched in a chosen language. onCreate maps the language code to a Locale and
 * passes it to MainActivity, onCreateView binds the header, icon bar and three tab buttons, and
 * onViewCreated asks WSManager for the recipe. The WSManagerHandler callback stores the response
 * in the recipe field, then displayContent fills the header and makeSelectionOnTab builds the
 * selected tab's content. Tab clicks call makeSelectionOnTab again, which inflates a fresh
 * tabItemContent each time. The shoppingList field mirrors the list kept by SettingsManager, and
 * ingredients are matched against it by description; onDestroyView clears the locale set in
 * onCreate.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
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

import com.calrolin.ricettesapori.activities.FullScreenImageActivity;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RecipeSubstep;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own click listener for the tabs, header views and action-bar buttons, and
 * onClick tells the source apart by comparing view identity.
 */
public class RecipeDetailTranslatedFragment extends RicetteSaporiFragment implements View.OnClickListener {

	/**
	 * When true, onCreateView enlarges MainActivity's content frame and customizeActionBar removes
	 * the action bar background; it is read from the arguments and defaults to true.
	 */
	private boolean resize = true;
	/**
	 * Values of selectedTab; makeSelectionOnTab and displayTabContent branch on them.
	 */
	private static final int TAB_PREPARATION = 0; 
	private static final int TAB_INGREDIENTS = 1; 
	private static final int TAB_CALORIES = 2; 
	
	private static final int SHARE_DIALOG_ID = 1;
	
	// Main Content
	private ScrollView scrollView;
	protected View abBG;
	private RecyclingImageView illustration;
	private ImageView recipeOverlay;
	private ImageButton playBTN;
	private TextView nameTV;
	private TextView difficultyTV;
	protected ImageButton shareBTN;
	/**
	 * In-memory copy of the persisted shopping list, reloaded from SettingsManager after each add
	 * so row icons match what is stored.
	 */
	private ArrayList<RecipeIngredient> shoppingList;
	
	// Tabs
	private FrameLayout tabItemContainer;
	/**
	 * Root of the layout of the tab shown now; inflateTabItem replaces it on every tab change, and
	 * displayTabContent both looks up views in it and appends rows to it.
	 */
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
	private TextView minutesTV;
	private TextView minutesLabel;
	private RelativeLayout prepareTimeContainer;
	private TextView prepareTimeTV;
	private TextView personsTV;
	private TextView personsLabel;
	private TextView kcaloriesTV;
	private TextView ndCalTV;
	private TextView kcaloriesLabel;
	private ImageView difficultyIcon;
	private ImageView recipeTypeIcon;
	private ImageView glutenFreeIcon;
	private ImageView veganIcon;
	private ImageView vegetarianIcon;
	private TextView regionTV;
	private ImageView shoppingCartIMG;
	private ImageView wineIcon;
	
	// Tooltips
	private FrameLayout tooltipsContainer;
	
	/**
	 * Stays null until onRecipeInLanguageReceived stores the response; displayContent and
	 * displayTabContent dereference it.
	 */
	protected Recipe recipe = null;
	/**
	 * Set by displayContent only when both preparation and cooking times are non-empty, and read
	 * whenever the preparation tab is shown.
	 */
	private boolean showPrepareTimeContainer = false;
	
	protected boolean ignoreOnDestroy = false;
	/**
	 * When true, no scroll listener is installed and the illustration is made shorter (178 instead
	 * of 125 in the parseDP height term).
	 */
	protected boolean ignoreScrollAnimation = false;
	
	/**
	 * Starts at TAB_PREPARATION, so the first build after the recipe arrives shows the preparation
	 * tab.
	 */
	private int selectedTab = 0;
	
	private MenuRecipeDetailFragment menuRecipeFragment = null;
	
	private String language = "";
	private String recipeId = "";
	
	/**
	 * Created once and kept, so a recreated view reuses the same callback object for its request.
	 */
	private WSManagerHandler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// language and recipeId come from the arguments and are sent unchanged in the request made
		// by onViewCreated.
		resize = args.getBoolean("resize", true);
		language = args.getString("language");
		recipeId = args.getString("recipe_id");
		Locale locale = null;
		// Maps app codes to ISO codes, e.g. "sp" to "es" and "po" to "pt"; any other code leaves
		// locale null, and that null is passed on as well, which is the same value onDestroyView
		// passes to reset it.
		if (language.equalsIgnoreCase("en"))
			locale = new Locale("en");
		else if (language.equalsIgnoreCase("sp"))
			locale = new Locale("es");
		else if (language.equalsIgnoreCase("po"))
			locale = new Locale("pt");
		else if (language.equalsIgnoreCase("ru"))
			locale = new Locale("ru");
		((MainActivity) getActivity()).setLocaleLang(locale);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
		
		// Must run with the same resize flag that customizeActionBar checks, so frame size and
		// action bar background change together.
		if (resize)
			((MainActivity)getActivity()).increaseContentFrame();
		
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		if (!ignoreScrollAnimation)
		{
			// Runs on each scroll change of the ScrollView and applies the computed alpha to the
			// action bar background view abBG.
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
			{
				@Override
				public void onScrollChanged()
				{
					int scrollY = scrollView.getScrollY();

					float alpha = 0.7f;
					if (scrollY > 0 && alpha < 0.7f)
						alpha = scrollY / 192f;

					abBG.setAlpha(alpha);
				}
			});
		}
			
		
		illustration = (RecyclingImageView) rootView.findViewById(R.id.illustration);
		recipeOverlay = (ImageView) rootView.findViewById(R.id.recipe_overlay);
		playBTN = (ImageButton) rootView.findViewById(R.id.recipe_play_btn);
		nameTV = (TextView) rootView.findViewById(R.id.name_tv);
		nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		difficultyTV = (TextView) rootView.findViewById(R.id.difficulty_tv);
		difficultyTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		tabItemContainer = (FrameLayout) rootView.findViewById(R.id.tab_item_container);
		tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar);
		preparationTab = (RelativeLayout) rootView.findViewById(R.id.preparation_tab);
		preparationTab.setOnClickListener(this);
		ingredientsTab = (RelativeLayout) rootView.findViewById(R.id.ingredients_tab);
		ingredientsTab.setOnClickListener(this);
		caloriesTab = (RelativeLayout) rootView.findViewById(R.id.calories_tab);
		caloriesTab.setOnClickListener(this);
		
		preparationIMG = (ImageView) rootView.findViewById(R.id.preparation_img);
		ingredientsIMG = (ImageView) rootView.findViewById(R.id.ingredients_img);
		caloriesIMG = (ImageView) rootView.findViewById(R.id.calories_img);
		
		preparationTV = (TextView) rootView.findViewById(R.id.preparation_tv);
		preparationTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		ingredientsTV = (TextView) rootView.findViewById(R.id.ingredients_tv);
		ingredientsTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		caloriesTV = (TextView) rootView.findViewById(R.id.calories_tv);
		caloriesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		minutesTV = (TextView) rootView.findViewById(R.id.minutes_tv);
		minutesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		prepareTimeContainer = (RelativeLayout) rootView.findViewById(R.id.prepare_time_container);
		prepareTimeTV = (TextView) rootView.findViewById(R.id.prepare_time_tv);
		prepareTimeTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		personsTV = (TextView) rootView.findViewById(R.id.persons_tv);
		personsTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		kcaloriesTV = (TextView) rootView.findViewById(R.id.kcalories_tv);
		kcaloriesTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		minutesLabel = (TextView) rootView.findViewById(R.id.minutes_label);
		minutesLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		personsLabel = (TextView) rootView.findViewById(R.id.persons_label);
		personsLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		kcaloriesLabel = (TextView) rootView.findViewById(R.id.kcalories_label);
		kcaloriesLabel.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		// Iconbar
		difficultyIcon = (ImageView) rootView.findViewById(R.id.difficulty_icon);
		recipeTypeIcon = (ImageView) rootView.findViewById(R.id.recipe_type_icon);
		glutenFreeIcon = (ImageView) rootView.findViewById(R.id.glutenfree_icon);
		veganIcon = (ImageView) rootView.findViewById(R.id.vegan_icon);
		vegetarianIcon = (ImageView) rootView.findViewById(R.id.vegetarian_icon);
		wineIcon = (ImageView) rootView.findViewById(R.id.wine_icon);
		regionTV = (TextView) rootView.findViewById(R.id.region_tv);
		regionTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		abBG = rootView.findViewById(R.id.ab_bg);
		
		RelativeLayout.LayoutParams illustrationLP;
		// The illustration fills the visible height less the tab bar and a fixed parseDP term;
		// e.g. with a visible height of 1920, a tab bar of 150 and parseDP(125) returning 375, it
		// is 1395 tall.
		if (!ignoreScrollAnimation)
			illustrationLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenManager.getVisibleScreenHeight(getActivity()) - (int) getResources().getDimension(R.dimen.tab_bar_height) - ScreenManager.parseDP(125, getActivity()));
		else
			illustrationLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenManager.getVisibleScreenHeight(getActivity()) - (int) getResources().getDimension(R.dimen.tab_bar_height)- ScreenManager.parseDP(178, getActivity()));
		// The overlay gets the same LayoutParams object, so it covers exactly the illustration
		// area it opens in full screen.
		illustration.setLayoutParams(illustrationLP);
		recipeOverlay.setLayoutParams(illustrationLP);
		
		recipeOverlay.setOnClickListener(this);
		
		tooltipsContainer = (FrameLayout) rootView.findViewById(R.id.tooltips_container);
		// The tooltip container is hidden on every view creation and never shown again here.
		tooltipsContainer.setVisibility(View.GONE);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Loaded before the request is sent, so the list is available when the ingredients rows
		// are built after the response.
		shoppingList = SettingsManager.getShoppingList(getActivity());
		
		if (handler == null)
			handler = new WSManagerHandler();
		
		// Asynchronous; the result arrives in WSManagerHandler, which fills the UI only if the
		// view still exists.
		new WSManager(handler).getRecipeInLanguage(language, recipeId);
		
	}
	
	@Override
	public void onDestroyView() {
		// Passes null to undo the locale set in onCreate once this view is gone.
		super.onDestroyView();
		((MainActivity) getActivity()).setLocaleLang(null);
	}
	
	@Override
	protected void customizeActionBar() {
		// The container is hidden while the buttons are reconfigured and shown again at the end;
		// the right button is hidden and the left button becomes a back arrow handled in onClick.
		if (resize)
			((MainActivity) getActivity()).setNoBG();
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.INVISIBLE);
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getSectionLabel().setVisibility(View.GONE);
		((MainActivity) getActivity()).getLeftBTN().setOnClickListener(this);
		((MainActivity) getActivity()).getLeftBTN().setImageResource(R.drawable.ic_back);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		
		// Action-bar buttons belong to MainActivity, so they are compared through its getters
		// rather than against fields of this fragment.
		if (v == ((MainActivity) getActivity()).getLeftBTN())
			getActivity().onBackPressed();
		else if (v == ((MainActivity) getActivity()).getRightBTN())
		{
			// The menu fragment receives the recipe as a serializable argument and is placed in
			// the secondary menu, which is then toggled open or closed.
			menuRecipeFragment = new MenuRecipeDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("recipe", recipe);
			menuRecipeFragment.setArguments(args);
			FragmentsManager.getInstance().setRightFragment((MainActivity) getActivity(), menuRecipeFragment);
			((MainActivity)getActivity()).toggleSecondaryMenuContent();
		}
		else if (v == preparationTab)
		{
			selectedTab = TAB_PREPARATION;
			makeSelectionOnTab();
		}
		else if (v == ingredientsTab)
		{
			selectedTab = TAB_INGREDIENTS;
			makeSelectionOnTab();
		}
		else if (v == caloriesTab)
		{
			selectedTab = TAB_CALORIES;
			makeSelectionOnTab();
		}
		else if (v == shoppingCartIMG)
		{
			// Tag rows (section headers) are skipped, so only real ingredients are handed to
			// editShoppingList.
			ArrayList<RecipeIngredient> ingredientForShopping = new ArrayList<RecipeIngredient>();
			for (RecipeIngredient ing : recipe.getIngredientsList()) {
				if (!ing.isTag()) {
					ingredientForShopping.add(ing);
				}
			}
			SettingsManager.editShoppingList(getActivity(), ingredientForShopping);
			Toast.makeText(getActivity(), R.string.alert_shopping_cart_ingredients_added, Toast.LENGTH_SHORT).show();
			// The list is reloaded and the tab rebuilt so each ingredient row's add/remove icon
			// reflects the stored list.
			shoppingList = SettingsManager.getShoppingList(getActivity());
			makeSelectionOnTab();

		}
		else if (v == shareBTN)
		{
			// The two flags are set before the share picker opens; they are shared with
			// MainActivity and the parent fragment.
			MainActivity.launchingActivity = true;
			isSharing = true;
			((MainActivity)getActivity()).showSharePicker(recipe.getId());
		}
		else if (v == recipeOverlay)
		{
			// The full-screen screen receives the recipe image source under the "imgUrl" key.
			Intent fullScreenImageIntent = new Intent(getActivity(), FullScreenImageActivity.class);
			fullScreenImageIntent.putExtra("imgUrl", recipe.getImgSrc());
			startActivity(fullScreenImageIntent);
		}
		else if (v == playBTN)
		{
			((MainActivity)getActivity()).openLinkIntent(getActivity(), recipe.getVideo());
		}
	}
	
	/**
	 * Appends the content of selectedTab to the freshly inflated tabItemContent; it needs recipe
	 * to be set and must run after inflateTabItem, or rows would land in the previous tab's
	 * layout.
	 */
	private void displayTabContent()
	{
		if (selectedTab == TAB_PREPARATION)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			
			if (showPrepareTimeContainer)
				prepareTimeContainer.setVisibility(View.VISIBLE);
			else
				prepareTimeContainer.setVisibility(View.GONE);
			
			ArrayList<RecipeStep> stepsList;
			// A missing steps list is treated as empty, so the tab then shows only its static
			// layout.
			if (recipe.getStepsList() != null)
				stepsList = recipe.getStepsList();
			else
				stepsList = new ArrayList<RecipeStep>();
			
			TextView stepTV;
			for (int i = 0; i < stepsList.size(); i++) {
				RecipeStep step = stepsList.get(i);
				stepTV = (TextView) inflater.inflate(R.layout.view_tv_steps, tabItemContainer, false);
				// Step text is parsed as HTML by default; when the recipe has a non-empty status
				// the same text is set again as plain text, so markup is shown literally.
				stepTV.setText(Html.fromHtml(step.getDescription() + "<br>"));
				
				
				if (recipe.getStatus() != null && !recipe.getStatus().isEmpty())
					stepTV.setText(step.getDescription() + "\n");
				
				tabItemContent.addView(stepTV);
				
				ArrayList<RecipeSubstep> substepsList = step.getSubstepsList();
				if (substepsList != null)
				{
					for (int j = 0; j < substepsList.size(); j++) {
						RecipeSubstep substep = substepsList.get(j);
						// A substep contributes a view only when its image source is non-null,
						// non-empty and not the literal "null"; substeps without an image add
						// nothing.
						if (substep.getImgSrc() != null && !substep.getImgSrc().isEmpty() && !substep.getImgSrc().equals("null"))
						{							
							ImageView stepIMG = new ImageView(getActivity());
							// Each image is 200dp tall with a 20dp bottom margin and is
							// center-cropped to the full row width.
							LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenManager.parseDP(200, getActivity()));
							imageLP.bottomMargin = ScreenManager.parseDP(20, getActivity());
							stepIMG.setScaleType(ImageView.ScaleType.CENTER_CROP);
							stepIMG.setLayoutParams(imageLP);
							tabItemContent.addView(stepIMG);
														
							ImageLoader.getInstance().displayImage(substep.getImgSrc(), stepIMG);
							
						}
					}
				}
				
			}
		}
		else if (selectedTab == TAB_INGREDIENTS)
		{
			LayoutInflater inflater = getActivity().getLayoutInflater();
			prepareTimeContainer.setVisibility(View.GONE);
			// persons_4_tv and shopping_cart_img are looked up in the ingredients layout inflated
			// just before, so this branch depends on that layout containing them.
			TextView persons4TV = (TextView) tabItemContent.findViewById(R.id.persons_4_tv);
			persons4TV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
			// Any exception while building the servings text is swallowed, leaving the view with
			// its layout text.
			try {
				
				persons4TV.setText(recipe.getNumPersons() + " " + getString(R.string.servings));
				
			} catch (Exception e) {
				
			}
			shoppingCartIMG = (ImageView) tabItemContent.findViewById(R.id.shopping_cart_img);
			shoppingCartIMG.setOnClickListener(this);
			
			ArrayList<RecipeIngredient> ingredientsList = recipe.getIngredientsList();
			// Starts empty on each rebuild of the tab; the inner click handlers share it through
			// the final reference.
			final ArrayList<RecipeIngredient> ingredientsListCopy = new ArrayList<RecipeIngredient>();
			
			if (ingredientsList != null)
			{
				View ingredientRow;
				TextView nameTV;
				
				for (int i = 0; i < ingredientsList.size(); i++) {
					final RecipeIngredient ingredient = ingredientsList.get(i);
					
					if (ingredient.isTag())
						ingredientRow = inflater.inflate(R.layout.view_table_item_tag_ingrediedient, tabItemContent, false);
					else
					{
						// Parity uses the index in the whole list, tags included; e.g. a tag at 0
						// followed by two ingredients gives the odd layout at 1 and the even
						// layout at 2.
						if (i % 2 == 0)
							ingredientRow = inflater.inflate(R.layout.view_table_item_ingredients_even, tabItemContent, false);
						else
							ingredientRow = inflater.inflate(R.layout.view_table_item_ingredients_odd, tabItemContent, false);
						
						// The icon shows "remove" when an entry with the same description is
						// already on the shopping list and "add" otherwise.
						if(checkShoppingListForIngredient(ingredient)){
							((ImageView) ingredientRow.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.remove_list));
						}else{			
							((ImageView) ingredientRow.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.add_list));
						}
												
						ingredientRow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// add or remove to shopping list
								if(checkShoppingListForIngredient(ingredient)){
									((ImageView) v.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.add_list));
									// Removes the stored entry whose description matches; the
									// lookup returns null when none matches.
									shoppingList.remove(getIngredientFromShoppingList(ingredient));
									ingredientsListCopy.remove(ingredient);
									// replaceShoppingList stores the whole in-memory list, unlike
									// the add path which passes only the ingredients added in this
									// tab.
									SettingsManager.replaceShoppingList(getActivity(), shoppingList);
									Toast.makeText(getActivity(), "Ingrediente rimosso dalla lista della spesa", Toast.LENGTH_SHORT).show();
								}else{
									((ImageView) v.findViewById(R.id.add_button)).setImageDrawable(getResources().getDrawable(R.drawable.remove_list));
									// The copy holds the ingredients added since this tab was built
									// and still on the list; it is passed to editShoppingList on each add.
									ingredientsListCopy.add(ingredient);
									SettingsManager.editShoppingList(getActivity(), ingredientsListCopy);
									// Reloaded so later description checks in this tab see the
									// stored result of the add.
									shoppingList = SettingsManager.getShoppingList(getActivity());
									Toast.makeText(getActivity(), "Ingrediente aggiunto alla lista della spesa", Toast.LENGTH_SHORT).show();
								}
								
							}
						});

					}
					
					nameTV = (TextView) ingredientRow.findViewById(R.id.name_tv);
					if (ingredient.isTag())
						nameTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
					else
						nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					// Ingredient text is HTML; tags use the script font, ingredients the regular
					// one.
					nameTV.setText(Html.fromHtml(ingredient.getDescription()));
					
					tabItemContent.addView(ingredientRow);
					
					
				}
			}
		}		
		else if (selectedTab == TAB_CALORIES)
		{	
			// Rows are built only when the nutrition flag is set and the list is non-empty; both
			// are set together by onRecipeInLanguageReceived.
			if (recipe.isOkCal() && recipe.getNutritionalsList() != null && !recipe.getNutritionalsList().isEmpty())
			{
				LayoutInflater inflater = getActivity().getLayoutInflater();
				prepareTimeContainer.setVisibility(View.GONE);
	
				// The five label strings fix the row order; the switch below maps the same index
				// to the matching total, e.g. index 2 gives the fats label and getTotFats.
				String[] nutritionalsValuesArray = {getString(R.string.kcal_tot), getString(R.string.proteins), getString(R.string.fats), getString(R.string.carbohydrates), getString(R.string.fibres)};
	
				View nutritionalRow;
				TextView weightTV;
				TextView nameTV;
	
				for (int i=0; i < nutritionalsValuesArray.length; i++) 
				{
	
					if (i % 2 == 0)
						nutritionalRow = inflater.inflate(R.layout.view_table_item_calories_even, tabItemContent, false);
					else
						nutritionalRow = inflater.inflate(R.layout.view_table_item_calories_odd, tabItemContent, false);
					
					weightTV = (TextView) nutritionalRow.findViewById(R.id.weight_tv);
					weightTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					switch (i) {
	
					case 0:
						// Totals are shown in bold; calories carry no unit, while proteins, fats,
						// carbohydrates and fibres are followed by " g".
						weightTV.setText(Html.fromHtml("<strong>" + recipe.getTotkCal() + "</strong>"));
						break;
	
					case 1:
						weightTV.setText(Html.fromHtml("<strong>" + recipe.getTotProteins() + "</strong> g"));
						break;
	
					case 2:
						weightTV.setText(Html.fromHtml("<strong>" + recipe.getTotFats() + "</strong> g"));
						break;
					case 3:
						weightTV.setText(Html.fromHtml("<strong>" + recipe.getTotCarbohydrates() + "</strong> g"));
						break;
					case 4:
						weightTV.setText(Html.fromHtml("<strong>" + recipe.getTotFibers() + "</strong> g"));
						break;
					default:
						break;
					}
					nameTV = (TextView) nutritionalRow.findViewById(R.id.name_tv);
					nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
					nameTV.setText(nutritionalsValuesArray[i]);
	
					tabItemContent.addView(nutritionalRow);
				}
			}
			else
			{
				prepareTimeContainer.setVisibility(View.GONE);
				// Without nutrition data the tab only reveals its "not available" label; ndCalTV
				// is looked up anew in each freshly inflated layout.
				ndCalTV = (TextView) tabItemContent.findViewById(R.id.nd_cal_tv);
				ndCalTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
				ndCalTV.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * Marks one tab light and the other two dark, swaps in that tab's layout and fills it; the
	 * inflate step must come before displayTabContent, which writes into tabItemContent.
	 */
	private void makeSelectionOnTab()
	{

		if (selectedTab == TAB_PREPARATION)
		{
			tabBar.setBackgroundResource(R.drawable.tb_recipe_preparation);
			switchPreparationTabSelection(true);
			switchIngredientsTabSelection(false);
			switchCaloriesTabSelection(false);
			inflateTabItem(R.layout.view_tab_item_preparation);
		} 
		else if (selectedTab == TAB_INGREDIENTS)
		{
			tabBar.setBackgroundResource(R.drawable.tb_recipe_ingredients);
			switchPreparationTabSelection(false);
			switchIngredientsTabSelection(true);
			switchCaloriesTabSelection(false);
			inflateTabItem(R.layout.view_tab_item_ingredients);
		} 
		else if (selectedTab == TAB_CALORIES)
		{
			tabBar.setBackgroundResource(R.drawable.tb_recipe_calories);
			switchPreparationTabSelection(false);
			switchIngredientsTabSelection(false);
			switchCaloriesTabSelection(true);
			inflateTabItem(R.layout.view_tab_item_calories);
		} 

		displayTabContent();	

	}
	
	private void inflateTabItem(int layoutRes)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with the container as parent but not attached, so it gets the container's
		// layout params; the old content is removed only after the new view exists.
		tabItemContent = (ViewGroup) inflater.inflate(layoutRes, tabItemContainer, false);
		tabItemContainer.removeAllViews();
		tabItemContainer.addView(tabItemContent);

	}
	
	private void switchPreparationTabSelection(boolean active)
	{	
		// The selected preparation tab also shows the prepare time box when both times are known;
		// the deselected branch leaves it alone, because the other tabs hide it in
		// displayTabContent.
		if (active)
		{
			preparationIMG.setImageResource(R.drawable.ic_preparation_light);
			preparationTV.setTextColor(getResources().getColor(R.color.text_light));
			minutesTV.setTextColor(getResources().getColor(R.color.text_light));
			minutesLabel.setTextColor(getResources().getColor(R.color.text_light));
			
			if (showPrepareTimeContainer)
				prepareTimeContainer.setVisibility(View.VISIBLE);
			else
				prepareTimeContainer.setVisibility(View.GONE);
		}
		else
		{
			preparationIMG.setImageResource(R.drawable.ic_preparation_dark);
			preparationTV.setTextColor(getResources().getColor(R.color.text_dark));
			minutesTV.setTextColor(getResources().getColor(R.color.text_dark));
			minutesLabel.setTextColor(getResources().getColor(R.color.text_dark));
			
		}

	}

	/**
	 * Same light/dark switch as the preparation tab, applied to the servings count and its label.
	 */
	private void switchIngredientsTabSelection(boolean active)
	{
		if (active)
		{
			ingredientsIMG.setImageResource(R.drawable.ic_ingredients_light);
			ingredientsTV.setTextColor(getResources().getColor(R.color.text_light));
			personsTV.setTextColor(getResources().getColor(R.color.text_light));
			personsLabel.setTextColor(getResources().getColor(R.color.text_light));
			
		}
		else
		{
			ingredientsIMG.setImageResource(R.drawable.ic_ingredients_dark);
			ingredientsTV.setTextColor(getResources().getColor(R.color.text_dark));
			personsTV.setTextColor(getResources().getColor(R.color.text_dark));
			personsLabel.setTextColor(getResources().getColor(R.color.text_dark));
			
		}
	}

	/**
	 * Same light/dark switch, applied to the calorie count and its label.
	 */
	private void switchCaloriesTabSelection(boolean active)
	{
		if (active)
		{
			caloriesIMG.setImageResource(R.drawable.ic_calories_light);
			caloriesTV.setTextColor(getResources().getColor(R.color.text_light));
			
			kcaloriesTV.setTextColor(getResources().getColor(R.color.text_light));
			
			kcaloriesLabel.setTextColor(getResources().getColor(R.color.text_light));
			
		}
		else
		{
			caloriesIMG.setImageResource(R.drawable.ic_calories_dark);
			caloriesTV.setTextColor(getResources().getColor(R.color.text_dark));
			
			kcaloriesTV.setTextColor(getResources().getColor(R.color.text_dark));
			
			kcaloriesLabel.setTextColor(getResources().getColor(R.color.text_dark));
			
		}
	}
	
	/**
	 * Linear scan comparing descriptions with equals, so two different ingredient objects with the
	 * same text count as the same item; an empty list yields false.
	 */
	private boolean checkShoppingListForIngredient(RecipeIngredient ingredient){
		boolean toRet = false;
		for (RecipeIngredient ingredientShoppingList :shoppingList) {
			if(ingredientShoppingList.getDescription().equals(ingredient.getDescription())){
				toRet = true;
				break;
			}
		}
		
		return toRet;
	}
	
	/**
	 * Returns the first stored entry whose description matches, or null when none does.
	 */
	private RecipeIngredient getIngredientFromShoppingList(RecipeIngredient ingredientToGet){
		for (RecipeIngredient ingredient: shoppingList) {
			if(ingredient.getDescription().equals(ingredientToGet.getDescription())){
				return ingredient;
			}
		}
		return null;
	}
		
	/**
	 * Callbacks may arrive after the view is destroyed, so each one returns early when getView()
	 * is null.
	 */
	private class WSManagerHandler extends WSManagerAdapter
	{
		@Override
		public void onWSError(String methodName, String message) {
			if (getView() == null)
				return;
			// Only a generic error toast is shown; the recipe stays null and no tab is built.
			Toast.makeText(getActivity(), getString(R.string.ws_error_generic), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public void onRecipeInLanguageReceived(HashMap<String, Object> recipe) {
			super.onRecipeInLanguageReceived(recipe);
			if (getView() == null)
				return;
			
			RecipeDetailTranslatedFragment.this.recipe = (Recipe) recipe.get("recipe");
			// Ingredients, steps and nutrition arrive under separate map keys and are attached to
			// the recipe only when present.
			if (recipe.get("recipe_ingredients") != null)
				RecipeDetailTranslatedFragment.this.recipe.setIngredientsList((ArrayList<RecipeIngredient>) recipe.get("recipe_ingredients"));
			if (recipe.get("recipe_steps") != null)
				RecipeDetailTranslatedFragment.this.recipe.setStepsList((ArrayList<RecipeStep>) recipe.get("recipe_steps"));
			if (recipe.get("recipe_info") != null)
			{
				ArrayList<RecipeNutritional> nutritionalsList = (ArrayList<RecipeNutritional>) recipe.get("recipe_info");
				if (!nutritionalsList.isEmpty())
				{
					// Totals are read from the first nutrition entry only and cast to int; a
					// fractional value is truncated, e.g. 245.8 becomes 245.
					RecipeDetailTranslatedFragment.this.recipe.setNutritionalsList(nutritionalsList);
					RecipeDetailTranslatedFragment.this.recipe.setOkCal(true);
					
					RecipeDetailTranslatedFragment.this.recipe.setTotkCal((int)nutritionalsList.get(0).getKcal());
					RecipeDetailTranslatedFragment.this.recipe.setTotProteins((int)nutritionalsList.get(0).getProteins());
					RecipeDetailTranslatedFragment.this.recipe.setTotFats((int)nutritionalsList.get(0).getFats());
					RecipeDetailTranslatedFragment.this.recipe.setTotCarbohydrates((int)nutritionalsList.get(0).getCarbohydrates());
					RecipeDetailTranslatedFragment.this.recipe.setTotFibers((int)nutritionalsList.get(0).getFibers());
					RecipeDetailTranslatedFragment.this.kcaloriesTV.setText(String.valueOf(RecipeDetailTranslatedFragment.this.recipe.getTotkCal()));
				}
				else
				{
					// An empty nutrition list shows the "not available" text and hides the kcal
					// label; when the key is absent the header keeps its layout values.
					RecipeDetailTranslatedFragment.this.kcaloriesTV.setText(getString(R.string.nd));
					RecipeDetailTranslatedFragment.this.kcaloriesLabel.setVisibility(View.GONE);
				}					
			}
			
			// displayContent must run first because it sets showPrepareTimeContainer, which the
			// preparation tab built next reads.
			displayContent();
			makeSelectionOnTab();
		}
	}
	
	/**
	 * Fills the header and icon bar from recipe; it is called once per received response, before
	 * the tab is built.
	 */
	private void displayContent() {
		
		// A status of "3" with an image source lacking "http" is treated as a local file path and
		// loaded by Picasso; anything else goes to the Universal Image Loader as a URL.
		if (recipe.getStatus() != null && recipe.getStatus().equals("3") && !recipe.getImgSrc().toLowerCase().contains("http"))
		{
			// The cache setting decides whether Picasso may use its memory and network caches;
			// both branches resize to screen width minus 5dp by 275dp and center-crop.
			if (SettingsManager.getChache(getActivity()))	{
				Picasso.with(getActivity()).
				load(new File(recipe.getImgSrc())).
				resize(ScreenManager.getScreenWidth(getActivity()) - ScreenManager.parseDP(5, getActivity()), ScreenManager.parseDP(275, getActivity())).
				centerCrop().	
				into(illustration);				
			}
			else	{
				Picasso.with(getActivity()).
				load(new File(recipe.getImgSrc())).
				memoryPolicy(MemoryPolicy.NO_CACHE).
				networkPolicy(NetworkPolicy.NO_CACHE).
				resize(ScreenManager.getScreenWidth(getActivity()) - ScreenManager.parseDP(5, getActivity()), ScreenManager.parseDP(275, getActivity())).
				centerCrop().
				into(illustration);			
			}
		}
		else {
			ImageLoader.getInstance().displayImage(recipe.getImgSrc(), illustration);
		}
		
		// HTML in the name is converted to plain text before upper-casing, so markup never shows
		// in the title.
		nameTV.setText(Html.fromHtml(recipe.getName()).toString().toUpperCase());
		minutesTV.setText(recipe.getTime());
		personsTV.setText(recipe.getNumPersons());
		
		if (recipe.getPrepTime() != null && recipe.getCookTime() != null && !recipe.getPrepTime().isEmpty() && !recipe.getCookTime().isEmpty())
		{
			// Produces two lines, preparation then cooking, each with its localized label.
			prepareTimeTV.setText(getString(R.string.preparation) + ": " + recipe.getPrepTime() + "\n" + getString(R.string.cooking) + ": " + recipe.getCookTime());
			showPrepareTimeContainer = true;
		}
		else
			showPrepareTimeContainer = false;
		
		Context context = getActivity();
		String difficulty = recipe.getDifficulty().toLowerCase();
		// The drawable is found by name, e.g. difficulty "Easy" looks up difficult_icon_easy;
		// getIdentifier returns 0 when no such resource exists.
		difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("difficult_icon_" + difficulty, "drawable", context.getPackageName()) , null));
		
		// Recipe Type Icon
		if (recipe.getCourse() != null)
		{
			recipeTypeIcon.setVisibility(View.VISIBLE);
			try
			{
				// A numeric course is used as a key into MainActivity.categories to name the icon;
				// a non-numeric one throws NumberFormatException and falls to the catch.
				Integer course = Integer.valueOf(recipe.getCourse());
				recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_" + MainActivity.categories.get(course), "drawable", context.getPackageName()) , null));
			}
			catch (Exception e)
			{
				// Spaces become underscores and letters lower-case, e.g. "Main Course" looks up
				// recipe_icon_main_course; if that lookup throws, the icon is hidden.
				String course = recipe.getCourse().replaceAll(" ", "_").toLowerCase();
				try
				{
					recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_" + course, "drawable", context.getPackageName()) , null));
				}
				catch (Exception e1)
				{
					recipeTypeIcon.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			recipeTypeIcon.setVisibility(View.GONE);
		}
		
		// Vegan Icon
		if (recipe.isVegan())
			veganIcon.setVisibility(View.VISIBLE);
		else
			veganIcon.setVisibility(View.GONE);
		
		// Vegetarian Icon
		if (recipe.isVegetarian())
			vegetarianIcon.setVisibility(View.VISIBLE);
		else
			vegetarianIcon.setVisibility(View.GONE);
		
		// Gluten free Icon
		if (recipe.isNoGlut())
			glutenFreeIcon.setVisibility(View.VISIBLE);
		else
			glutenFreeIcon.setVisibility(View.GONE);
		
		// Region label
		if (recipe.getRegion() != null && !recipe.getRegion().isEmpty() && MainActivity.regions != null)
		{
			// The region is parsed as an integer; 0 hides the label, any other id is looked up in
			// MainActivity.regions with hyphens turned into spaces, e.g. "north-east" shows as
			// "north east".
			Integer regionID = Integer.valueOf(recipe.getRegion());
			if (regionID == 0)
				regionTV.setVisibility(View.GONE);
			else
			{
				regionTV.setVisibility(View.VISIBLE);
				regionTV.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
			}
		}
		else
			regionTV.setVisibility(View.GONE);
		
		// The play button is made visible and clickable only for a non-empty video link; otherwise
		// its visibility is left as the layout sets it.
		if (recipe.getVideo() != null && !recipe.getVideo().isEmpty())
		{
			playBTN.setVisibility(View.VISIBLE);
			playBTN.setOnClickListener(this);
		}
	}

	
}
