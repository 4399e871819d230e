/*
 * Supplies a ViewPager with one RecipesCommunityPagerItemFragment per CommunityPage, passing the
 * page and a section title as fragment arguments and using the page name as the tab title.
 */
package com.calrolin.ricettesapori.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.calrolin.ricettesapori.fragments.RecipesCommunityPagerItemFragment;
import com.calrolin.ricettesapori.models.CommunityPage;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class CommunityPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<CommunityPage> communityPagesList;

    public CommunityPagerAdapter(Context context, FragmentManager fm, ArrayList<CommunityPage> communityPagesList) {
        super(fm);
        this.context= context;
        this.communityPagesList = communityPagesList;
    }

    @Override
    public int getCount() {
        return communityPagesList.size();
    }

    @Override
    public Fragment getItem(int position) {

        // A fresh fragment is built on each call; the page travels as a Serializable under
        // "community_page", and every page gets the same section title string.
        Bundle args = new Bundle();
        args.putSerializable("community_page", communityPagesList.get(position));
        args.putString("sectionTitle", context.getString(R.string.menu_item_recipe_yours));
        Fragment frag= new RecipesCommunityPagerItemFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing fragment as removed on
        // notifyDataSetChanged, so all pages are recreated from the current list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return communityPagesList.get(position).getName();
    }

}
