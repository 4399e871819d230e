/*
 * Runs a two-choice quiz: it loads one random recipe, shows its image, and for each of its
 * ingredients asks the player to pick the real one from a pair whose other entry is a random
 * ingredient from the database. Loading is a chain of DBManager queries, and each callback on the
 * inner handler starts the next until startGame runs. Each round then runs through animation
 * callbacks: a tap marks the answer, the stamp grows and shrinks back, both buttons slide out, and
 * the end of the right button's exit shows the next pair, until currentAnswer reaches itemsToGuess
 * and the score goes to the result screen.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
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
import java.util.Random;

/**
 * Serves as the click listener for both ingredient buttons and for the activity's right action bar
 * button, and as the difficulty listener that the settings screen calls back.
 */
public class GameChefFragment extends RicetteSaporiFragment implements View.OnClickListener, GameChefSettingsFragment.OnGameDifficultyChangeListener {

    // VIEWS
    private TextView firstHeaderTV;
    private TextView secondHeaderTV;
    private TextView firstIngredientBTN;
    private TextView secondIngredientBTN;
    private ImageView recipePreviewIMG;
    private ImageView stampIMG;
    private LinearLayout answerIndicatorLayout;

    // OBJECTS
    private DBQueryHandler queryHandler;
    /**
     * Kept after the first query so that the ingredient callbacks can use its id.
     */
    private Recipe recipe;
    /**
     * Real ingredients of the recipe; entry i is the correct answer for question i.
     */
    private ArrayList<RecipeIngredient> ingredientsList;
    /**
     * Random ingredients paired by index with ingredientsList; entry i is the wrong choice for
     * question i, so it needs at least itemsToGuess entries.
     */
    private ArrayList<RecipeIngredient> wrongIngredientsList;

    // ANIMATIONS
    private TranslateAnimation leftButtonExitAnimation;
    private TranslateAnimation rightButtonExitAnimation;
    private TranslateAnimation leftButtonEnterAnimation;
    private TranslateAnimation rightButtonEnterAnimation;
    /**
     * scaleOver and resize run one after the other on the stamp, and the end of resize leads to
     * the next question.
     */
    private ScaleAnimation scaleOver;
    private ScaleAnimation resize;

    // VARIABLES
    private ProgressBar loader;
    /**
     * Number of questions in a game: initGame sets it from the stored difficulty, and the
     * ingredient callback then replaces it with the number of ingredients actually loaded. It
     * bounds the indicator dots and the end of the game.
     */
    private int itemsToGuess = 3; // DEFAULT VALUE
    /**
     * Reset by startGame, raised once per right tap, and turned into a percentage by endGame.
     */
    private int correctAnswers;
    /**
     * Index of the question on screen, used both in the two ingredient lists and as the tag of its
     * indicator dot; startButtonsExitAnimation raises it before the next pair is shown.
     */
    private int currentAnswer;
    /**
     * 0 puts the real ingredient on the first button and 1 puts it on the second; showNextAnswer
     * draws it and onClick compares the tapped button against it.
     */
    private int rnd;
    private Random rndGenerator;
    /**
     * Raised by onStart and when the settings open, so that the onResume right after onStart does
     * not load a second game.
     */
    private boolean fromSettings = true;

    private ArrayList<String> testFalseIngredient;
    private View rootView;

    /**
     * Binds the views, fonts and listeners, and builds the animations and the random generator; no
     * game data is loaded here, because loading starts in onStart.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_game_chef, container, false);

        firstHeaderTV = (TextView) rootView.findViewById(R.id.first_header_tv);
        firstHeaderTV.setTypeface(FontsManager.getMyriadProRegularFont(RicetteSaporiApplication.getApplication()));

        secondHeaderTV = (TextView) rootView.findViewById(R.id.second_header_tv);
        secondHeaderTV.setTypeface(FontsManager.getMyriadProBoldFont(RicetteSaporiApplication.getApplication()));

        firstIngredientBTN = (TextView) rootView.findViewById(R.id.first_ingredient_btn);
        firstIngredientBTN.setTypeface(FontsManager.getMyriadProBoldFont(RicetteSaporiApplication.getApplication()));
        firstIngredientBTN.setOnClickListener(this);

        secondIngredientBTN = (TextView) rootView.findViewById(R.id.second_ingredient_btn);
        secondIngredientBTN.setTypeface(FontsManager.getMyriadProBoldFont(RicetteSaporiApplication.getApplication()));
        secondIngredientBTN.setOnClickListener(this);

        recipePreviewIMG = (ImageView) rootView.findViewById(R.id.recipe_preview_img);
        stampIMG = (ImageView) rootView.findViewById(R.id.stamp_img);

        answerIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.answer_indicator_layout);

        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        initializeAnimation();

        rndGenerator = new Random();

        return rootView;

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Starts loading a fresh game, then raises the flag so that the next onResume skips a second
     * load.
     */
    @Override
    public void onStart() {
        super.onStart();

        initGame();
        fromSettings = true;

    }

    /**
     * An onResume right after onStart only clears the flag; an onResume with no onStart before it,
     * with the flag already down, starts a new game.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(fromSettings) {

            fromSettings = false;

        } else {

            initGame();

        }

    }

    /**
     * Puts the settings icon on the activity's shared right button and sends its taps to this
     * fragment's onClick, where it is told apart from the ingredient buttons by identity.
     */
    @Override
    public void customizeActionBar() {
        super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.game_chef));

        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_game_settings);
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);

    }

    /**
     * Stores the value that initGame reads back: 3 to 6 are kept as they are, and anything above 6
     * is stored as 10, so a report of 7 saves 10.
     */
    @Override
    public void onGameDifficultyChange(final int difficulty) {

        if(difficulty > 6) {

            SettingsManager.setDifficulty(RicetteSaporiApplication.getApplication(), 10);

        } else {

            SettingsManager.setDifficulty(RicetteSaporiApplication.getApplication(), difficulty);

        }

    }

    /**
     * Handles the settings button and both answer buttons; a tap on an answer ends with both
     * answer buttons detached until showNextAnswer attaches them again.
     */
    @Override
    public void onClick(final View v) {

        if(v == ((MainActivity) getActivity()).getRightBTN()) {

            // Passes the current itemsToGuess, which may already be the loaded ingredient count
            // rather than the stored setting, as the starting value of the settings screen.
            FragmentsManager.getInstance().setContentFragment(getActivity(), new GameChefSettingsFragment(this, itemsToGuess));
            fromSettings = true;

        } else if(v == firstIngredientBTN) {

            // The first button holds the real ingredient only when rnd is 0.
            if(rnd == 0) {

                stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.correct_stamp));

                ((ImageView) rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_correct_answer));

                correctAnswers++;

                SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_correct);

            } else {

                stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.wrong_stamp));

                ((ImageView) rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_wrong_answer));

                SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_wrong);

            }

            // Starts the chain scaleOver, resize, a pause, then the buttons' exit, which moves on
            // to the next question.
            stampIMG.startAnimation(scaleOver);

        } else if(v == secondIngredientBTN) {

            if (rnd == 1) {

                stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.correct_stamp));

                ((ImageView) rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_correct_answer));

                correctAnswers++;

                SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_correct);

            } else {

                stampIMG.setImageDrawable(getResources().getDrawable(R.drawable.wrong_stamp));

                ((ImageView) rootView.findViewWithTag(currentAnswer)).setImageDrawable(getResources().getDrawable(R.drawable.game_dot_wrong_answer));

                SoundManager.getInstance(getActivity()).playRawSound(R.raw.game_wrong);

            }

            stampIMG.startAnimation(scaleOver);

        }

        // Detaching the listeners stops a second tap during the animations from scoring the same
        // question again or marking the next dot early.
        if(v == firstIngredientBTN || v == secondIngredientBTN) {

            firstIngredientBTN.setOnClickListener(null);
            secondIngredientBTN.setOnClickListener(null);

        }

    }

    /**
     * Builds the six animations once, and their end callbacks link them into the per-question
     * cycle.
     */
    private void initializeAnimation() {

        // Slide distance shared by all four translate animations: the sum of parseDP(40) twice and
        // parseDP(120). Exits move from 0 to minus or plus this value, and entries move from there
        // back to 0.
        int exitLeftDelta = ScreenManager.parseDP(40, RicetteSaporiApplication.getApplication()) * 2 + ScreenManager.parseDP(120, RicetteSaporiApplication.getApplication());

        leftButtonExitAnimation = new TranslateAnimation(0, -exitLeftDelta, 0, 0);
        leftButtonExitAnimation.setDuration(200);
        leftButtonExitAnimation.setFillAfter(true);
        leftButtonExitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {


            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

        });

        // Mirrors the left exit to the right, with the same 200 ms, so that both buttons leave
        // together.
        rightButtonExitAnimation = new TranslateAnimation(0, exitLeftDelta, 0, 0);
        rightButtonExitAnimation.setDuration(200);
        rightButtonExitAnimation.setFillAfter(true);
        rightButtonExitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            // Only this exit advances the game, so showNextAnswer runs once per answer even though
            // both buttons animate.
            @Override
            public void onAnimationEnd(final Animation animation) {

                    showNextAnswer();

            }

        });

        leftButtonEnterAnimation = new TranslateAnimation(-exitLeftDelta, 0, 0, 0);
        leftButtonEnterAnimation.setDuration(200);
        leftButtonEnterAnimation.setFillAfter(true);
        leftButtonEnterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

                // Shown at the start of the slide, so the button becomes visible as it enters.
                firstIngredientBTN.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

        });

        rightButtonEnterAnimation = new TranslateAnimation(exitLeftDelta, 0, 0, 0);
        rightButtonEnterAnimation.setDuration(200);
        rightButtonEnterAnimation.setFillAfter(true);
        rightButtonEnterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

                secondIngredientBTN.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

        });

        scaleOver = new ScaleAnimation(
                1, 2.5f, //Start and end values for the X axis scaling
                1, 2.5f, //Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, //Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); //Pivot point of Y scaling
        // One millisecond makes the jump to 2.5 times the size effectively instant, and fill-after
        // keeps that size until resize takes over.
        scaleOver.setDuration(1);
        scaleOver.setFillAfter(true);
        scaleOver.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                // Shrinks the stamp back from 2.5 to 1.
                stampIMG.startAnimation(resize);

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

        });

        resize = new ScaleAnimation(
                2.5f, 1, //Start and end values for the X axis scaling
                2.5f, 1, //Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, //Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); //Pivot point of Y scaling
        resize.setDuration(300);
        resize.setFillAfter(true);
        // The overshoot makes the stamp dip slightly past its normal size before it settles.
        resize.setInterpolator(new OvershootInterpolator());
        resize.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {

                // The Handler posts on the looper of the thread running the animation callback, so
                // the exit starts 400 ms later on that thread and leaves the stamp on screen for
                // that time.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        startButtonsExitAnimation();

                    }

                }, 400);

            }

        });

    }

    /**
     * Only starts the first query, a single random recipe; the game begins later, in the last
     * callback of the handler's query chain.
     */
    private void initGame() {

        itemsToGuess = SettingsManager.getDifficulty(RicetteSaporiApplication.getApplication());
        // A new handler for each game, which the later queries in the chain reuse.
        queryHandler = new DBQueryHandler();
        (new DBManager(getActivity(), queryHandler)).getRandomRecipes(1);

    }

    /**
     * Runs once both ingredient lists are loaded: it resets the counters, builds one dot per
     * question and shows the first pair.
     */
    private void startGame() {

        correctAnswers = 0;
        currentAnswer = 0;

        setAnswerIndicatorLayout();
        showNextAnswer();

    }

    /**
     * Shows the pair at currentAnswer, or ends the game once every question has been answered.
     */
    private void showNextAnswer() {

        // Attaches the listeners again after onClick detached them for the previous answer.
        firstIngredientBTN.setOnClickListener(this);
        secondIngredientBTN.setOnClickListener(this);

        // startButtonsExitAnimation raises currentAnswer before this runs, so with 3 questions the
        // third answer makes it 3 and the game ends.
        if(currentAnswer == itemsToGuess) {

            endGame();

        } else {

            stampIMG.setVisibility(View.INVISIBLE);

            // Draws 0 or 1 with equal odds to pick which button gets the real ingredient.
            rnd =  rndGenerator.nextInt(2);

            if(rnd == 0) {

                firstIngredientBTN.setText(ingredientsList.get(currentAnswer).getDescription());
                secondIngredientBTN.setText(wrongIngredientsList.get(currentAnswer).getDescription());

            } else {

                firstIngredientBTN.setText(wrongIngredientsList.get(currentAnswer).getDescription());
                secondIngredientBTN.setText(ingredientsList.get(currentAnswer).getDescription());

            }

            firstIngredientBTN.startAnimation(leftButtonEnterAnimation);
            secondIngredientBTN.startAnimation(rightButtonEnterAnimation);

        }

    }

    /**
     * Grades the game into three bands and opens the result screen with the band under "result".
     */
    private void endGame() {

        // For example, 2 right out of 3 gives 66.7, which is MEDIUM; 1 out of 3 gives 33.3, which
        // is KO; and 3 out of 4 gives 75, which is OK.
        float correctAnswerPerc = ((float) correctAnswers / (float) itemsToGuess) * 100; // PERCENTAGE OF CORRECT ANSWERS

        Bundle args = new Bundle();

        if(correctAnswerPerc < 34) { // 0-33%

            args.putString("result", "KO");

        } else if(correctAnswerPerc < 67) { // 34-66%

            args.putString("result", "MEDIUM");

        } else { // 67-100%

            args.putString("result", "OK");

        }

        GameResultFragment frag = new GameResultFragment();
        frag.setArguments(args);
        FragmentsManager.getInstance().setContentFragment(getActivity(), frag);

    }

    /**
     * Raises the index first, so the showNextAnswer that the right exit triggers sees the next
     * question.
     */
    private void startButtonsExitAnimation() {

        currentAnswer++;

        // Clearing the animation drops the stamp's fill-after scale before it is hidden.
        stampIMG.clearAnimation();
        stampIMG.setVisibility(View.INVISIBLE);

        firstIngredientBTN.startAnimation(leftButtonExitAnimation);
        secondIngredientBTN.startAnimation(rightButtonExitAnimation);

    }

    /**
     * Rebuilds the row of grey dots, one per question, each tagged with its index so that onClick
     * can find it with findViewWithTag.
     */
    private void setAnswerIndicatorLayout() {

        // Removes the dots of any earlier game, so a new game does not add a second row.
        answerIndicatorLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the spacing is 10 px, not 10 dp.
        params.setMargins(10, 10, 10, 10);

        testFalseIngredient = new ArrayList<>();

        for(int i = 0; i < itemsToGuess; i++) {

            testFalseIngredient.add("Ingrediente" + (i+1));

            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.game_dot_unanswered));
            // The tag is an Integer from 0 to itemsToGuess - 1, matching the boxed currentAnswer
            // that onClick looks up.
            imageView.setTag(i);

            answerIndicatorLayout.addView(imageView);

        }

    }

    /**
     * DATABASE QUERIES HANDLER
     */
    private class DBQueryHandler extends DBQueryAdapter {

        /**
         * As in every callback here, a null view means the result arrived after the view was gone,
         * and it is ignored.
         */
        @Override
        public void onQueryFailed(final String queryName) {

            if(getView() != null) {

                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();

            }

        }

        /**
         * Takes the first recipe of the one-recipe request, starts loading its image, and asks for
         * up to itemsToGuess of its ingredients.
         */
        @Override
        public void onRecipesLoaded(final ArrayList<Recipe> recipesList) {

            if(getView() != null) {

                recipe = recipesList.get(0);

                Picasso.with(getActivity())
                        .load(recipe.getImgSrc())
                        .skipMemoryCache()
                        .into(recipePreviewIMG);

                (new DBManager(getActivity(), queryHandler)).getRecipeRawIngredients(recipe.getId(), itemsToGuess);

            }

        }

        /**
         * The second step: it keeps the real ingredients, then asks for as many random ones, with
         * the key list built below passed to the query.
         */
        @Override
        public void onRecipeIngredientsLoaded(final ArrayList<RecipeIngredient> ingredientsList) {

            if(getView() != null) {

                GameChefFragment.this.ingredientsList = ingredientsList;
                // The question count now follows the ingredients returned; for example, a setting
                // of 10 on a recipe that returns 7 gives a 7-question game.
                itemsToGuess = ingredientsList.size();

                // Builds a parenthesised, comma-separated key list, e.g. keys 12, 7, 30 give
                // "(12,7,30)": the rows of every ingredient of the recipe, in this recipe or another,
                // so that no wrong answer is one of them. An empty list gives "()", since the trim
                // only runs after a comma.
                String ids = "(";
                // getIngredientRowIds returns its keys directly, unlike the other DBManager calls,
                // which answer through the handler.
                for(String key : new DBManager(getActivity(), queryHandler).getIngredientRowIds(recipe.getId())) {

                    ids += key + ",";

                }

                if (ids.endsWith(",")) {

                    ids = ids.substring(0, ids.length() - 1);

                }

                ids += ")";

                (new DBManager(getActivity(), queryHandler)).getRandomRawIngredients(itemsToGuess, ids);

            }

        }

        /**
         * The last step of the chain: it stores the wrong choices and starts play.
         */
        @Override
        public void onRandomIngrediendsLoaded(final ArrayList<RecipeIngredient> ingredientsList) {

            if(getView() != null) {

                wrongIngredientsList = ingredientsList;
                startGame();

            }

        }

    }

}
