/*
 * Builds a legend screen whose labels all share one script typeface, and adapts MainActivity's
 * shared action bar to how the screen was opened. When the args bundle carries "firstTime" set to
 * true, the legend acts as a one-off guide: the right button dismisses it, turns the legend
 * tooltip setting off and replaces the back stack with HomeFragment. Otherwise it is a normal
 * section with a back arrow on the left button. onDestroyView hands the bar's buttons back to the
 * activity and resets the label, left text and background, so the next screen starts from the
 * default bar.
 */
package com.calrolin.ricettesapori.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;

import it.solladex.ricettesapori.R;

public class LegendFragment extends RicetteSaporiFragment implements View.OnClickListener
{
	/**
	 * Label views looked up in onCreateView; each one is only given the shared typeface there and
	 * not touched again.
	 */
	private TextView legendTV;
	private TextView difficultTV;
	private TextView difficultLowTV;
	private TextView difficultMediumTV;
	private TextView difficultHighTV;
	private TextView courseTV;
	private TextView aptizerTV;
	private TextView mainTV;
	private TextView secondTV;
	private TextView sideTV;
	private TextView pizzaTV;
	private TextView dessertTV;
	private TextView typeTV;
	private TextView glutenFreeTV;
	private TextView vegetarianTV;
	private TextView veganTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_legend, container, false);
		// The typeface is fetched once and the same instance is applied to every label below.
		Typeface legendTF = FontsManager.getPhoenixScriptFLFFont(getActivity());

		this.legendTV = (TextView) rootView.findViewById(R.id.legend_tv);
		this.legendTV.setTypeface(legendTF);

		this.difficultTV = (TextView) rootView.findViewById(R.id.difficult_tv);
		this.difficultTV.setTypeface(legendTF);

		this.difficultLowTV = (TextView) rootView.findViewById(R.id.difficult_low_tv);
		this.difficultLowTV .setTypeface(legendTF);

		this.difficultMediumTV = (TextView) rootView.findViewById(R.id.difficult_medium_tv);
		this.difficultMediumTV.setTypeface(legendTF);

		this.difficultHighTV = (TextView) rootView.findViewById(R.id.difficult_high_tv);
		this.difficultHighTV.setTypeface(legendTF);

		this.courseTV = (TextView) rootView.findViewById(R.id.course_tv);
		this.courseTV.setTypeface(legendTF);

		this.courseTV = (TextView) rootView.findViewById(R.id.course_tv);
		this.courseTV.setTypeface(legendTF);

		this.aptizerTV = (TextView) rootView.findViewById(R.id.course_apetizer_tv);
		this.aptizerTV.setTypeface(legendTF);

		this.mainTV = (TextView) rootView.findViewById(R.id.legend_course_main);
		this.mainTV.setTypeface(legendTF);

		this.secondTV = (TextView) rootView.findViewById(R.id.legend_course_second);
		this.secondTV.setTypeface(legendTF);

		this.sideTV = (TextView) rootView.findViewById(R.id.course_contorni_tv);
		this.sideTV.setTypeface(legendTF);

		this.pizzaTV = (TextView) rootView.findViewById(R.id.legend_course_pizze);
		this.pizzaTV.setTypeface(legendTF);

		this.dessertTV = (TextView) rootView.findViewById(R.id.legend_course_dolci);
		this.dessertTV.setTypeface(legendTF);

		this.typeTV = (TextView) rootView.findViewById(R.id.type_tv);
		this.typeTV.setTypeface(legendTF);

		this.glutenFreeTV = (TextView) rootView.findViewById(R.id.gluten_free_tv);
		this.glutenFreeTV.setTypeface(legendTF);

		this.vegetarianTV = (TextView) rootView.findViewById(R.id.vegetarian_tv);
		this.vegetarianTV.setTypeface(legendTF);

		this.veganTV = (TextView) rootView.findViewById(R.id.vegan_tv);
		this.veganTV.setTypeface(legendTF);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// customizeActionBar runs only after the view exists, so the bar is changed whenever this
		// fragment's view is (re)created.
		this.customizeActionBar();
	}
	
	/* (non-Javadoc)
	 * @see com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment#customizeActionBar()
	 */
	@Override
	public void customizeActionBar()
	{
		// The parent setup runs first, so the changes below take precedence over anything it sets
		// on the same views.
		super.customizeActionBar();

		// getBoolean defaults to false, so a missing key, like a null args bundle, falls to the
		// regular-section branch with a back button.
		if(this.args != null && this.args.getBoolean("firstTime", false))
		{
			((MainActivity)this.getActivity()).getSectionLabel().setVisibility(View.INVISIBLE);
			((MainActivity)this.getActivity()).setLegendBG();
			((MainActivity)this.getActivity()).getLeftTV().setVisibility(View.VISIBLE);
			((MainActivity)this.getActivity()).getRightBTN().setImageResource(R.drawable.ic_search_delete);
			((MainActivity)this.getActivity()).getRightBTN().setOnClickListener(this);
		}
		else
		{
			((MainActivity)this.getActivity()).getSectionTV().setText(R.string.legend);
			((MainActivity)this.getActivity()).getRightBTN().setVisibility(View.GONE);
			((MainActivity)this.getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
			((MainActivity)this.getActivity()).getLeftBTN().setOnClickListener(this);
			((MainActivity)this.getActivity()).getLeftBTN().setImageResource(R.drawable.ic_back);
		}
	}

	/**
	 * This fragment took over the bar buttons' click listeners in customizeActionBar, so they are
	 * pointed back at the activity here; otherwise clicks would still reach this fragment after
	 * its view is gone.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		((MainActivity)this.getActivity()).getSectionLabel().setVisibility(View.VISIBLE);
		((MainActivity)this.getActivity()).enableSecondaryMenu(false);
		((MainActivity)this.getActivity()).getLeftBTN().setOnClickListener((MainActivity)this.getActivity());
		((MainActivity)this.getActivity()).getRightBTN().setOnClickListener((MainActivity)this.getActivity());
		((MainActivity)this.getActivity()).getButtonsContainer().removeAllViews();
		((MainActivity)this.getActivity()).getSectionLabel().setVisibility(View.VISIBLE);
		((MainActivity)this.getActivity()).getLeftTV().setVisibility(View.GONE);
		((MainActivity)this.getActivity()).setDefaultBG();
	}

	@Override
	public void onClick(View view)
	{
		// Buttons are matched by identity with the activity's current views; in first-time mode
		// only the right button has this listener, in the regular mode only the left one.
		if(view == ((MainActivity)this.getActivity()).getLeftBTN())
			this.getActivity().onBackPressed();
		else if(view == ((MainActivity)this.getActivity()).getRightBTN())
		{
			// The flag is cleared before navigating, and the back stack is emptied so HomeFragment
			// becomes the root and back from it does not return to this legend.
			SettingsManager.setLegendTooltip(this.getActivity(), false);
			FragmentsManager.getInstance().clearBackStack(this.getActivity());
			FragmentsManager.getInstance().setContentFragment(this.getActivity(), new HomeFragment(), true, false);
		}
	}
}
