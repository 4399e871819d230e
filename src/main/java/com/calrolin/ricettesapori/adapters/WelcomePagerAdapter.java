/*
 * A pager adapter that makes one WelcomePagerItemFragment for each welcome page in the list,
 * handing the page over in the fragment's arguments under the key welcome_page.
 */
package com.calrolin.ricettesapori.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.calrolin.ricettesapori.fragments.WelcomePagerItemFragment;
import com.calrolin.ricettesapori.models.WelcomePage;

import java.util.ArrayList;

/**
 * One WelcomePagerItemFragment per welcome page.
 */
public class WelcomePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<WelcomePage> welcomePagesList;

    public WelcomePagerAdapter(Context context, FragmentManager fm, ArrayList<WelcomePage> welcomePagesList) {
        super(fm);
        this.welcomePagesList = welcomePagesList;
    }

    /**
     * A fresh fragment is built on each call; the page goes in as arguments, so it survives when
     * the pager destroys and recreates fragments.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("welcome_page", welcomePagesList.get(position));
        Fragment frag = new WelcomePagerItemFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getCount() {
        // The page count follows the welcome page list, so an empty list shows no pages.
        return welcomePagesList.size();
    }
}
