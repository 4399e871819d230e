/*
 * Runs the first-run welcome screen: a two-page ViewPager of intro pages, with indicator images
 * kept in step by onPageSelected, an enter button that opens the Arena console and a skip link
 * that moves WelcomeActivity on. An Arena connector observer advances to the next activity on
 * profile register, login or update success, and on logout it restarts WelcomeActivity, carrying
 * over the "action" and "file_path" extras. On each resume the background shows the splash image
 * SplashDataManager currently holds, then asks it to refresh and redraws when the listener reports
 * back. The host must be WelcomeActivity, since the callbacks cast getActivity() to it.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.calrolin.ricettesapori.adapters.WelcomePagerAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.listeners.SplashDataManager;
import com.calrolin.ricettesapori.models.WelcomePage;
import com.squareup.picasso.Target;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class WelcomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	// Arena
	private BDArenaConnectorAdapter arenaHandler;
	
	// Layout
	private ViewPager pager;
	private ImageView page1Indicator;
	private ImageView page2Indicator;
	private Button enterBTN;
	private TextView skipTV;
	private ImageView welcomeBG;
	
	// Image Manager
	private Target target;
	/**
	 * Created lazily on the first resume and reused on later resumes, so each refresh reports to
	 * the same listener.
	 */
	private SlashDataManagerAdapter slashDataManagerAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
		
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The pages come from createPages; the two indicator images assume exactly two pages.
		pager.setAdapter(new WelcomePagerAdapter(getActivity(), getFragmentManager(), createPages()));
		pager.setOnPageChangeListener(this);
		
		page1Indicator = (ImageView) rootView.findViewById(R.id.page_1_indicator);
		page2Indicator = (ImageView) rootView.findViewById(R.id.page_2_indicator);
		
		welcomeBG =  (ImageView) rootView.findViewById(R.id.welcome_bg);
		enterBTN = (Button) rootView.findViewById(R.id.enter_btn);
		enterBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		enterBTN.setOnClickListener(this);
		
		skipTV = (TextView) rootView.findViewById(R.id.skip_tv);
		skipTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		skipTV.setOnClickListener(this);
		
		// The observer is registered once, with the first view, and removed in onDestroy, so it
		// outlives the view. Its callbacks use getActivity() without checking the view.
		if (arenaHandler == null) {
			arenaHandler = new ArenaHandler();
			BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Sets the image held now, so the background appears at once and does not wait for the
		// refresh below.
		welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
		
		if (slashDataManagerAdapter == null){
			slashDataManagerAdapter = new SlashDataManagerAdapter();
		}
		
		// A new manager is built on every resume, and updateImageFile reports back through
		// onSplashDidLoad or onSplashLoadFailed.
		SplashDataManager splashDataManager = new SplashDataManager(slashDataManagerAdapter, getActivity());
		splashDataManager.updateImageFile();
	}
	
	/**
	 * Page order matters: index 0 (chef) and index 1 (heart) are the positions that onPageSelected
	 * maps to the two indicators.
	 */
	private ArrayList<WelcomePage> createPages(){
		ArrayList<WelcomePage> welcomePagesList = new ArrayList<WelcomePage>();
		
		WelcomePage page1 = new WelcomePage();
		page1.setResource(R.drawable.ic_chef);
		page1.setHeader(getString(R.string.welcome_page_1_header));
		page1.setDescription(getString(R.string.welcome_page_1_desc));
		welcomePagesList.add(page1);
		
		WelcomePage page2 = new WelcomePage();
		page2.setResource(R.drawable.ic_hearth);
		page2.setHeader(getString(R.string.welcome_page_2_header));
		page2.setDescription(getString(R.string.welcome_page_2_desc));
		welcomePagesList.add(page2);
		
		return welcomePagesList;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered here rather than when the view is destroyed, to pair with the one-time
		// registration in onCreateView.
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}

	@Override
	public void onClick(View v) {
		if (v == enterBTN){
			// The console's result comes back through ArenaHandler, which moves on after a
			// successful login or registration.
			RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
		}else if (v == skipTV){
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
		
	}
	
	private class ArenaHandler extends BDArenaConnectorAdapter{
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
			Log.d("RICETTESAPORI", "in logout");
			// Extras are copied only when the current intent has some; a missing "action" becomes
			// 0 through getInt's default, and a missing "file_path" becomes null.
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null){
				Log.d("RICETTESAPORI", "set bundle in logout");
				Bundle args = getActivity().getIntent().getExtras();
				Integer action = args.getInt("action");
				String filePath = args.getString("file_path");
				Bundle argsToMain = new Bundle();
				argsToMain.putInt("action", action);
				argsToMain.putString("file_path", filePath);
				intent.putExtras(argsToMain);
			}
			startActivity(intent);
			// Finishing the current activity leaves the fresh WelcomeActivity in its place instead
			// of stacking a second one.
			getActivity().finish();
		}
		
		@Override
		public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(
				BDArenaPlayerData localPlayerData) {
			((WelcomeActivity) getActivity()).goToNextActivity();
		}
	}
	
	private class SlashDataManagerAdapter implements SplashDataManager.SplashDataListener{
		@Override
		public void onSplashDidLoad() {
			// The getView() check skips the redraw when the splash result arrives after the view
			// is gone.
			if (getView() != null){
				welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
			}
		}
		
		@Override
		public void onSplashLoadFailed() {
			// On failure the background is redrawn with whatever image the manager still holds,
			// the same as on success.
			if (getView() != null){
				welcomeBG.setImageBitmap(SplashDataManager.getSplashImage());
			}
		}
		
	}

	/**
	 * Only page selection matters here; the scroll callbacks are left empty because the listener
	 * interface requires them.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the first indicator and position 1 the second; any other position
		// changes neither.
		if (position == 0){
			page1Indicator.setImageResource(R.drawable.indicator_pager_selected);
			page2Indicator.setImageResource(R.drawable.indicator_pager);
		}else if (position == 1){
			page1Indicator.setImageResource(R.drawable.indicator_pager);
			page2Indicator.setImageResource(R.drawable.indicator_pager_selected);
		}
	}
}
