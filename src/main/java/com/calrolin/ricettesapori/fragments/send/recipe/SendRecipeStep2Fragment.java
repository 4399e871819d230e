/*
 * Second step of a recipe submission flow. It reads the RecipeSend passed under the "recipe"
 * argument and fills fields for prep time, cook time, persons, a 1–3 difficulty and a growable
 * list of ingredient text rows. On the next button it writes these back into the same RecipeSend
 * and opens SendRecipeStep3Fragment with it. When the recipe has a community recipe id but no
 * ingredients, DBManager loads them and DBQueryHandler redraws the rows. ingredientsETList mirrors
 * the rows in ingredientsTable and is what checkFields and the next button read.
 */
package com.calrolin.ricettesapori.fragments.send.recipe;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeSend;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SendRecipeStep2Fragment extends RicetteSaporiFragment implements View.OnClickListener,View.OnTouchListener {

	/**
	 * Read when the view is created and written back before moving on; this same instance is put
	 * into the step-three arguments.
	 */
	private RecipeSend recipe;
	private EditText prepTimeET,cookTimeET,personsET;
	private TextView difficultyTV;
	private ImageView difficultyLowIMG,difficultyMediumIMG,difficultyHighIMG;
	private Button addIngredientBTN,nextBTN;
	private LinearLayout ingredientsTable;
	
	/**
	 * Difficulty 1 (low) to 3 (high), defaulting to low until the recipe or a touch on an image
	 * changes it.
	 */
	private int selectedDifficulty=1;
	/**
	 * One EditText per ingredient row, in display order; it stays null until showIngredients runs
	 * with a non-null list or the add button is pressed.
	 */
	private ArrayList<EditText> ingredientsETList;
	
	/**
	 * Set just before step three is opened, so onResume can tell the user has come back from it.
	 */
	private boolean toThirdStep=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getActivity().getWindow();

		// Inflate the main layout
		View rootView = inflater.inflate(R.layout.fragment_send_recipe_step_2, container, false);

		prepTimeET=(EditText)rootView.findViewById(R.id.prep_time_et);
		cookTimeET=(EditText)rootView.findViewById(R.id.cook_time_et);
		personsET=(EditText)rootView.findViewById(R.id.persons_et);

		difficultyTV=(TextView)rootView.findViewById(R.id.difficulty_tv);

		difficultyLowIMG=(ImageView)rootView.findViewById(R.id.difficulty_low_img);
		difficultyLowIMG.setOnTouchListener(this);
		difficultyMediumIMG=(ImageView)rootView.findViewById(R.id.difficulty_medium_img);
		difficultyMediumIMG.setOnTouchListener(this);
		difficultyHighIMG=(ImageView)rootView.findViewById(R.id.difficulty_high_img);
		difficultyHighIMG.setOnTouchListener(this);

		ingredientsTable=(LinearLayout)rootView.findViewById(R.id.ingredients_table);
		addIngredientBTN=(Button)rootView.findViewById(R.id.add_ingredient_btn);
		addIngredientBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		addIngredientBTN.setOnClickListener(this);

		nextBTN=(Button)rootView.findViewById(R.id.next_btn);
		nextBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		nextBTN.setOnClickListener(this);

		return rootView;
	}


	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// args comes from the parent class; the "recipe" entry must be present, since recipe is
		// used below without a null check.
		recipe=(RecipeSend)args.getSerializable("recipe");

		// Only fetches when the recipe has no ingredient list yet, so an existing list is kept;
		// the load reports back through DBQueryHandler, while showIngredients below draws whatever
		// list is present now.
		if(recipe.getCommunityRecipeId()!=null&&recipe.getIngredientsList()==null){
			new DBManager(getActivity(), new DBQueryHandler()).getPersonalRecipeIngredients(recipe.getCommunityRecipeId());
		}

		showIngredients();

		if(recipe.getDifficulty()!=null&&!recipe.getDifficulty().isEmpty()){
			// Difficulty is kept on the recipe as a string such as "2" and parsed back into the
			// int used by the selector.
			selectedDifficulty=Integer.parseInt(recipe.getDifficulty());
		}
		setLayoutForDifficulty();

		if(recipe.getPrepTime()!=null&&!recipe.getPrepTime().isEmpty()){
			// Saved times carry the unit added in onClick, e.g. "15 minutes"; splitting on the
			// first lowercase letter leaves "15 " and trim gives "15".
			prepTimeET.setText(recipe.getPrepTime().split("[a-z]")[0].trim());
		}

		if(recipe.getCookTime()!=null&&!recipe.getCookTime().isEmpty()){
			cookTimeET.setText(recipe.getCookTime().split("[a-z]")[0].trim());
		}

		if(recipe.getNumPersons()!=null&&!recipe.getNumPersons().isEmpty()){
			personsET.setText(recipe.getNumPersons());
		}
	}


	@SuppressLint("InflateParams")
	private void showIngredients(){

		// With no list, both the table and ingredientsETList are left as they are.
		if(recipe.getIngredientsList()!=null){

			LayoutInflater inflater=getActivity().getLayoutInflater();

			Iterator<RecipeIngredient> ingredientsIterator;
			RecipeIngredient ingredient;
			// The list and the table are rebuilt together so they stay in step; a second call
			// after the database load replaces the rows instead of appending to them.
			ingredientsETList=new ArrayList<EditText>();
			EditText ingredientET;
			ingredientsTable.removeAllViews();

			ingredientsIterator=recipe.getIngredientsList().iterator();
			while(ingredientsIterator.hasNext()){
				ingredient=ingredientsIterator.next();
				// The table is passed for layout params only; the row is attached by the addView
				// call below.
				ingredientET=(EditText)inflater.inflate(R.layout.view_list_item_recipe_send_ingredient,ingredientsTable,false);
				ingredientET.setText(ingredient.getDescription());
				ingredientsETList.add(ingredientET);
				ingredientsTable.addView(ingredientET);
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Close soft keyboard
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any field's window token serves, as all fields share this window.
		imm.hideSoftInputFromWindow(prepTimeET.getWindowToken(), 0);
	}


	@Override
	public void onResume() {
		super.onResume();

		// Go back when returning from the third step
		if(toThirdStep){
			toThirdStep=false;
			FragmentsManager.getInstance().goBack(getActivity());
		}
	}


	@Override
	protected void customizeActionBar() {
		super.customizeActionBar();

		// Change section title
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_send));

		// Right button
		((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_delete);
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);

		// Show action bar container
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}


	private void setLayoutForDifficulty(){

		// Any value other than 1–3 leaves the text and images unchanged.
		switch(selectedDifficulty){
		case 1:
			difficultyTV.setText(getString(R.string.difficulty_low));
			difficultyLowIMG.setImageResource(R.drawable.ic_difficulty_send_low);
			difficultyMediumIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			difficultyHighIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			break;
		case 2:
			difficultyTV.setText(getString(R.string.difficulty_medium));
			difficultyLowIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			difficultyMediumIMG.setImageResource(R.drawable.ic_difficulty_send_medium);
			difficultyHighIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			break;
		case 3:
			difficultyTV.setText(getString(R.string.difficulty_high));
			difficultyLowIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			difficultyMediumIMG.setImageResource(R.drawable.ic_difficulty_send_none);
			difficultyHighIMG.setImageResource(R.drawable.ic_difficulty_send_high);
			break;
		}
	}


	@Override
	public void onClick(View v) {

		if(v==addIngredientBTN){
			LayoutInflater inflater=getActivity().getLayoutInflater();
			EditText ingredientET;

			// Needed when no ingredient list was ever shown, such as a recipe that arrived without
			// one.
			if(ingredientsETList==null){
				ingredientsETList=new ArrayList<EditText>();
			}
			
			// The new row starts empty; empty rows are dropped when moving on.
			ingredientET=(EditText)inflater.inflate(R.layout.view_list_item_recipe_send_ingredient,ingredientsTable,false);
			ingredientsETList.add(ingredientET);
			ingredientsTable.addView(ingredientET);
		}
		else if(v==nextBTN){

			// Passes only with persons, both times and at least one non-blank ingredient row.
			if(checkFields()){
				recipe.setNumPersons(personsET.getText().toString());
				recipe.setPrepTime(prepTimeET.getText().toString()+" "+getString(R.string.minutes));
				recipe.setCookTime(cookTimeET.getText().toString()+" "+getString(R.string.minutes));
				// Total time is the sum of the two raw inputs, e.g. prep "15" and cook "30" give
				// "45", while the two fields above become "15 " and "30 " plus the minutes string.
				recipe.setTime(String.valueOf(Integer.valueOf(prepTimeET.getText().toString()).intValue()+Integer.valueOf(cookTimeET.getText().toString()).intValue()));
				recipe.setDifficulty(String.valueOf(selectedDifficulty));
				
				ArrayList<RecipeIngredient> ingredientsList=new ArrayList<RecipeIngredient>();
				RecipeIngredient ingredient;
				
				Iterator<EditText> ingredientsETListIterator=ingredientsETList.iterator();
				EditText ingredientET;
				
				while(ingredientsETListIterator.hasNext()){
					ingredientET=ingredientsETListIterator.next();
					// Blank rows are skipped; non-blank text is stored as typed, without trimming.
					if(!ingredientET.getText().toString().trim().isEmpty()){
						ingredient=new RecipeIngredient();
						ingredient.setDescription(ingredientET.getText().toString());
						ingredientsList.add(ingredient);
					}
				}
				
				// Replaces any list loaded from the database or received in the arguments.
				recipe.setIngredientsList(ingredientsList);
				
				Bundle args=new Bundle();
				args.putSerializable("recipe", recipe);
				
				Fragment frag=new SendRecipeStep3Fragment();
				frag.setArguments(args);
				
				// Set before navigating so that onResume, after step three is popped, also goes
				// back.
				toThirdStep=true;
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
			}
			else{
				Toast.makeText(getActivity(), R.string.alert_error_fields_missing, Toast.LENGTH_SHORT).show();
			}
		}
		else if(v==((MainActivity)getActivity()).getRightBTN()){
			FragmentsManager.getInstance().goBack(getActivity());
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(v==difficultyLowIMG){
			selectedDifficulty=1;
			setLayoutForDifficulty();
		}
		else if(v==difficultyMediumIMG){
			selectedDifficulty=2;
			setLayoutForDifficulty();
		}
		if(v==difficultyHighIMG){
			selectedDifficulty=3;
			setLayoutForDifficulty();
		}

		return true;
	}


	private boolean checkFields(){

		boolean res=false;
		
		// res stays false when any of the three fields is empty or no row list exists.
		if(!personsET.getText().toString().isEmpty()&&!prepTimeET.getText().toString().isEmpty()&&!cookTimeET.getText().toString().isEmpty()&&ingredientsETList!=null&&ingredientsETList.size()>=0){
			
			Iterator<EditText> ingredientsETListIterator=ingredientsETList.iterator();
			while(ingredientsETListIterator.hasNext()){
				// One non-blank row is enough, so the loop stops at the first one.
				if(!ingredientsETListIterator.next().getText().toString().trim().isEmpty()){
					res=true;
					break;
				}
			}
		}
		
		return res;
	}


	// -- Database manager query handler -------------------------------------------------------

	private class DBQueryHandler extends DBQueryAdapter{

		@Override
		public void onQueryFailed(String queryName) {
		}

		@Override
		public void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> list) {
			// The load can finish after the view is gone; getView is then null and the row views
			// must not be touched.
			if(getView()==null)
				return;

			// A null or empty result keeps whatever list the recipe already has, but the table is
			// still redrawn from it.
			if(list!=null&&list.size()>0){
				recipe.setIngredientsList(list);
			}
			showIngredients();
		}
	}


}
