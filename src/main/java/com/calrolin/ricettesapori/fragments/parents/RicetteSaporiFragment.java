/*
 * Base for plain content screens: it keeps the arguments from creation, runs the action-bar hook
 * and MainActivity's menu toggle once the view exists, and on each resume clears the sharing flag
 * and asks the ad manager for its ghost-over when hosted by MainActivity.
 */
package com.calrolin.ricettesapori.fragments.parents;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.AdvManager;

public abstract class RicetteSaporiFragment extends Fragment{
	
	protected Bundle args;
	protected String sectionName;
	
	protected boolean isSharing = false;
	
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
	}
	
	protected void customizeActionBar(){}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if(isSharing)
			isSharing = false;
		
		if(getActivity() instanceof MainActivity){
			
			AdvManager.getInstance((FragmentActivity) getActivity()).requestGhostOver();
		}
	}
}
