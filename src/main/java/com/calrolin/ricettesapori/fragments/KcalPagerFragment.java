/*
 * A dialog with a ViewPager of three KcalFilterFragment pages for "less than", "more than" and
 * "between" kcal searches. The row labels are built here in steps of 250, the same steps
 * KcalFilterFragment uses to turn a row position into bounds. When a page reports a pick, the
 * filter is passed to this dialog's listener and the dialog dismisses itself, so setListener must
 * be called before a row can be tapped.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrolin.ricettesapori.adapters.KcalsPagerAdapter;
import com.calrolin.ricettesapori.models.RecipeFilterKcals;

import it.solladex.ricettesapori.R;

import java.io.Serializable;
import java.util.ArrayList;

public class KcalPagerFragment extends DialogFragment implements Serializable, KcalFilterFragment.OnDialogKcalsPickListener{

	private KcalsPagerAdapter adapter;
	private ViewPager pager;

	private OnDialogKcalsDismissListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_kcal, container);
		
		pager = (ViewPager) rootView.findViewById(R.id.pager);
        
        getArguments();
       
        // The titles must stay in the same order as the pages returned by getFragments: less,
        // more, between.
        ArrayList<String> titles = new ArrayList<String>();

		titles.add(getString(R.string.kcals_search_less));
		titles.add(getString(R.string.kcals_search_more));
		titles.add(getString(R.string.kcals_search_between));
        
		// Child fragment managers only exist from API 17, so older devices host the pages in the
		// plain fragment manager.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
	        adapter = new KcalsPagerAdapter(getChildFragmentManager(), getActivity(), getFragments(), titles);
		else
			adapter = new KcalsPagerAdapter(getFragmentManager(), getActivity(), getFragments(), titles);
                
        pager.setAdapter(adapter);
		
		getDialog().setTitle("KCAL");
		
		// color the dialog title divider
	    int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
	    View titleDivider = getDialog().findViewById(titleDividerId);
	    if (titleDivider != null) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        	titleDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
	        }
	        else {
	        	titleDivider.setBackgroundColor(getResources().getColor(R.color.orange));
	        }
	    }
		
		return rootView;
	}

	/**
	 * LESS gets 8 labels from 250 to 2000, matching max (p+1)*250. MORE gets 9 labels from 0 to
	 * 2000, matching min p*250. BETWEEN gets 8 labels covering 0–250 up to 1750–2000.
	 */
	private ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fList = new ArrayList<Fragment>();

		/* KCAL LESS */
		ArrayList<String> itemsList = new ArrayList<String>();

		String stringToAdd;
		for (Integer i = 250; i <= 2000; i += 250){
            stringToAdd = getString(R.string.kcals_search_less) + " " + i;
            itemsList.add(stringToAdd);
		}

		KcalFilterFragment firstFragmentToAdd = KcalFilterFragment.newInstance(itemsList, KcalFilterFragment.TYPE_SEARCH_LESS, this);
		// The listener has to be set separately, because newInstance does not store the one passed
		// to it.
		firstFragmentToAdd.setListener(KcalPagerFragment.this);
		fList.add(firstFragmentToAdd);

		/* KCAL MORE */
		itemsList = new ArrayList<String>();

		for (Integer i = 0; i <= 2000; i += 250){
            stringToAdd = getString(R.string.kcals_search_more) + " " + i;
            itemsList.add(stringToAdd);

		}

		KcalFilterFragment secondFragmentToAdd = KcalFilterFragment.newInstance(itemsList, KcalFilterFragment.TYPE_SEARCH_MORE, this);
		secondFragmentToAdd.setListener(KcalPagerFragment.this);
		fList.add(secondFragmentToAdd);

		/* KCAL BETWEEN */
		itemsList = new ArrayList<String>();
		
        for (Integer i = 0; i < 2000; i += 250){
            stringToAdd = getString(R.string.kcals_search_between) + " " + i + " " + getString(R.string.and) + " " + (i + 250);
            itemsList.add(stringToAdd);
		}

		KcalFilterFragment thirdFragmentToAdd = KcalFilterFragment.newInstance(itemsList, KcalFilterFragment.TYPE_SEARCH_BETWEEN, this);
		thirdFragmentToAdd.setListener(KcalPagerFragment.this);
		fList.add(thirdFragmentToAdd);

		return fList;
	}

	@Override
	public void onDialogKcalsPick(int dialogId, RecipeFilterKcals filter) {
		// Forwards the page's type and filter unchanged, then closes the dialog.
		listener.onDialogKcalsDismiss(dialogId, filter);
		dismiss();
	}
	
	public void setListener(OnDialogKcalsDismissListener listener) {
		this.listener =listener;
	}
	
	public interface OnDialogKcalsDismissListener {
        public void onDialogKcalsDismiss(int dialogId, RecipeFilterKcals filter);
    }
}
