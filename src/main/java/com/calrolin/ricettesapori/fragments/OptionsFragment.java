/*
 * Shows the options screen: three switches stored through SettingsManager (effects, screensaver,
 * image cache), a feedback mail action and a button that opens LegendFragment. Each switch reads
 * its stored value, flips it and swaps the switch and icon drawables to match. The screensaver
 * setting controls a static screen wake lock shared by all instances. The lock is acquired or
 * released both when the view is built and when the switch is toggled. Turning the cache off
 * clears the ImageLoader disk and memory caches and Picasso's cache before the image loader is
 * reinitialized.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Clear;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

public class OptionsFragment extends RicetteSaporiFragment implements View.OnClickListener{

	private ImageView icMsg;
	private ImageView notificationSwitcherImg;
	private ImageView notificationImg;
	private ImageView screensaverSwitcherImg;
	private ImageView screensaverImg;
	private ImageView chacheSwitcherImg;
	private ImageView chacheImg;
    private RelativeLayout legendBTN;

	private TextView yourFeedbackIsImportantText;
	private TextView writeUsYourImpressionsText;
	private Button sendButton;
	private TextView thanksText;
	
	private PowerManager pm;
	/**
	 * Static, so the lock outlives this fragment and is created only once across instances.
	 */
	private static PowerManager.WakeLock wl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_options, container, false);
		
		pm = (PowerManager) getActivity().getSystemService(getActivity().POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held. One lock serves
		// every options view and is not reference counted, so one release frees it.
		if (wl == null) {
			wl  = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wl.setReferenceCounted(false);
		}

		icMsg = (ImageView)rootView.findViewById(R.id.ic_msg);
		icMsg.setOnClickListener(this);

        legendBTN = (RelativeLayout) rootView.findViewById(R.id.icon_legend_btn);
        legendBTN.setOnClickListener(this);

		notificationImg  = (ImageView)rootView.findViewById(R.id.ic_notification_img);
		screensaverImg = (ImageView)rootView.findViewById(R.id.ic_screensaver_img);
		chacheImg = (ImageView)rootView.findViewById(R.id.ic_chache_img);

		
		notificationSwitcherImg = (ImageView) rootView.findViewById(R.id.notification_switcher_img);
		notificationSwitcherImg.setOnClickListener(this);
		// The initial drawables mirror the stored values, so the screen opens in the saved state.
		if (SettingsManager.getEffects(getActivity())) {
			notificationSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));	
			notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_on));
		} else {
			notificationSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_off));
			
		}
		
		screensaverSwitcherImg = (ImageView) rootView.findViewById(R.id.screensaver_switcher_img);
		screensaverSwitcherImg.setOnClickListener(this);
		if (SettingsManager.getScreensaver(getActivity())) {
			// The lock is acquired again on every view creation while the setting is on. Because
			// it is not reference counted, repeated acquires do not stack.
			wl.acquire();
			screensaverSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			screensaverImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_screensaver_on));
		} else {
			// Release runs only while the lock is held.
			if (wl.isHeld()) {
				wl.release();
			}
			screensaverSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			screensaverImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_screensaver_off));
			
		}
		
		chacheSwitcherImg = (ImageView) rootView.findViewById(R.id.chache_switcher_img);
		chacheSwitcherImg.setOnClickListener(this);
		if (SettingsManager.getChache(getActivity())) {
			chacheSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			chacheImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_image_on));
		} else {
			chacheSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			chacheImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_image_off));
		}
		
		
		yourFeedbackIsImportantText = (TextView)rootView.findViewById(R.id.your_feedback_is_important_tv);
        yourFeedbackIsImportantText.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		writeUsYourImpressionsText = (TextView)rootView.findViewById(R.id.write_your_impressions_tv);
		
		sendButton = (Button)rootView.findViewById(R.id.write_btn);
		sendButton.setOnClickListener(this);
		
		thanksText = (TextView)rootView.findViewById(R.id.thanks_tv);

		return rootView;
	}

	@Override
	public void customizeActionBar() {
		// Sets the section title to "Opzioni", hides the right action-bar button and makes the
		// action-bar container visible.
		super.customizeActionBar();
		((MainActivity)getActivity()).getSectionTV().setText("Opzioni");
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == notificationSwitcherImg) {
			if (SettingsManager.getEffects(getActivity())) {
				SettingsManager.setEffects(getActivity(), false);
				notificationSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));	
				notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_off));
			} else {
				SettingsManager.setEffects(getActivity(), true);
				notificationSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				notificationImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_on));
			}
		} else if(v == screensaverSwitcherImg) {
			if (SettingsManager.getScreensaver(getActivity())) {
				// A single release frees the lock even after several acquires, since it is not
				// reference counted.
				wl.release();
				SettingsManager.setScreensaver(getActivity(), false);
				screensaverSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				screensaverImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_screensaver_off));
			} else {
				wl.acquire();
				SettingsManager.setScreensaver(getActivity(), true);
				screensaverSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				screensaverImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_screensaver_on));
			}
		} else if(v == chacheSwitcherImg) {
			if (SettingsManager.getChache(getActivity())) {
				SettingsManager.setChache(getActivity(), false);
				chacheSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				chacheImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_image_off));
				
				// The caches are cleared before the loader is reinitialized, after the new setting
				// is stored.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();

				Clear.clearChache(Picasso.with(getActivity()));

				RicetteSaporiApplication.getApplication().initImageLoader();

			} else {
				SettingsManager.setChache(getActivity(), true);
				chacheSwitcherImg.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				chacheImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_save_image_on));
				// Turning caching on only reinitializes the loader; no cache is cleared.
				RicetteSaporiApplication.getApplication().initImageLoader();
			}
		} else if ((v == sendButton) || (v == icMsg)) {


			// Intent.setData clears the type set on the line before, so the mailto data alone
			// picks the mail app.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.setData(Uri.parse("mailto:feedback@support.example"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// When no app can handle the intent, the exception is swallowed and the tap does
			// nothing.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			
		} else if (v == legendBTN) {
            FragmentsManager.getInstance().setContentFragment(getActivity(), new LegendFragment(), true, true);
        }
	}
}
