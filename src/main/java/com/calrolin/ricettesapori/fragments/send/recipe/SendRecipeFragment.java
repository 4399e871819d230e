/*
 * Entry screen of the recipe-sending flow: it shows one styled button, reports the
 * "invia_la_tua_ricetta" screen to the global analytics tracker and, on tap, replaces the content
 * with the first step.
 */
package com.calrolin.ricettesapori.fragments.send.recipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class SendRecipeFragment extends RicetteSaporiFragment implements View.OnClickListener{
	
	private Button sendRecipeBTN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_send_recipe, container, false);
		
		sendRecipeBTN = (Button) rootView.findViewById(R.id.send_recipe_btn);
		sendRecipeBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		sendRecipeBTN.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);

		// Sent from onViewCreated, so one hit goes out each time this view is created.
		Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		gt.setScreenName("invia_la_tua_ricetta");
		gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
		
	}
	
	/**
	 * Sets the title to the send-recipe label, hides the activity's right button while still
	 * switching its icon to ic_add, and shows the action bar container.
	 */
	@Override
	protected void customizeActionBar() {
		
		super.customizeActionBar();
		
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_send));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_add);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		// Only the button is registered with this listener; the identity check ignores any other
		// view.
		if(v == sendRecipeBTN){
			
			// The first step gets no arguments, so it starts with no recipe to edit.
			FragmentsManager.getInstance().setContentFragment(
					getActivity(),
					new SendRecipeStep1Fragment());
		}
	}
}
