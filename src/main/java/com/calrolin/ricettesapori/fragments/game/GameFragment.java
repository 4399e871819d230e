/*
 * Shows the games menu with two game images; a tap on either opens GameTutorialFragment with
 * "type" set to 1 or 2, which that fragment uses to pick its text and the game to start. On view
 * creation it sends a "giochi" screen view to the global analytics tracker, and customizeActionBar
 * marks the games entry in the side menu and sets the bar title.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.MenuFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class GameFragment extends RicetteSaporiFragment implements OnClickListener {
	
	private ImageView game1IMG;
	private ImageView game2IMG;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_game, container, false);
		
		game1IMG = (ImageView) rootView.findViewById(R.id.game_1_img);
		game1IMG.setOnClickListener(this);
		game2IMG = (ImageView) rootView.findViewById(R.id.game_2_img);
		game2IMG.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Sends one screen hit each time the view is created, so coming back to this screen counts
		// again.
		Tracker tracker = ((RicetteSaporiApplication)getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		tracker.setScreenName("giochi");
		tracker.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
	}
	
	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_games));
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_games));
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		Fragment frag;
		
		if (v==game1IMG) {
			Bundle args = new Bundle();
			// Type 1 leads from the tutorial to GameChefFragment.
			args.putInt("type", 1);
			frag = new GameTutorialFragment();
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
		else if (v==game2IMG) {
			Bundle args = new Bundle();
			// Type 2 leads from the tutorial to GameCookingFragment.
			args.putInt("type", 2);
			frag = new GameTutorialFragment();
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
	}
}
