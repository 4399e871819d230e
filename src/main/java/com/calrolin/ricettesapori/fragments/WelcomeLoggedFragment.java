/*
 * Welcomes a player the Arena connector already knows. updateLayout fills in the avatar, the
 * nickname and an "age years_old, gender" line from the local player data, or moves
 * WelcomeActivity straight on when there is none. The enter button advances, and the footer opens
 * the Arena console, after which the registered observer advances on register, login or update
 * success. On logout the observer restarts WelcomeActivity with the "action" and "file_path"
 * extras. The splash background is shown and refreshed on each resume, and the observer is
 * registered once in onCreateView and removed in onDestroy.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.WelcomeActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.listeners.SplashDataManager;
import com.calrolin.views.BDCircleImageView;
import com.squareup.picasso.Target;

import it.solladex.ricettesapori.R;

public class WelcomeLoggedFragment extends Fragment implements View.OnClickListener {

	// Arena
	private BDArenaConnectorAdapter arenaHandler;
	
	// Image Manager
	private Target target;
	private SplashDataManagerAdapter splashDataManagerAdapter;
	/**
	 * Snapshot of the connector's local player, taken in updateLayout each time the view is built.
	 */
	private BDArenaPlayerData localPlayerData;
	
	// Layout
	private TextView welcomeTV;
	private BDCircleImageView avatar;
	private TextView footerTV;
	private TextView line1TV;
	private TextView line2TV;
	private ImageView welcomeBG;
	private Button enterBTN;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_welcome_logged, container, false);
		
		avatar = (BDCircleImageView) rootView.findViewById(R.id.avatar);
		
		welcomeTV = (TextView) rootView.findViewById(R.id.welcome_tv);
		welcomeTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
		
		footerTV = (TextView) rootView.findViewById(R.id.footer_tv);
		footerTV.setOnClickListener(this);
		
		line1TV  = (TextView) rootView.findViewById(R.id.line_1_tv);
		line2TV  = (TextView) rootView.findViewById(R.id.line_2_tv);
		
		enterBTN =  (Button) rootView.findViewById(R.id.enter_btn);
		enterBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		enterBTN.setOnClickListener(this);
		
		welcomeBG =  (ImageView) rootView.findViewById(R.id.welcome_bg);
				
		// The observer is registered only once, with the first view, so recreating the view does
		// not add a second one.
		if (arenaHandler == null){
			arenaHandler = new ArenaHandler();
			BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		}
			
		// Runs before the view is returned, so it fills the views bound just above.
		updateLayout();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (splashDataManagerAdapter == null){
			splashDataManagerAdapter = new SplashDataManagerAdapter();
		}
		// Shows the cached splash image at once, then asks for a refresh whose result arrives
		// through SplashDataManagerAdapter.
		welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
		SplashDataManager splashDataManager = new SplashDataManager(splashDataManagerAdapter, getActivity());
		splashDataManager.updateImageFile();
	}
	
	@Override
	public void onClick(View v) {
		if (v == enterBTN){
			((WelcomeActivity) getActivity()).goToNextActivity();
		}else if (v == footerTV){
			RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
		}
	}
	
	private void updateLayout(){
		
		enterBTN.setText(getString(R.string.enter));
		footerTV.setText(getString(R.string.welcome_not_you_low));
		
		// A null result means no player is known, and the else branch leaves this screen.
		localPlayerData = BDArenaConnector.getInstance().getLocalPlayerData();
		
		if (localPlayerData != null){
			
			// Avatar
			if (localPlayerData.getAvatarImageThumb() != null && !localPlayerData.getAvatarImageThumb().isEmpty()){
				avatar.setImageUrl(localPlayerData.getAvatarImageThumb());
			}
			
			// Info Labels
			String nickname = localPlayerData.getNickname();
			String age = String.valueOf(localPlayerData.getAge());
			String gender = localPlayerData.getGender();
			
			// "M" or "F", in either case, becomes the lowercase localized word, and any other
			// value is shown as it is. For example, age 30 with "f" gives "30 " + years_old + ", "
			// + the female string in lowercase.
			if(gender.equalsIgnoreCase("M")){
				gender = getString(R.string.male).toLowerCase();
			}else if(gender.equalsIgnoreCase("F")){
				gender = getString(R.string.female).toLowerCase();
			}
			
			line1TV.setText(nickname);
			// Age and gender are joined around the localized years_old string.
			line2TV.setText(age + " " + getString(R.string.years_old) + ", " + gender);
			
		}else{
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
		
	}
	
	private class ArenaHandler extends BDArenaConnectorAdapter{
			
		@Override
		public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
		
		@Override
		public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
		
		@Override
		public void arenaConnectorLoginSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
		
		@Override
		public void arenaConnectorLogoutSuccess() {
			// Same logout handling as the welcome screen: the activity restarts and the current
			// intent's extras are carried over.
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null){
				Log.d("RICETTESAPORI", "set bundle in logout");
				Bundle args = getActivity().getIntent().getExtras();
				// A missing "action" extra becomes 0 through getInt's default.
				Integer action = args.getInt("action");
				String filePath = args.getString("file_path");
				Bundle argsToMain = new Bundle();
				argsToMain.putInt("action", action);
				argsToMain.putString("file_path", filePath);
				intent.putExtras(argsToMain);
			}
			startActivity(intent);
			// Finishing the current activity leaves only the fresh WelcomeActivity.
			getActivity().finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the one-time registration in onCreateView.
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}
	
	public class SplashDataManagerAdapter implements SplashDataManager.SplashDataListener{
		
		@Override
		public void onSplashDidLoad() {
			// Only redraws while the view exists; on failure, the next method redraws whatever
			// image the manager holds.
			if (getView() != null){
				welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
			}
		}
		
		@Override
		public void onSplashLoadFailed() {
			if (getView() != null){
				welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
			}
		}
		
	}
	
}
