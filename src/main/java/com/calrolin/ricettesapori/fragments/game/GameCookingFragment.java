/*
 * Runs a quiz in which the player reads a recipe's ingredient list and picks that recipe from four
 * picture cards. initGame asks DBManager for random recipes, and DBQueryHandler's callbacks split
 * them into answers and other cards. Each round then requests the ingredients of the current
 * answer, fills the cards in showNextAnswer and waits for a click. A click shows a stamp whose
 * chained animations, a one-second pause and the card exit end by calling getNextIngredientList,
 * which starts the next round or, once currentAnswer reaches itemsToGuess, calls endGame to open
 * GameResultFragment. The fields currentAnswer, correctAnswers, wrongRecipeIndex, correctPosition
 * and correctButton carry the round state across these asynchronous steps.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SoundManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.utils.ScreenManager;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class GameCookingFragment extends RicetteSaporiFragment implements OnClickListener {
	
	private View rootView;
	
	private TextView ingredientsTV;
	private ViewGroup answerIndicatorLayout;
	
	private ImageView stampIMG;
	
	private TranslateAnimation leftButtonExitAnimation;
	private TranslateAnimation rightButtonExitAnimation;
	private TranslateAnimation leftButtonEnterAnimation;
	private TranslateAnimation rightButtonEnterAnimation;
	private ScaleAnimation scaleOver;
	private ScaleAnimation resize;
	
	/**
	 * The card holding the answer in the current round; onClick compares the clicked view to it by
	 * identity.
	 */
	private RelativeLayout correctButton;
	/**
	 * Slot 0 to 3 of the answer. showNextAnswer hides the stamp at the old value before drawing a
	 * new one, so the starting 0 covers the first round.
	 */
	private int correctPosition = 0;
	
	private DBQueryHandler queryHandler;
	
	private ArrayList<Recipe> recipeList;
	private ArrayList<Recipe> wrongRecipeList;
	
	/**
	 * Set in onRecipesLoaded to at most 5, keeping at least one other recipe. The other-recipe
	 * list needs itemsToGuess * 3 entries, and a shorter list is reused.
	 */
	private int itemsToGuess = 5;
	/**
	 * Index into recipeList of the round in play, and also the tag of that round's dot in
	 * answerIndicatorLayout.
	 */
	private int currentAnswer;
	private int correctAnswers;
	/**
	 * Next position in wrongRecipeList; startGame sets it back to 0.
	 */
	private int wrongRecipeIndex = 0;
	
	private Random rndGenerator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_game_cooking, container, false);
		
		ingredientsTV = (TextView) rootView.findViewById(R.id.ingredients_tv);
		// Lets a long ingredient list scroll inside its TextView.
		ingredientsTV.setMovementMethod(new ScrollingMovementMethod());
		
		answerIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.answer_indicator_layout);
		
		// The animations are built once here and reused every round; their listeners form the
		// chain that moves the game forward.
		initAnimation();
		rndGenerator = new Random();
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each onStart runs initGame, which requests a fresh set of recipes and so begins a new
		// game.
		initGame();
	}

	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.game_cooking));
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	private void initAnimation() {
		// Distance that carries a card off screen: twice ScreenManager.parseDP(40, ...) plus half
		// the screen width. If parseDP returned 80 and the width were 1080, the delta would be 160
		// + 540 = 700.
		int exitDelta = ScreenManager.parseDP(40, RicetteSaporiApplication.getApplication())*2 + ScreenManager.getScreenWidth(RicetteSaporiApplication.getApplication())/2;
		
		leftButtonExitAnimation = new TranslateAnimation(0, -exitDelta, 0, 0);
		leftButtonExitAnimation.setDuration(200);
		leftButtonExitAnimation.setFillAfter(true);
		// The left exit has no end action; the right exit, started in the same step, is the one
		// that continues the game.
		leftButtonExitAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		rightButtonExitAnimation = new TranslateAnimation(0, exitDelta, 0, 0);
		rightButtonExitAnimation.setDuration(200);
		rightButtonExitAnimation.setFillAfter(true);
		rightButtonExitAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Ends the round's exit by loading the next round's ingredients, or by ending the
				// game once currentAnswer has reached itemsToGuess.
				getNextIngredientList();
			}
		});
		
		leftButtonEnterAnimation = new TranslateAnimation(-exitDelta, 0, 0, 0);
		leftButtonEnterAnimation.setDuration(200);
		leftButtonEnterAnimation.setFillAfter(true);
		
		rightButtonEnterAnimation = new TranslateAnimation(exitDelta, 0, 0, 0);
		rightButtonEnterAnimation.setDuration(200);
		rightButtonEnterAnimation.setFillAfter(true);
		
		// Jumps the stamp to 2.5 times its size around its centre in 1 ms, so it appears large
		// before resize settles it.
		scaleOver = new ScaleAnimation(1, 2.5f, 1, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOver.setDuration(1);
		scaleOver.setFillAfter(true);
		scaleOver.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				stampIMG.startAnimation(resize);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		
		// Shrinks the stamp from 2.5 to its normal size over 300 ms; the overshoot interpolator
		// makes it pass 1 and spring back.
		resize = new ScaleAnimation(2.5f, 1, 2.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		resize.setDuration(300);
		resize.setFillAfter(true);
		resize.setInterpolator(new OvershootInterpolator());
		resize.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Leaves the stamp and the revealed title on screen for 1000 ms before the cards
				// leave.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startButtonsExitAnimation();
					}
					
				}, 1000);
			}
		});
	}
	
	private void initGame() {
		// Tags recipe_container_0 to recipe_container_3 name the four cards; the image_, title_
		// and stamp_ views use the same digit suffix.
		for (int i = 0; i < 4; i++) {
			String tag = "recipe_container_" + i;
			View view = rootView.findViewWithTag(tag);
			view.setOnClickListener(this);
		}
		
		queryHandler = new DBQueryHandler();
		// Asks for 20 random recipes; the result arrives in DBQueryHandler.onRecipesLoaded, which
		// calls startGame.
		new DBManager(getActivity(), queryHandler).getRandomRecipes(20);
	}
	
	private void startGame() {
		// Resets the counters so a game started again begins at round 0 with no score.
		correctAnswers = 0;
		currentAnswer = 0;
		wrongRecipeIndex = 0;
		
		setAnswerIndicatorLayout();
		getNextIngredientList();
	}
	
	private void getNextIngredientList() {
		// currentAnswer is raised in startButtonsExitAnimation before this runs, so with 5 items
		// the rounds use indices 0 to 4 and the sixth call ends the game.
		if (currentAnswer==itemsToGuess) {
			endGame();
		}
		else {
			// The ingredients come back in onRecipeIngredientsLoaded, which sets the text and then
			// calls showNextAnswer.
			new DBManager(getActivity(), queryHandler).getRecipeRawIngredients(recipeList.get(currentAnswer).getId());
		}
	}
	
	private void showNextAnswer() {
		((ImageView)rootView.findViewWithTag("stamp_" + correctPosition)).setVisibility(View.INVISIBLE);
		
		// Picks the answer's slot; each of the other three slots takes the next other recipe in
		// turn.
		correctPosition = rndGenerator.nextInt(4);
		
		int i;
		for (i = 0; i < 4; i++) {
			if (i==correctPosition) {
				// skipMemoryCache stops Picasso from reusing an image from its memory cache.
				Picasso.with(getActivity()).load(recipeList.get(currentAnswer).getImgSrc()).skipMemoryCache().into(((ImageView)rootView.findViewWithTag("image_" + i)));
				((TextView)rootView.findViewWithTag("title_" + i)).setText(recipeList.get(currentAnswer).getName());
				// Kept so onClick can tell the answer's card from the rest.
				correctButton = (RelativeLayout)rootView.findViewWithTag("recipe_container_" + i);
			}
			else {
				// Advances 3 per round, so after 5 rounds it has used indices 0 to 14; a shorter list
				// starts over.
				Picasso.with(getActivity()).load(wrongRecipeList.get(wrongRecipeIndex % wrongRecipeList.size()).getImgSrc()).skipMemoryCache().into(((ImageView)rootView.findViewWithTag("image_" + i)));
				((TextView)rootView.findViewWithTag("title_" + i)).setText(wrongRecipeList.get(wrongRecipeIndex % wrongRecipeList.size()).getName());
				wrongRecipeIndex++;
			}
		}
		
		// Cards 0 and 2 slide in from the left and 1 and 3 from the right, the reverse of their
		// exits.
		rootView.findViewWithTag("recipe_container_" + 0).startAnimation(leftButtonEnterAnimation);
		rootView.findViewWithTag("recipe_container_" + 2).startAnimation(leftButtonEnterAnimation);
		rootView.findViewWithTag("recipe_container_" + 1).startAnimation(rightButtonEnterAnimation);
		rootView.findViewWithTag("recipe_container_" + 3).startAnimation(rightButtonEnterAnimation);
		
		//Set the click listener to all the recipes
		for (i = 0; i < 4; i++) {
			// Clicks were removed in onClick and come back only once the new cards are set, so one
			// answer is taken per round.
			String tag = "recipe_container_" + i;
			View view = rootView.findViewWithTag(tag);
			view.setOnClickListener(this);
		}
	}
	
	private void endGame() {
		// Divides in float, so 3 of 5 gives 60 rather than the integer result 0.
		float correctAnswerPerc = ((float) correctAnswers / (float) itemsToGuess) * 100;
		
		Bundle args = new Bundle();
		
		// With 5 items, 0 or 1 right gives 0 or 20 and KO, 2 to 4 right give 40 to 80 and MEDIUM,
		// and 5 right gives 100 and OK.
		if (correctAnswerPerc<=20)
			args.putString("result", "KO");
		else if (correctAnswerPerc<=80)
			args.putString("result", "MEDIUM");
		else
			args.putString("result", "OK");
		
		GameResultFragment frag = new GameResultFragment();
		frag.setArguments(args);
		// Replaces this screen with the result; GameResultFragment reads the "result" string from
		// its arguments.
		FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
	}

	@Override
	public void onClick(View v) {
		//Disable the click listener for all the recipes
		for (int i = 0; i < 4; i++) {
			String tag = "recipe_container_" + i;
			rootView.findViewWithTag(tag).setOnClickListener(null);
		}
		
		// The card's tag ends in its slot digit, so the last character picks the matching stamp_
		// and title_ views; this works because slots are 0 to 3.
		String tagString = v.getTag().toString();
		String indexSelected = tagString.substring(tagString.length()-1, tagString.length());
		
		// Kept in a field because the animation listeners and startButtonsExitAnimation act on it
		// later.
		stampIMG = (ImageView) rootView.findViewWithTag("stamp_" + indexSelected);
		((TextView)rootView.findViewWithTag("title_" + indexSelected)).setVisibility(View.VISIBLE);
		// Identity check against the card stored by showNextAnswer for this round.
		if (v==correctButton) {
			stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.correct_stamp));
			
			((ImageView)rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_correct_answer));
			
			// Only correct picks raise the count that endGame turns into a score.
			correctAnswers++;
			
			SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_correct);
		}
		else {
			stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.wrong_stamp));
			
			((ImageView)rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_wrong_answer));
			
			SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_wrong);
		}
		
		// Starts the chain scaleOver, resize, one-second pause, card exit, next round.
		stampIMG.startAnimation(scaleOver);	
	}
	
	private void startButtonsExitAnimation() {
		// Advanced here, before the exit ends, so getNextIngredientList sees the next round's
		// index.
		currentAnswer++;
		// clearAnimation drops the kept scale so the stamp starts from normal size in the next
		// round.
		stampIMG.clearAnimation();
		stampIMG.setVisibility(View.INVISIBLE);
		rootView.findViewWithTag("recipe_container_" + 0).startAnimation(leftButtonExitAnimation);
		// Titles are hidden while the cards leave; onClick shows the chosen card's title again.
		rootView.findViewWithTag("title_" + 0).setVisibility(View.INVISIBLE);
		rootView.findViewWithTag("recipe_container_" + 2).startAnimation(leftButtonExitAnimation);
		rootView.findViewWithTag("title_" + 1).setVisibility(View.INVISIBLE);
		rootView.findViewWithTag("recipe_container_" + 1).startAnimation(rightButtonExitAnimation);
		rootView.findViewWithTag("title_" + 2).setVisibility(View.INVISIBLE);
		rootView.findViewWithTag("recipe_container_" + 3).startAnimation(rightButtonExitAnimation);
		rootView.findViewWithTag("title_" + 3).setVisibility(View.INVISIBLE);
	}
	
	private void setAnswerIndicatorLayout() {
		// Clears dots from an earlier game before adding itemsToGuess new ones.
		answerIndicatorLayout.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		
		for (int i = 0; i < itemsToGuess; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.game_dot_unanswered));
			// The Integer tag lets onClick find this dot with findViewWithTag(currentAnswer),
			// which matches tags with equals.
			imageView.setTag(i);
			answerIndicatorLayout.addView(imageView);
		}
	}
	
	private class DBQueryHandler extends DBQueryAdapter {
		
		@Override
		public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
			// Callbacks that arrive after the view is gone are dropped, so no view is touched
			// then.
			if (getView()!=null) {
				recipeList = new ArrayList<Recipe>();
				wrongRecipeList = new ArrayList<Recipe>();
				
				// getRandomRecipes gives a row per ingredient: one card per recipe.
				HashSet<String> ids = new HashSet<String>();
				for (Iterator<Recipe> it = recipesList.iterator(); it.hasNext();)
					if (!ids.add(it.next().getId()))
						it.remove();
				// One recipe is held back so at least one other card exists: 20 distinct recipes
				// give 5 items, 3 give 2, and 1 or 0 give less than 1 and fail.
				itemsToGuess = Math.min(5, recipesList.size() - 1);
				if (itemsToGuess < 1) {
					// Reuses the failure path, which shows a toast and goes back.
					onQueryFailed("getRandomRecipes");
					return;
				}
				// The first itemsToGuess recipes are the answers, and the rest become the other
				// cards.
				for (int i = 0; i < itemsToGuess; i++) {
					recipeList.add(recipesList.get(i));
				}
				for (int i = itemsToGuess; i < recipesList.size(); i++) {
					wrongRecipeList.add(recipesList.get(i));
				}
				
				startGame();
			}
		}
		
		@Override
		public void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> ingredientsList) {
			if (getView()!=null) {
				// For "salt" and "oil" the loop builds "salt - oil - ", and cutting two characters
				// leaves "salt - oil ".
				String ingrediensListString = "";
				for (RecipeIngredient ingredient: ingredientsList) {
					ingrediensListString += ingredient.getDescription() + " - ";
				}
				ingrediensListString = ingrediensListString.substring(0, ingrediensListString.length()-2);
				ingredientsTV.setText(ingrediensListString);
				
				// Cards are drawn only after the ingredients text is set, so both appear together.
				showNextAnswer();
			}
		}
		
		@Override
		public void onQueryFailed(String queryName) {
			if (getView()!=null) {
				// Shows a generic error and leaves the game through the back action.
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		}

	}
}
