/*
 * Shows a proposed menu as a vertical list of course entries, each a SurpriseWrapper holding
 * candidate recipes and the index of the chosen one, and lets the user save it. The list arrives
 * serialized under "recipes", and the same object is read by the adapter, saveMenu and the
 * database callbacks. Saving takes two chained inserts: saveMenu stores the menu header under a
 * generated id, then DBQueryHandler stores the chosen recipe of each course under that id and
 * shows a confirmation dialog. showMenu opens the saved menu by that same id, so saveMenu must
 * have run first.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipeDetailListRecyclerAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.dialogs.MenuSurpriseCreatedDialog;
import com.calrolin.ricettesapori.dialogs.MenuSurpriseDialog;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.SurpriseWrapper;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipeDetailListFragment extends RicetteSaporiFragment implements View.OnClickListener, RecipeDetailListRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecipeDetailListRecyclerAdapter adapater;
    private ArrayList<SurpriseWrapper> recipesList;

    private DBQueryHandler queryHandler;
    private DBManager dbManager;

    /**
     * Set only by saveMenu and read by the insert callback and showMenu; it is null until the
     * first save.
     */
    private String idMenu;
    /**
     * Chosen recipe id for each course, filled by onMenuCategoryInserted; "0" marks a course the
     * menu lacks, which RecipeDetailPagerFragment skips when it loads the menu.
     */
    private String appetizerId = "0";
    private String starterId = "0";
    private String mainCourseId = "0";
    private String sideDishId = "0";
    private String dessertId = "0";
    private String pizzeId = "0";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View rootView = inflater.inflate(R.layout.fragment_recipe_detail_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recipes_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unchecked cast of the serialized list. The adapter gets this same object, and the save
        // reads each wrapper's current index from it when saving, not when loading.
        recipesList = (ArrayList<SurpriseWrapper>)args.getSerializable( "recipes" );

        adapater = new RecipeDetailListRecyclerAdapter( getActivity(), recipesList, this );
        recyclerView.setAdapter(adapater);
    }

    /**
     * Returns the shared action bar to its defaults. Listeners go back to the activity, the added
     * buttons are removed, and the right text view is hidden and emptied. The saved menu's pager,
     * shown next, has already set the bar up for itself, so it is left as it is then.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (FragmentsManager.getInstance().getContentFragment() instanceof RecipeDetailPagerFragment)
            return;

        ((MainActivity)getActivity()).getSectionLabel().setVisibility( View.VISIBLE );
        ((MainActivity)getActivity()).enableSecondaryMenu( false );
        ((MainActivity)getActivity()).getLeftBTN().setOnClickListener( (MainActivity) getActivity() );
        ((MainActivity)getActivity()).getRightBTN().setOnClickListener( (MainActivity) getActivity() );
        ((MainActivity)getActivity()).getButtonsContainer().removeAllViews();
        ((MainActivity)getActivity()).getRightTV().setVisibility(View.GONE);
        ((MainActivity)getActivity()).getRightTV().setText("");
    }

    @Override
    protected void customizeActionBar() {
        // Points the back button and the save text at this fragment's onClick and hides the right
        // image button, leaving the text view set up below as the right-hand save control.
        super.customizeActionBar();

        ((MainActivity)getActivity()).getSectionLabel().setVisibility( View.VISIBLE );
        ((MainActivity)getActivity()).getSectionTV().setText( getString( R.string.compose_menu ) );
        ((MainActivity)getActivity()).getLeftBTN().setOnClickListener( this );
        ((MainActivity)getActivity()).getActionBarContainer().setVisibility( View.VISIBLE );
        ((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);

        /**
         *  Salva e Fatto TextView Button
         */
        ((MainActivity)getActivity()).getRightTV().setText( getString( R.string.recipe_send_save ) );
        ((MainActivity)getActivity()).getRightTV().setOnClickListener( this );
        // Both branches apply the same red: API 23 and later use ContextCompat, and older versions
        // use the Resources.getColor overload that is deprecated from API 23.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            ((MainActivity)getActivity()).getRightTV().setTextColor( ContextCompat.getColor( getActivity(), R.color.red ) );
        } else {
            ((MainActivity)getActivity()).getRightTV().setTextColor( getActivity().getResources().getColor( R.color.red ) );
        }
        ((MainActivity)getActivity()).getRightTV().setTypeface( FontsManager.getPhoenixScriptFLFFont( getActivity() ) );
        ((MainActivity)getActivity()).getRightTV().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick( View v ) {

        // Two separate checks, each comparing by identity against the activity's shared views; a
        // view that matches neither is ignored.
        if( v == ((MainActivity)getActivity()).getLeftBTN() ) {
            getActivity().onBackPressed();
        }

        // Nothing is stored here; the dialog is only shown, and the database work is in saveMenu.
        if( v == ((MainActivity)getActivity()).getRightTV() ) {

            // custom dialog
            final MenuSurpriseDialog dialog = new MenuSurpriseDialog();
            // show the surprise dialog
            dialog.show( getFragmentManager(), "surprise" );
        }
    }

    @Override
    public void onPause() {
        // Hides, empties and detaches the save text so that a tap cannot reach this fragment while
        // it is paused; only customizeActionBar attaches the listener again.
        super.onPause();

        ((MainActivity)getActivity()).getRightTV().setVisibility(View.GONE);
        ((MainActivity)getActivity()).getRightTV().setText("");
        ((MainActivity)getActivity()).getRightTV().setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        // onPause always runs before this, so the listener is already gone and only the text and
        // visibility are cleared again.
        super.onDestroy();

        ((MainActivity)getActivity()).getRightTV().setVisibility( View.GONE );
        ((MainActivity)getActivity()).getRightTV().setText( "" );
    }

    /**
     * Returns the field itself rather than a copy, the same object the adapter was given.
     */
    public ArrayList<SurpriseWrapper> getRecipesList() {
        return recipesList;
    }

    @Override
    public void onRecipeClick(Recipe recipe) {
        // A null recipe is ignored; otherwise the detail screen opens with "resize" set.
        if( recipe != null ) {
            Bundle args = new Bundle();
            args.putSerializable("recipe", recipe);
            args.putBoolean("resize", true);

            RecipeDetailFragment recipeDetailFragment = new RecipeDetailFragment();
            recipeDetailFragment.setArguments(args);
            FragmentsManager.getInstance().setContentFragment( getActivity(), recipeDetailFragment );
        }
    }

    public void saveMenu( String name ) {
        // Precondition: recipesList has at least one entry, since get(0) throws
        // IndexOutOfBoundsException on an empty list. The menu's image is the picture of the first
        // entry's chosen recipe.
        SurpriseWrapper first = recipesList.get( 0 );
        String image = first.getRecipesList().get( first.getCurrent() ).getImgSrc();

        queryHandler = new DBQueryHandler();
        // The id is the settings value, an underscore and whole seconds since the epoch. Integer
        // division drops the milliseconds, so 12,345,678 ms gives the suffix 12345.
        idMenu = SettingsManager.getCustomMenuIdAsString( getActivity() ) + "_" + System.currentTimeMillis() / 1000L;

        // dbManager is kept in a field because onMenuCategoryInserted reuses it for the second
        // insert.
        dbManager = new DBManager(getActivity(), queryHandler);
        dbManager.insertMenuCategory( idMenu, name, image );
    }

    public void showMenu() {
        // Clears the back stack and installs, in this order, a plain menu list, a menu list for
        // parent "custom9" and a pager for the menu just saved.
        FragmentsManager.getInstance().clearBackStack( getActivity() );

        ArrayList<Fragment> fragments = new ArrayList<>();

        // List menu part
        Fragment menuListFragment = new RecipesMenuFragment();

        // My menus fragment
        Fragment myMenusFragment = new RecipesMenuFragment();

        Bundle args = new Bundle();
        args.putString( "parent_id", "custom9" );
        myMenusFragment.setArguments( args );

        // Recipe detail fragment
        args = new Bundle();
        // Because no "recipes" are passed, the pager loads this menu from the database by menu_id
        // and opens at its first course.
        args.putInt("visible_position", 0);
        args.putString("menu_id", idMenu);
        args.putBoolean("is_my_menu", true);

        Fragment detailFragment = new RecipeDetailPagerFragment();
        detailFragment.setArguments( args );

        fragments.add( 0, menuListFragment );
        fragments.add( 1, myMenusFragment );
        fragments.add( 2, detailFragment );

        FragmentsManager.getInstance().clearBackStack( getActivity() );
        FragmentsManager.getInstance().setContentFragments( getActivity(), fragments, true );
    }

    /**
     * Callbacks that touch the UI check getView() first, so nothing touches the UI once the view
     * is gone. The menu insert still runs so the save chain completes.
     */
    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onQueryFailed( String queryName ) {
            if( getView()!= null ) {
                Toast.makeText( getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT ).show();
            }
        }

        @Override
        public void onMenuCategoryInserted() {
            // Example: entries with courses 2 and 5 set mainCourseId and dessertId from each
            // entry's current recipe, and the other ids stay "0". A course number outside 0 to 5
            // is skipped, and when two entries share a course, the later one wins.
            for( SurpriseWrapper surpiseDish : recipesList ) {
                switch( surpiseDish.getCourse() ) {
                    case 0:
                        appetizerId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                    case 1:
                        starterId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                    case 2:
                        mainCourseId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                    case 3:
                        sideDishId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                    case 4:
                        pizzeId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                    case 5:
                        dessertId = surpiseDish.getRecipesList().get( surpiseDish.getCurrent() ).getId();
                        break;
                }
            }

            // The arguments put dessertId before pizzeId, the reverse of their course numbers 4
            // and 5.
            dbManager.insertMenu(idMenu, appetizerId, starterId, mainCourseId, sideDishId, dessertId, pizzeId);
        }

        @Override
        public void onMenuInserted() {
            // The confirmation appears only while the view exists; the menu is saved either way.
            if( getView()!= null ) {
                // custom dialog
                final MenuSurpriseCreatedDialog dialog = new MenuSurpriseCreatedDialog();

                // show the surprise dialog
                dialog.show( getFragmentManager(), "surprise" );
            }
        }

    }
}
