/*
 * Serves a ViewPager a RecipesFragment list built by the caller, one page for each entry, and
 * titles each tab from that fragment's recipes list name.
 */
package com.calrolin.ricettesapori.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calrolin.ricettesapori.fragments.RecipesFragment;

import java.util.ArrayList;

/**
 * One favourites page per course, titled by its list name.
 */
public class FavouritesPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept as the caller's list; changes made to it show only after notifyDataSetChanged.
     */
    private ArrayList<RecipesFragment> fragments;

    public FavouritesPagerAdapter(FragmentManager fm, ArrayList<RecipesFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Read on every call, so the fragment must already have a recipes list.
        return fragments.get(position).getRecipesList().getListName();
    }
}
