/*
 * Shows the tutorial for one of two games and starts that game either through the start button or
 * by shaking the device. The "type" value read in onViewCreated sets the picture and text, and
 * onClick maps 1 to GameChefFragment and 2 to GameCookingFragment. The shake listener is created
 * in onViewCreated, registered for the accelerometer in onResume and unregistered in onPause, so
 * onViewCreated has to run before onResume.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.ShakeEventListener;

import it.solladex.ricettesapori.R;

public class GameTutorialFragment extends RicetteSaporiFragment implements OnClickListener {
	
	private SensorManager sensorManager;
	private ShakeEventListener sensorListener;
	
	private ImageView gameIMG;
	private Button startBTN;
	private TextView tutorialTV;
	
	private int gameType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_game_tutorial, container, false);
		
		gameIMG = (ImageView) rootView.findViewById(R.id.game_img);
		tutorialTV = (TextView) rootView.findViewById(R.id.tutorial_tv);
		startBTN = (Button) rootView.findViewById(R.id.start_btn);
		startBTN.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Reads the game type sent as "type" by GameFragment; 1 and 2 are the values given a
		// picture and text.
		gameType = args.getInt("type");
		if (gameType==1) {
			gameIMG.setImageResource(R.drawable.ic_game_you_are_the_chef);
			tutorialTV.setText(getString(R.string.game_chef_tutorial));
		}
		else if (gameType==2) {
			gameIMG.setImageResource(R.drawable.ic_game_whats_cooking);
			tutorialTV.setText(getString(R.string.game_cooking_tutorial));
		}
		
		sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new ShakeEventListener();
		sensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			
			@Override
			public void onShake() {
				// A shake goes through the same onClick path as a tap on the button.
				startBTN.performClick();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// SENSOR_DELAY_UI asks for accelerometer updates at a rate suited to user interface work.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public void onPause() {
		// Stops accelerometer updates while paused. The listener is registered again in onResume.
		sensorManager.unregisterListener(sensorListener);
		
		super.onPause();
	}
	
	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_games));
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v==startBTN) {
			Fragment frag = null;
			switch (gameType) {
			case 1:
				frag = new GameChefFragment();
				break;
			case 2:
				frag = new GameCookingFragment();
				break;
			}
			// The chosen game fragment replaces the tutorial on screen.
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
	}
}
