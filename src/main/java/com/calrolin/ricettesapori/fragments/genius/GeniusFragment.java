/*
 * Shows the entry screen of the genius section: it enlarges the activity's content frame and
 * applies the genius background while visible, reports a screen view to the analytics tracker, and
 * opens the ingredient picker when either the button or the image is tapped. onCreateView grows
 * the frame and onPause shrinks it and restores the default background, so these two calls bracket
 * the time the screen is in front.
 */
package com.calrolin.ricettesapori.fragments.genius;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.MenuFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class GeniusFragment extends RicetteSaporiFragment implements View.OnClickListener {

	private Button freezerBTN;
	private TextView geniusHeaderTV;
	private ImageView geniusIMG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without attaching to the container; the view returned from this method is the
        // one the fragment shows.
        View rootView = inflater.inflate(R.layout.fragment_genius, container,
                false);

        ((MainActivity) getActivity()).increaseContentFrame();

        geniusHeaderTV = (TextView)rootView.findViewById(R.id.genius_header_tv);
        geniusHeaderTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));

        freezerBTN = (Button)rootView.findViewById(R.id.freezer_btn);
		freezerBTN.setOnClickListener(this);

        // The image uses the same listener as the button, so a tap on either one reaches onClick
        // and opens the same picker.
        geniusIMG = (ImageView)rootView.findViewById(R.id.genius_img);
        geniusIMG.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RicetteSaporiApplication application = (RicetteSaporiApplication) getActivity()
                .getApplication();
        // The screen name is set on the shared tracker before send, so the hit built by the
        // application is recorded under this screen.
        Tracker t = application.getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        t.setScreenName("genio_del_frigo");
        t.send(application.instantiateHitBuilder());
    }

    @Override
	protected void customizeActionBar()
	{
		// The parent setup runs first, then this section overrides the menu selection, title and
		// background and hides the right action-bar button.
		super.customizeActionBar();
        ((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_genius));

		((MainActivity) getActivity()).setGeniusBG();
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_genius));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Compares view identity against the two stored widgets; any other view is ignored.
		if(v == freezerBTN || v == geniusIMG)
		{
			Fragment frag = new PickerListGeniusFragment();
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}
	}
	
	@Override
	public void onPause() {
		// Reverses the frame enlargement done in onCreateView and the background set in
		// customizeActionBar.
		super.onPause();
		((MainActivity) getActivity()).decreaseContentFrame();
		((MainActivity) getActivity()).setDefaultBG();
	}
}
