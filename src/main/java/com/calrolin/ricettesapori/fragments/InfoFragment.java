/*
 * Shows the about and credits screen over the splash image. On every resume it shows the cached
 * splash bitmap right away and asks SplashDataManager to refresh it; SplashDataManagerAdapter then
 * redraws the background when the refresh succeeds or fails. The developer logo and the social
 * icons open external pages through ACTION_VIEW intents. When the version string resource equals
 * "international", the social section is hidden.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.SplashDataManager;
import com.squareup.picasso.Target;

import it.solladex.ricettesapori.R;

/**
 * Fragment contenente le informazioni su autori ed editori (sezione 'about')
 */
public class InfoFragment extends RicetteSaporiFragment implements View.OnClickListener {
	
	// views
	private ImageView bgIMG;
	private ScrollView infoSV;
	private TextView digitalProducerText;
	private TextView digitalProducerNameTxt;
	private TextView editingText;
	private TextView editingNameText;
	private TextView haveCollaboratedText;
	private TextView haveCollaboratedName1Text;
	private TextView haveCollaboratedName2Text;
	private TextView haveCollaboratedName3Text;
	private TextView isAProjectText;
	private TextView developedByText;
	private ImageView logoCalrolin;
	private TextView followUsText;
	private ImageView fbIcon;
	private ImageView twitterIcon;
	private ImageView instagramIcon;	
	private TextView versionTV;
	
	// controllo splash
	private SplashDataManagerAdapter splashDataManagerAdapter = null;
	
	private Target target;
	

	/*----------------  lifecycle  ----------------*/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_info, container, false);
		
		// version
		versionTV = (TextView)rootView.findViewById(R.id.version_tv);
		versionTV.setText("3.1");
		
		infoSV = (ScrollView)rootView.findViewById(R.id.info_sv);
		
		bgIMG = (ImageView)rootView.findViewById(R.id.bg_img);
		
		digitalProducerText = (TextView)rootView.findViewById(R.id.digital_producer_tv);
		digitalProducerNameTxt = (TextView)rootView.findViewById(R.id.digital_producer_name_tv);
		editingText = (TextView)rootView.findViewById(R.id.editing_tv);
		editingNameText = (TextView)rootView.findViewById(R.id.editing_name_tv);
		haveCollaboratedText = (TextView)rootView.findViewById(R.id.have_collaborated_tv);
		haveCollaboratedName1Text = (TextView)rootView.findViewById(R.id.have_collaborated_name1_tv);
		haveCollaboratedName2Text = (TextView)rootView.findViewById(R.id.have_collaborated_name2_tv);
		haveCollaboratedName3Text = (TextView)rootView.findViewById(R.id.have_collaborated_name3_tv);
		isAProjectText = (TextView)rootView.findViewById(R.id.is_a_project_tv);
		developedByText = (TextView)rootView.findViewById(R.id.developed_by_tv);
		
		logoCalrolin = (ImageView)rootView.findViewById(R.id.logo_calrolin);
		logoCalrolin.setOnClickListener(this);
		
		followUsText = (TextView)rootView.findViewById(R.id.follow_us_tv);
		fbIcon = (ImageView)rootView.findViewById(R.id.fb_icon);
		fbIcon.setOnClickListener(this);
		twitterIcon = (ImageView)rootView.findViewById(R.id.twitter_icon);
		twitterIcon.setOnClickListener(this);
		instagramIcon = (ImageView)rootView.findViewById(R.id.instagram_icon);
		instagramIcon.setOnClickListener(this);
		
		// The social section is hidden for the build whose version resource is "international".
		if (getString(R.string.version).equals("international")) {
			followUsText.setVisibility(View.GONE);
			fbIcon.setVisibility(View.GONE);
			twitterIcon.setVisibility(View.GONE);
			instagramIcon.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		// The cached image is shown first, so the background is not empty while the refresh runs.
		bgIMG.setImageBitmap(SplashDataManager.getSplashImage());
		// The listener is created once and reused on later resumes.
		if (splashDataManagerAdapter == null) {
			splashDataManagerAdapter = new SplashDataManagerAdapter();
		}
		(new SplashDataManager(splashDataManagerAdapter, getActivity())).updateImageFile();
	}
	
	
	@Override
	public void customizeActionBar() {
		
		super.customizeActionBar();
		
		((MainActivity)getActivity()).getSectionTV().setText("Info e credits");
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
		
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
		
	}
	
	
	/*----------------  custom methods  ----------------*/
	
	@Override
	public void onClick(View v) {
		
		if (v == logoCalrolin) {
		
			// apro sito sviluppatore
			Uri uri = Uri.parse("http://www.developer.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent);
		}
		else if (v == fbIcon) {
			Intent facebookIntent;
			// getPackageInfo throws when the Facebook app is not installed. In that case the catch
			// builds a browser intent for the web page instead of the app intent.
			try {
				// apro con app se installata
				String uri2 = "com.facebook.katana";
				getActivity().getPackageManager() .getPackageInfo(uri2, 0);
				facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/196081781094"));
				facebookIntent.setPackage("com.facebook.katana");
			}catch(Exception e){
				facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/RicetteSapori?fref=ts"));				
			}
			 
			startActivity(facebookIntent);
		}
		else if (v == twitterIcon) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Ricette_Sapori"));
			startActivity(browserIntent);
		}
		else if (v == instagramIcon) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/ricettesapori/"));
			startActivity(browserIntent);
		}	
	}

	
	/*----------------  classes  ----------------*/
	
	/** splash update listener */
	private class SplashDataManagerAdapter implements SplashDataManager.SplashDataListener {
		
		@Override
		public void onSplashDidLoad() {
			
			// Callbacks can arrive after the view is destroyed, so the background is updated only
			// while a view exists.
			if (InfoFragment.this.getView() != null) {
				bgIMG.setImageBitmap(SplashDataManager.getSplashImage());
			}
			
		}
		
		@Override
		public void onSplashLoadFailed() {
			
			// On failure the background is set again from whatever image SplashDataManager
			// currently holds.
			if (InfoFragment.this.getView() != null) {
				
				bgIMG.setImageBitmap(SplashDataManager.getSplashImage());
				
			}
		}
		
	}
	
}
