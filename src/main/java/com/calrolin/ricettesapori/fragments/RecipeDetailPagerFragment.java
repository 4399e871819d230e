/*
 * Shows a menu's recipes one per page in a swipeable pager and adds favourite, calendar and share
 * buttons to the shared action bar. The recipes come serialized under "recipes" in the arguments
 * or, when absent, from the database by "menu_id". In that case getRecipesFromIdMenu asks for the
 * menu, onMenuesLoaded turns its non-"0" course ids into an id list with matching course labels
 * and requests those recipes, and onMenuRecipesLoaded stores them and calls showMenu to build the
 * pager. visiblePosition, kept current by the page listener, tells the buttons which recipe to act
 * on. currentRecipe carries that recipe from a favourite tap to the callback that flips its flag.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipeDetailPagerAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipeDetailPagerFragment extends RicetteSaporiFragment implements View.OnClickListener, RecipeDetailPagerAdapter.Listener {

    private ArrayList<Recipe> recipesList;
    /**
     * Course labels, one per recipe in the same order. They are filled only when loading by menu
     * id and stay null when the recipes come from the arguments.
     */
    private ArrayList<String> recipesCourses = null;
    /**
     * Index of the page on screen; it starts from "visible_position", follows every page selection
     * and is read by the action buttons.
     */
    private int visiblePosition = 0;
    private boolean isMyMenu = false;

    private ViewPager pager;
    private PagerTitleStrip titleStrip;
    private RecipeDetailPagerAdapter pagerAdapter;
    private ImageButton favouriteBTN;
    private ImageButton shareBTN;
    private ImageButton addRecipeToCalendarBTN;

    /**
     * Stays empty unless getRecipesFromIdMenu reads "menu_id"; it is passed on to the adapter.
     */
    private String idMenu = "";

    /**
     * Created on first need and reused by every later query from this fragment.
     */
    private DBQueryHandler queryHandler = null;
    /**
     * Set by each button tap. The favourite callback flips this recipe even if another page is
     * visible by the time the answer arrives.
     */
    private Recipe currentRecipe;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_pager, container, false);
        pager = (ViewPager)rootView.findViewById( R.id.pager );

        // The title strip is found inside the pager's view and drawn at 70% opacity in beige with
        // dark text.
        titleStrip = (PagerTitleStrip)pager.findViewById( R.id.pager_title_strip );
        titleStrip.setBackgroundColor(getResources().getColor(R.color.beige));
        titleStrip.setAlpha( 0.7f );
        titleStrip.setTextColor( getResources().getColor( R.color.text_dark ) );
        titleStrip.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( R.dimen.text_regular ) );

        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        ((MainActivity)getActivity()).getLeftBTN().setImageResource( R.drawable.ic_back );

        if(args != null) {
            recipesList = (ArrayList<Recipe>)args.getSerializable("recipes");
            isMyMenu = args.getBoolean("is_my_menu", false);
        }

        // With no list in the arguments, the recipes are loaded by menu id, and the pager is built
        // only when the database answers.
        if(recipesList == null) {
            getRecipesFromIdMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        // Read again on every call, so a reload through updateRecipeList returns to the starting
        // page, not to the one last viewed.
        visiblePosition = args.getInt( "visible_position", 0 );

        // The adapter gets this fragment as its Listener, whose updateRecipeList reloads the menu;
        // recipesCourses is null here when the list came from the arguments.
        pagerAdapter = new RecipeDetailPagerAdapter(getActivity(), getFragmentManager(), recipesList, recipesCourses, idMenu, isMyMenu, this);
        pager.setAdapter( pagerAdapter );
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged( int state ) {

            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Keeps visiblePosition in step so the buttons act on the shown recipe, refreshes
                // the favourite icon, and lets that page's fragment set up the bar again when it
                // has a view.
                visiblePosition = position;
                checkFavouriteRecipe(position);
                if (pagerAdapter.getCurrentVisibleFragment(position) != null && pagerAdapter.getCurrentVisibleFragment(position).getView() != null)
                    pagerAdapter.getCurrentVisibleFragment(position).customizeActionBar();
            }
        });
        // Jumps without animation, then sets the icon directly here instead of relying on
        // onPageSelected.
        pager.setCurrentItem(visiblePosition, false);
        checkFavouriteRecipe(pager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        // Restores the shared bar, removes the buttons that customizeActionBar added and turns the
        // sliding menu gesture back on.
        super.onDestroyView();

        ((MainActivity)getActivity()).getSectionLabel().setVisibility( View.VISIBLE );
        ((MainActivity)getActivity()).enableSecondaryMenu( false );
        ((MainActivity)getActivity()).getLeftBTN().setOnClickListener( (MainActivity) getActivity() );
        ((MainActivity)getActivity()).getRightBTN().setOnClickListener( (MainActivity) getActivity() );
        ((MainActivity)getActivity()).getButtonsContainer().removeAllViews();
        ((MainActivity)getActivity()).disableSlidingMenuGesture(false);
    }

    @Override
    protected void customizeActionBar() {
        // Each call inflates and appends three new buttons, which only onDestroyView removes. It
        // also turns off the sliding menu gesture, which onPause and onDestroyView turn back on.
        super.customizeActionBar();

        ((MainActivity)getActivity()).getSectionLabel().setVisibility( View.GONE );
        ((MainActivity)getActivity()).getLeftBTN().setOnClickListener( this );
        ((MainActivity)getActivity()).getLeftBTN().setImageResource( R.drawable.ic_back );
        ((MainActivity)getActivity()).getRightBTN().setVisibility( View.VISIBLE );
        ((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);

        // Favourite Button
        favouriteBTN = (ImageButton)getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
        ((MainActivity)getActivity()).getButtonsContainer().addView(favouriteBTN);
        favouriteBTN.setOnClickListener(this);

        // Add to calendar Button
        addRecipeToCalendarBTN = (ImageButton)getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
        addRecipeToCalendarBTN.setOnClickListener(this);
        addRecipeToCalendarBTN.setImageResource(R.drawable.calendar_icon);
        ((MainActivity)getActivity()).getButtonsContainer().addView(addRecipeToCalendarBTN);

        // Share Button
        shareBTN = (ImageButton)getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
        shareBTN.setOnClickListener(this);
        shareBTN.setImageResource(R.drawable.ic_share);
        shareBTN.setOnClickListener(this);
        ((MainActivity)getActivity()).getButtonsContainer().addView(shareBTN);

        ((MainActivity)getActivity()).disableSlidingMenuGesture(true);
    }

    @Override
    public void onPause() {
        // Turns the sliding menu gesture back on while paused; customizeActionBar is what turns it
        // off again.
        super.onPause();

        ((MainActivity)getActivity()).disableSlidingMenuGesture(false);
    }

    @Override
    public void onClick(View v) {
        if(v == ((MainActivity)getActivity()).getLeftBTN()) {
            getActivity().onBackPressed();
        } else if(v == favouriteBTN) {
            // "1" asks the database to add the favourite and "0" to remove it, so a recipe already
            // favourited sends "0". Its flag and icon change only later, in
            // onFavouriteRecipeUpdated.
            String addOrRemove = "1";

            currentRecipe = recipesList.get(visiblePosition);
            if(currentRecipe.isFavourited()) {
                addOrRemove = "0";
            }

            if(queryHandler == null) {
                queryHandler = new DBQueryHandler();
            }
            new DBManager(getActivity(), queryHandler).updateFavouriteRecipe( ( currentRecipe).getId(), addOrRemove );
        } else if(v == addRecipeToCalendarBTN) {
            currentRecipe = recipesList.get(visiblePosition);

            Bundle args = new Bundle();
            args.putBoolean( "add_recipe", true );
            // The recipe id is converted to an int for CalendarFragment, which is opened with
            // "add_recipe" set.
            args.putInt( "recipe_id", Integer.valueOf( currentRecipe.getId() ) );

            CalendarFragment calendarFragment = new CalendarFragment();
            calendarFragment.setArguments( args );
            FragmentsManager.getInstance().setContentFragment( getActivity(), calendarFragment, true, true );

        } else if(v == shareBTN) {
            currentRecipe = recipesList.get(visiblePosition);

            MainActivity.launchingActivity = true;

            // Loads the image synchronously, on the thread running this click, before it is
            // written to the media store.
            Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(currentRecipe.getImgSrc());

            // Writes the bitmap into the media store. The returned content URI string is what gets
            // shared; it is null when the image could not be loaded or stored.
            String localPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), loadedImage, "", null);
            Uri screenshotUri = localPath != null ? Uri.parse( localPath ) : null;

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "http://www.publisher.example/products/recipes-app");
            intent.putExtra(Intent.EXTRA_SUBJECT, currentRecipe.getName());
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }

    private void checkFavouriteRecipe( int position ) {
        // Precondition: position is within recipesList and favouriteBTN exists, which requires
        // customizeActionBar to have run.
        if( ( recipesList.get( position ) ).isFavourited() ) {
            favouriteBTN.setImageResource( R.drawable.ic_favourite_added );
        } else {
            favouriteBTN.setImageResource( R.drawable.ic_favourite );
        }
    }

    public ArrayList<Recipe> getRecipesList() {
        return recipesList;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }

    /**
     * Gets all recipes in the given menu.
     */
    public void getRecipesFromIdMenu() {
        // idMenu keeps its previous value when there are no arguments. The answer arrives in
        // onMenuesLoaded, which continues the chain.
        if( queryHandler == null ) {
            queryHandler = new DBQueryHandler();
        }

        if( args != null ) {
            idMenu = args.getString("menu_id");
        }

        new DBManager(getActivity(), queryHandler).getMenues( idMenu );
    }

    @Override
    public void updateRecipeList() {
        getRecipesFromIdMenu();
    }

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onFavouriteRecipeUpdated() {
            // The flag is flipped from its state when the answer arrives: a favourited recipe
            // becomes plain and shows the removed toast. With no view, nothing local changes.
            if(getView() != null) {
                if(!currentRecipe.isFavourited()) {
                    currentRecipe.setFavourited(true);
                    favouriteBTN.setImageResource(R.drawable.ic_favourite_added);

                    Toast.makeText(getActivity(), R.string.alert_favourite_added, Toast.LENGTH_SHORT).show();
                } else {
                    currentRecipe.setFavourited(false);
                    favouriteBTN.setImageResource(R.drawable.ic_favourite);

                    Toast.makeText(getActivity(), R.string.alert_favourite_removed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onQueryFailed( String queryName ) {
            if(getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMenuesLoaded( ArrayList<RecipesMenu> menuList ) {
            // Answers that arrive after the view is gone are dropped, and the chain stops here.
            if(getView() == null) {
                return;
            }
            // Precondition: menuList has at least one menu, and only the first is used.
            final RecipesMenu menu = menuList.get( 0 );
            ArrayList<String> recipesId = new ArrayList<>();

            recipesCourses = new ArrayList<>();

            // Courses are taken in a fixed order (appetizer, starter, main, side dish, snack,
            // dessert), skipping any "0", and only the snack id is also checked for null. Example:
            // main "12" and dessert "30", with all others "0", give ids ["12", "30"] and the main
            // and dessert labels.
            if( ! menu.getAppetizerId().equals("0") ) {
                recipesId.add( menu.getAppetizerId() );
                recipesCourses.add( getString( R.string.course_appetizer ) );
            }
            if( ! menu.getStarterId().equals( "0" ) ) {
                recipesId.add( menu.getStarterId() );
                recipesCourses.add( getString( R.string.course_starter ) );
            }
            if( ! menu.getMainCourseId().equals( "0" ) ) {
                recipesId.add( menu.getMainCourseId() );
                recipesCourses.add( getString( R.string.course_main ) );
            }
            if( ! menu.getSideDishId().equals( "0" ) ) {
                recipesId.add( menu.getSideDishId() );
                recipesCourses.add( getString( R.string.course_side_dish ) );
            }
            if( menu.getSnackId() != null && ! menu.getSnackId().equals( "0" ) ) {
                recipesId.add( menu.getSnackId() );
                recipesCourses.add( getString( R.string.course_pizzas ) );
            }
            if( ! menu.getDessertId().equals( "0" ) ) {
                recipesId.add( menu.getDessertId() );
                recipesCourses.add( getString( R.string.course_dessert ) );
            }

            // Reached when every course id is "0".
            if(recipesCourses == null || recipesCourses.isEmpty()) {
                getActivity().onBackPressed();
                Toast.makeText( getActivity(), "Il men\u00f9 selezionato non contiene ricette", Toast.LENGTH_SHORT ).show();
                return;
            }

            if(queryHandler == null) {
                queryHandler = new DBQueryHandler();
            }
            // recipesId is built in the same order as recipesCourses, so label i names the i-th
            // requested id.
            new DBManager(getActivity(), queryHandler).getMenuRecipes( recipesId );
        }

        @Override
        public void onMenuRecipesLoaded( ArrayList<Recipe> recipes ) {
            if(getView() == null) {
                return;
            }
            // Replaces the list, and showMenu then builds a fresh adapter.
            recipesList = recipes;
            showMenu();
        }
    }
}
