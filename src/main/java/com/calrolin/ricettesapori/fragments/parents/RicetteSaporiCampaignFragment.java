/*
 * Base for list screens that can show a campaign image behind the list, using a campaign view
 * owned by the activity. Once the view exists it runs the action-bar hook, toggles MainActivity's
 * menu action, looks up the campaign view and decides whether to show it. Each resume asks the ad
 * manager for its ghost-over when hosted by MainActivity.
 */
package com.calrolin.ricettesapori.fragments.parents;

import android.app.ListFragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.AdvManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.utils.ScreenManager;
import com.zenvotor.utils.SpecialCampaignManager;
import com.zenvotor.utils.SpecialImageView;

import it.solladex.ricettesapori.R;

public abstract class RicetteSaporiCampaignFragment extends ListFragment{
	
	protected Bundle args;
	protected SpecialImageView campaignLayout;
	
	protected boolean isReadyForCustomization = false;
	/**
	 * Subclasses can clear this to keep the list padding but leave the campaign image hidden.
	 */
	protected boolean customizable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		args = getArguments();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		customizeActionBar();
		
		((MainActivity) getActivity()).toggleMenuAction();
		
		// Looked up in the activity, not in this fragment's view, so every campaign screen works
		// on the same view instance.
		campaignLayout = (SpecialImageView) getActivity().findViewById(R.id.campaign_layout);
		
		toggleCampaign();
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		// Hidden here because the view is the activity's; otherwise it would stay visible over the
		// next screen. A campaign screen shown next has already shown it again.
		if (!(FragmentsManager.getInstance().getContentFragment() instanceof RicetteSaporiCampaignFragment))
			campaignLayout.setVisibility(View.GONE);
	}
	
	private void toggleCampaign(){
		
		isReadyForCustomization = SpecialCampaignManager.getInstance().isReadyForCustomization();
		
		// The international build never customizes, whatever the campaign manager reports.
		if(getString(R.string.version).equals("international"))
			isReadyForCustomization = false;
		
		if(isReadyForCustomization){
			
			// Top padding is the screen height less 200dp, so the list starts 200dp above the
			// bottom of the screen; e.g. a 1920px screen at density 3 gives 1920 - 600 = 1320px.
			getListView().setPadding(
					ScreenManager.parseDP(5, getActivity()), 
					ScreenManager.getScreenHeight(getActivity()) - ScreenManager.parseDP(200, getActivity()), 
					ScreenManager.parseDP(5, getActivity()), 
					ScreenManager.parseDP(5, getActivity()));
			
			if(customizable){
				
				campaignLayout.setImageResource(R.drawable.base_grey, "background");
				
				campaignLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Empty hook, run on each view creation before the menu toggle; subclasses override it to set
	 * up the activity's action bar.
	 */
	protected void customizeActionBar(){}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if(getActivity() instanceof MainActivity){
			
			AdvManager.getInstance((FragmentActivity) getActivity()).requestGhostOver();
		}
	}
}
