/*
 * Shows one page of kcal choices as a list and turns the tapped row's position into a
 * RecipeFilterKcals in steps of 250, depending on the page type. The filter is handed to the
 * listener set through setListener; newInstance puts only the labels and the type into the
 * arguments.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrolin.ricettesapori.models.RecipeFilterKcals;

import it.solladex.ricettesapori.R;

import java.io.Serializable;
import java.util.ArrayList;

public class KcalFilterFragment extends Fragment implements AdapterView.OnItemClickListener, Serializable{
	
	public static final String EXTRA_LIST = "EXTRA_LIST";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_LISTENER = "EXTRA_LISTENER";
	
	/**
	 * These codes also serve as the dialog id passed to the listener, and they match the "0", "1"
	 * and "2" strings given to the filter constructor.
	 */
	public static final int TYPE_SEARCH_LESS = 0;
	public static final int TYPE_SEARCH_MORE = 1;
	public static final int TYPE_SEARCH_BETWEEN = 2;
	
	/**
	 * The row labels. A row's position, not its text, decides the kcal bounds.
	 */
	private ArrayList<String> items;
	
	private OnDialogKcalsPickListener listener;

	private int type;
	
	
	public static final KcalFilterFragment newInstance(ArrayList<String> items, int type, OnDialogKcalsPickListener listener)
	{
		KcalFilterFragment f = new KcalFilterFragment();
	    // The 1 is only an initial capacity hint; the Bundle grows to hold both entries.
	    Bundle bdl = new Bundle(1);
	    
	    bdl.putSerializable(EXTRA_LIST, items);
	    bdl.putInt(EXTRA_TYPE, type);
	    
	    f.setArguments(bdl);
	    	    
	    return f;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and type are read from the arguments here, so a recreated fragment gets them
		// back from the arguments too.
		items = (ArrayList<String>)getArguments().getSerializable(EXTRA_LIST);
		type = getArguments().getInt(EXTRA_TYPE);
		
		View rootView = inflater.inflate(R.layout.fragment_kcal, container, false);
		
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_list_item_1,
				items);
		ListView listView = (ListView) rootView.findViewById(R.id.lvItems);
		listView.setAdapter(itemsAdapter);		
		
		listView.setOnItemClickListener(this);
		
		return rootView;
    }
	
	public void setListener(OnDialogKcalsPickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// LESS sets only a max of (position+1)*250: row 0 gives 250 and row 7 gives 2000. MORE
		// sets only a min of position*250: row 0 gives 0 and row 8 gives 2000. BETWEEN sets min
		// position*250 and max (position+1)*250: row 2 gives 500 to 750.
		if(type == TYPE_SEARCH_LESS){
			RecipeFilterKcals filter = new RecipeFilterKcals("0", items.get(position));
			filter.setMax("" + ((position +1) * 250));
			filter.setMin(null);
			
			listener.onDialogKcalsPick(TYPE_SEARCH_LESS, filter);
		}
		else if(type == TYPE_SEARCH_MORE){
			RecipeFilterKcals filter = new RecipeFilterKcals("1", items.get(position));
			filter.setMin("" + ((position) * 250));
			filter.setMax(null);
			
			listener.onDialogKcalsPick(TYPE_SEARCH_MORE, filter);
		}
		else if(type == TYPE_SEARCH_BETWEEN){
			RecipeFilterKcals filter = new RecipeFilterKcals("2", items.get(position));
			filter.setMin("" + ((position) * 250));
			filter.setMax("" + ((position + 1) * 250));
			
			listener.onDialogKcalsPick(TYPE_SEARCH_BETWEEN, filter);
		}
	}
	
	public interface OnDialogKcalsPickListener {
        public void onDialogKcalsPick(int dialogId, RecipeFilterKcals filter);
    }
}
