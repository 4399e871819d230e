/*
 * Renders one intro page for the welcome pager: it reads a WelcomePage from the "welcome_page"
 * argument and shows its drawable, its header in the bold font and its description in the regular
 * font.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.models.WelcomePage;

import it.solladex.ricettesapori.R;

public class WelcomePagerItemFragment extends Fragment {

	// Data
	private WelcomePage welcomePage;
	
	// Layout
	private ImageView pageHeaderIMG;
	private TextView pageHeaderTV;
	private TextView pageDescTV;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_pager_item_welcome, container, false);
		
		// The argument is required and is read again each time the view is created; a missing page
		// would fail at getResource below.
		welcomePage = (WelcomePage) getArguments().getSerializable("welcome_page");
		
		pageHeaderIMG = (ImageView) rootView.findViewById(R.id.page_header_img);
		pageHeaderIMG.setImageResource(welcomePage.getResource());
	
		pageHeaderTV = (TextView) rootView.findViewById(R.id.page_header_tv);
		pageHeaderTV.setTypeface(FontsManager.getMyriadProBoldFont(getActivity()));
		pageHeaderTV.setText(welcomePage.getHeader());
		
		pageDescTV = (TextView) rootView.findViewById(R.id.page_desc_tv);
		pageDescTV.setText(welcomePage.getDescription());
		pageDescTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		
		return rootView;
	}
	
}
