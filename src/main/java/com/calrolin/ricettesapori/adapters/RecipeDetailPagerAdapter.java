/*
 * Supplies one RecipeDetailPagerItemFragment per recipe to a fragment-state ViewPager. Each
 * fragment's argument bundle carries the whole recipe list, its own recipe, the menu id, an
 * optional course label and the my-menu flag. Each fragment also gets a reference back to this
 * adapter, through which it can call updateRecipeList to reach the optional Listener. Created
 * fragments are remembered by position so the host can fetch the one on screen. Tab titles come
 * from the explicit course list when it has entries, otherwise from the recipe itself.
 */
package com.calrolin.ricettesapori.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calrolin.ricettesapori.fragments.RecipeDetailPagerItemFragment;
import com.calrolin.ricettesapori.models.Recipe;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipeDetailPagerAdapter extends FragmentStatePagerAdapter {

    private Context context = null;
    private ArrayList<Recipe> recipesList = null;
    private ArrayList<String> recipesCourses = null;
    private boolean isMyMenu = false;
    private String idMenu = "";
    private Listener listener = null;

    /**
     * Sized once from the list at construction, so positions passed to getItem and
     * getCurrentVisibleFragment must stay below that original size.
     */
    private RecipeDetailPagerItemFragment[] pagerFragments;

    /**
     * Leaves listener null, so updateRecipeList calls from fragments do nothing.
     */
    public RecipeDetailPagerAdapter(Context context, FragmentManager fm, ArrayList<Recipe> recipesList, ArrayList<String> recipesCourses, String idMenu, boolean isMyMenu) {
        super(fm);
        this.context = context;
        this.recipesList = recipesList;
        this.isMyMenu = isMyMenu;
        this.recipesCourses = recipesCourses;
        this.idMenu = idMenu;

        pagerFragments = new RecipeDetailPagerItemFragment[recipesList.size()];
    }

    public RecipeDetailPagerAdapter(Context context, FragmentManager fm, ArrayList<Recipe> recipesList, ArrayList<String> recipesCourses, String idMenu, boolean isMyMenu, Listener listener) {
        super(fm);
        this.context = context;
        this.recipesList = recipesList;
        this.isMyMenu = isMyMenu;
        this.recipesCourses = recipesCourses;
        this.idMenu = idMenu;
        this.listener = listener;

        pagerFragments = new RecipeDetailPagerItemFragment[recipesList.size()];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("recipe_list", recipesList);
        args.putSerializable("recipe", recipesList.get(position));
        args.putSerializable("resize", false);
        args.putString("id_menu", idMenu);
        // A non-empty course list is read with the same index as recipesList, so it needs at least
        // as many entries as there are recipes.
        if(recipesCourses != null && !recipesCourses.isEmpty()){
            args.putString("menu_course", recipesCourses.get(position));
        }
        args.putBoolean("is_my_menu", isMyMenu);

        RecipeDetailPagerItemFragment itemFrag = new RecipeDetailPagerItemFragment();
        itemFrag.setArguments(args);
        itemFrag.setRecipeDetailPagerAdapter(this);

        // Overwritten each time the pager recreates this page, so the slot holds the most recently
        // built fragment.
        pagerFragments[position] = itemFrag;

        return itemFrag;
    }

    @Override
    public int getCount() {
        return recipesList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Recipe recipe = recipesList.get(position);
        CharSequence tabHeaderTitle = "";
        // Precedence is the course list, then the recipe's menu course, then its plain course,
        // where the snack course string is shown as the pizzas string instead.
        if(recipesCourses != null && !recipesCourses.isEmpty())
            tabHeaderTitle = recipesCourses.get(position);
        else
            if(recipe.getMenuCourse() != null && !recipe.getMenuCourse().isEmpty())
                tabHeaderTitle = recipe.getMenuCourse();
        else
            tabHeaderTitle = recipe.getCourse().equals(context.getString(R.string.course_snack)) ? context.getString(R.string.course_pizzas) : recipe.getCourse();
        return tabHeaderTitle;
    }

    public RecipeDetailPagerItemFragment getCurrentVisibleFragment(int pos){
        // Returns null for a page that getItem has not built yet.
        return pagerFragments[pos];
    }

    public void updateRecipeList() {
        // Reached by fragments through the reference set in getItem.
        if(listener != null)
            listener.updateRecipeList();
    }

    public interface Listener {
        void updateRecipeList();
    }
}
