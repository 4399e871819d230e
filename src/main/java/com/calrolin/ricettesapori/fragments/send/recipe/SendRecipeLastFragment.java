/*
 * Final screen of the flow, with a static layout; while shown it turns the activity's right button
 * into a delete button that acts as back, and puts the left and right buttons back when its view
 * goes away.
 */
package com.calrolin.ricettesapori.fragments.send.recipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;

import it.solladex.ricettesapori.R;

public class SendRecipeLastFragment extends RicetteSaporiFragment implements View.OnClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_send_recipe_last, container, false);

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		
		// The action-bar buttons belong to the activity, so without this reset the left button
		// would stay hidden and the delete button visible on the next screen.
		super.onDestroyView();
		
		((MainActivity) getActivity()).getLeftBTN().setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
	}

	@Override
	public void customizeActionBar() {
		
		super.customizeActionBar();
		
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_send));
		((MainActivity) getActivity()).getLeftBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_delete);
		((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		// The activity's right button is compared at click time, since customizeActionBar
		// registered this fragment as its listener.
		if(v == ((MainActivity) getActivity()).getRightBTN()){
			
			getActivity().onBackPressed();
		}
	}
}
