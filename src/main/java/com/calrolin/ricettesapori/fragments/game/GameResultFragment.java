/*
 * Shows the outcome of a game: the "result" argument, one of "OK", "KO" or "MEDIUM" as set by
 * GameCookingFragment.endGame, picks the message and the stamp image, compared without regard to
 * case. The replay button asks FragmentsManager for a new game fragment and swaps it in, or goes
 * back when none is given.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;

import it.solladex.ricettesapori.R;

public class GameResultFragment extends RicetteSaporiFragment implements OnClickListener {
	
	private View rootView;
	
	private ImageView resultIMG;
	private TextView resultTV;
	private TextView replayBTN;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_game_result, container, false);
		
		replayBTN = (TextView) rootView.findViewById(R.id.replay_btn);
		replayBTN.setOnClickListener(this);
		
		resultTV = (TextView) rootView.findViewById(R.id.result_text_tv);
		resultTV.setTypeface(FontsManager.getMyriadProRegularFont(RicetteSaporiApplication.getApplication()));
		
		resultIMG = (ImageView) rootView.findViewById(R.id.result_img);
		
		// A value that matches none of the three leaves the text and image as the layout defines
		// them.
		String result = getArguments().getString("result");
		if (result.equalsIgnoreCase("OK")) {
			resultTV.setText(getResources().getString(R.string.game_result_ok));
			resultIMG.setImageDrawable(getResources().getDrawable(R.drawable.game_result_stamp_top));
		}
		else if (result.equalsIgnoreCase("KO")) {
			resultTV.setText(getResources().getString(R.string.game_result_ko));
			resultIMG.setImageDrawable(getResources().getDrawable(R.drawable.game_result_stamp_ko));
		}
		else if (result.equalsIgnoreCase("MEDIUM")) {
			resultTV.setText(getResources().getString(R.string.game_result_medium));
			resultIMG.setImageDrawable(getResources().getDrawable(R.drawable.game_result_stamp_medium));
		}
		
		return rootView;
	}
	
	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the replay button has this fragment as its click listener, but the check keeps
		// other views from starting a replay.
		if (v==replayBTN) {
			// When a replay fragment is returned, this result screen and the game played are popped
			// before it is shown. When null is returned, the player just goes back.
			Fragment replayFragment = FragmentsManager.getInstance().replayGame(getActivity());
			if (replayFragment!=null) {
				FragmentsManager.getInstance().popBack(getActivity());
				FragmentsManager.getInstance().popBack(getActivity());
				FragmentsManager.getInstance().setContentFragment(getActivity(), replayFragment);
			}
			else {
				getActivity().onBackPressed();
			}
		}
	}
}
