/*
 * Lets the user pick a number of portions, from 1 up to MEASURES, by swiping horizontally on the
 * measure bar. Each accepted swipe changes measureSelected and then calls selectMeasure, which
 * rewrites the label, animates the image to a size tied to the count and swaps its drawable when
 * the animation ends, and shows or hides the real and fake indicators. After that,
 * changeMeasureElements swaps the hint image and the indicator drawables to the set for that
 * count. The action bar's right button opens an informational alert. onDestroyView re-enables the
 * activity's sliding and detaches that button. Opening the view also reports a screen view to the
 * analytics tracker.
 */
package com.calrolin.ricettesapori.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.OnSwipeTouchListener;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class MeasureFragment extends RicetteSaporiFragment implements View.OnClickListener
{
	/**
	 * Upper bound for measureSelected and the loop count in selectMeasure; it matches the four
	 * real indicators collected in onCreateView.
	 */
	private static final int MEASURES = 4;
	private RelativeLayout measureBarContainer;
	private ImageView measureIMG;
	private ImageView measureHintIMG;
	private TextView measureTV;
	private ImageView icInfoSpaghetti;
	private OnSwipeTouchListener swipeListener;
	/**
	 * One-based portion count; the swipe handlers keep it within 1..MEASURES.
	 */
	private int measureSelected = 1;
	private ArrayList<ImageView> indicatorsIMGList = new ArrayList<ImageView>();
	/**
	 * Holds only three views against four real indicators, so selectMeasure reads index j here
	 * only when j is below this list's size.
	 */
	private ArrayList<ImageView> fakeIndicatorsIMGList = new ArrayList<ImageView>();

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_measure, container, false);
		
		this.measureBarContainer = (RelativeLayout) rootView.findViewById(R.id.measure_bar_container);
		this.measureIMG = (ImageView) rootView.findViewById(R.id.measure_img);
		// Reset on every view creation so a recreated view starts at one portion, matching the
		// 0.57 scale applied on the next line.
		this.measureSelected = 1;
		// A zero duration applies case 1's scale at once instead of animating to it.
		this.measureIMG.animate().scaleX(0.57f).scaleY(0.57f).setDuration(0);
		this.measureHintIMG = (ImageView) rootView.findViewById(R.id.measure_hint_img);
		
		// Indicators
		indicatorsIMGList.clear();
		// Both lists are cleared before refilling, because onCreateView can run again on the same
		// fragment instance and would otherwise append a second set of views.
		fakeIndicatorsIMGList.clear();
		ImageView indicator1 = (ImageView) rootView.findViewById(R.id.indicator_1);
		indicatorsIMGList.add(indicator1);
		ImageView indicator2 = (ImageView) rootView.findViewById(R.id.indicator_2);
		indicatorsIMGList.add(indicator2);
		ImageView indicator3 = (ImageView) rootView.findViewById(R.id.indicator_3);
		indicatorsIMGList.add(indicator3);
		ImageView indicator4 = (ImageView) rootView.findViewById(R.id.indicator_4);
		indicatorsIMGList.add(indicator4);
		
		// Fake indicators
		ImageView fakeIndicator1 = (ImageView) rootView.findViewById(R.id.fake_indicator_1);
		fakeIndicatorsIMGList.add(fakeIndicator1);
		ImageView fakeIndicator2 = (ImageView) rootView.findViewById(R.id.fake_indicator_2);
		fakeIndicatorsIMGList.add(fakeIndicator2);
		ImageView fakeIndicator3 = (ImageView) rootView.findViewById(R.id.fake_indicator_3);
		fakeIndicatorsIMGList.add(fakeIndicator3);

		this.measureTV = (TextView) rootView.findViewById(R.id.measure_tv);
		this.measureTV.setTypeface(FontsManager.getMyriadProRegularFont(this.getActivity()));
		// The singular string is used because the count is 1 here.
		this.measureTV.setText(this.measureSelected + " " + this.getString(R.string.portion));

		return rootView;
	}
	
	/* (non-Javadoc)
     * @see android.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
	    super.onViewCreated(view, savedInstanceState);

		// A left swipe increases the count and a right swipe decreases it; a swipe at a bound does
		// nothing. For example, a left swipe at 4 leaves all views unchanged.
		this.swipeListener = new OnSwipeTouchListener(this.getActivity())
		{
			@Override
			public void onSwipeLeft()
			{
				if(MeasureFragment.this.measureSelected < MeasureFragment.MEASURES)
				{
					MeasureFragment.this.measureSelected++;
					MeasureFragment.this.selectMeasure();
					// selectMeasure runs before changeMeasureElements, so visibility and scale
					// change first and the drawables follow.
					MeasureFragment.this.changeMeasureElements();
				}
			}

			@Override
			public void onSwipeRight()
			{
				if(MeasureFragment.this.measureSelected > 1)
				{
					MeasureFragment.this.measureSelected--;
					MeasureFragment.this.selectMeasure();
					MeasureFragment.this.changeMeasureElements();
				}
			}
		};

		// Only the bar container reacts to swipes; touches elsewhere in the layout do not change
		// the count.
		this.measureBarContainer.setOnTouchListener(this.swipeListener);
		
		Tracker gt = ((RicetteSaporiApplication)this.getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		gt.setScreenName("dosa_spaghetti");
		gt.send(((RicetteSaporiApplication)this.getActivity().getApplication()).instantiateHitBuilder());
    }
    
    @Override
	public void onDestroyView()
	{
		// customizeActionBar made the right button visible and pointed it at this fragment, so it
		// is hidden and its listener removed when the view goes away.
		super.onDestroyView();
		((MainActivity)this.getActivity()).setSlidingEnabled(true);
		((MainActivity)this.getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity)this.getActivity()).getRightBTN().setOnClickListener(null);
	}

	/* (non-Javadoc)
	 * @see com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment#customizeActionBar()
	 */
	@Override
	protected void customizeActionBar()
	{
		// The side menu entry is selected by its label text, the same string that is used as the
		// section title.
		super.customizeActionBar();
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(this.getString(R.string.menu_item_measure));
		((MainActivity)this.getActivity()).getSectionTV().setText(this.getString(R.string.menu_item_measure));
		((MainActivity)this.getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity)this.getActivity()).getRightBTN().setImageResource(R.drawable.ic_info_spaghetti);
		((MainActivity)this.getActivity()).getRightBTN().setOnClickListener(this);
		((MainActivity)this.getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	private void selectMeasure()
	{
		// The plural string is the default and is replaced only when the count is exactly 1.
		String portions = this.getString(R.string.portions);
		
		if(this.measureSelected == 1)
		{
			portions = this.getString(R.string.portion);
		}
		
		this.measureTV.setText(this.measureSelected + " " + portions);
		
		// The body acts only when i + 1 equals measureSelected, so at most one pass does the work.
		// A count outside 1..MEASURES changes only the label.
		for (int i = 0; i < MeasureFragment.MEASURES; i++)
		{
			if((i+1) == this.measureSelected)
			{
				switch (this.measureSelected)
				{
					case 1:
						// Scale per count: 1 is 0.57, 2 is 0.73, 3 is 0.88 and 4 is 1.00. The
						// drawable for the new count is set only after the scale animation ends.
						ViewPropertyAnimator img1Animator = this.measureIMG.animate().scaleX(0.57f).scaleY(0.57f).setDuration(this.getResources().getInteger(R.integer.anim_time_short));
						// withEndAction needs API 16; older versions get the same end callback
						// through an AnimatorListenerAdapter.
						if(16 <= android.os.Build.VERSION.SDK_INT)
							img1Animator.withEndAction(new Runnable()
							{
								@Override
								public void run()
								{
									MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_1);
								}
							});
						else
							img1Animator.setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_1);
									}
								});
						break;
						
					case 2:
						ViewPropertyAnimator img2Animator = this.measureIMG.animate().scaleX(0.73f).scaleY(0.73f).setDuration(this.getResources().getInteger(R.integer.anim_time_short));
						if(16 <= android.os.Build.VERSION.SDK_INT)
							img2Animator.withEndAction(new Runnable()
							{
								@Override
								public void run()
								{
									MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_2);
								}
							});
						else
							img2Animator.setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_2);
									}
								});
						break;

					case 3:
						ViewPropertyAnimator img3Animator = this.measureIMG.animate().scaleX(0.88f).scaleY(0.88f).setDuration(this.getResources().getInteger(R.integer.anim_time_short));
						if(16 <= android.os.Build.VERSION.SDK_INT)
							img3Animator.withEndAction(new Runnable()
							{
								@Override
								public void run()
								{
									MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_3);
								}
							});
						else
							img3Animator.setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_3);
									}
								});
						break;
					case 4:
						ViewPropertyAnimator img4Animator = this.measureIMG.animate().scaleX(1.00f).scaleY(1.00f).setDuration(this.getResources().getInteger(R.integer.anim_time_short));
						if(16 <= android.os.Build.VERSION.SDK_INT)
							img4Animator.withEndAction(new Runnable()
							{
								@Override
								public void run()
								{
									MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_4);
								}
							});
						else
							img4Animator.setListener(new AnimatorListenerAdapter()
								{
									@Override
									public void onAnimationEnd(Animator animation)
									{
										MeasureFragment.this.measureIMG.setImageResource(R.drawable.measure_bg_4);
									}
								});
						break;
						
					default:
						break;
				}
				
				// Trace for measureSelected 2: j=0 shows the indicator and hides fake 0; j=1 shows
				// the indicator and fake 1; j=2 hides the indicator and shows fake 2; j=3 hides
				// the indicator and has no fake. At 4, all indicators show and all three fakes are
				// gone.
				for (int j = 0; j < this.indicatorsIMGList.size(); j++)
				{
					ImageView indicatorIMG = this.indicatorsIMGList.get(j);
					
					ImageView fakeIndicatorIMG = null;
					
					if(j < this.fakeIndicatorsIMGList.size())
					{
						fakeIndicatorIMG = this.fakeIndicatorsIMGList.get(j);
					}
					
					if(j < this.measureSelected)
					{
						indicatorIMG.setVisibility(View.VISIBLE);
						
						if(fakeIndicatorIMG != null)
						{
							if(j < this.measureSelected - 1)
								fakeIndicatorIMG.setVisibility(View.GONE);
							else
								fakeIndicatorIMG.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						indicatorIMG.setVisibility(View.GONE);
						
						if(fakeIndicatorIMG != null)
							fakeIndicatorIMG.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private void changeMeasureElements()
	{
		switch (this.measureSelected)
		{
			case 1:
				for (ImageView img : this.indicatorsIMGList)
				{
					// The hint is set on every pass, with the same drawable each time. The end
					// result is one hint image for the count, with all four indicators sharing the
					// indicator drawable for that count.
					this.measureHintIMG.setImageResource(R.drawable.measure_1);
					img.setImageResource(R.drawable.measure_indicator_1);
				}
				break;
				
			case 2:
				for (ImageView img : this.indicatorsIMGList)
				{
					this.measureHintIMG.setImageResource(R.drawable.measure_2);
					img.setImageResource(R.drawable.measure_indicator_2);
				}
				break;
				
			case 3:
				for (ImageView img : this.indicatorsIMGList)
				{
					this.measureHintIMG.setImageResource(R.drawable.measure_3);
					img.setImageResource(R.drawable.measure_indicator_3);
				}
				break;
			case 4:
				for (ImageView img : this.indicatorsIMGList)
				{
					this.measureHintIMG.setImageResource(R.drawable.measure_4);
					img.setImageResource(R.drawable.measure_indicator_4);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Informational only: the single neutral "OK" button just dismisses the dialog and nothing
	 * else changes.
	 */
	private void showAlertDialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity()).create();
		alertDialog.setTitle(this.getString(R.string.attention));
		alertDialog.setMessage(this.getString(R.string.alert_measure_tablet));
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
    	// Only the action bar's right button is handled; any other view passed in is ignored.
    	if(v == ((MainActivity)this.getActivity()).getRightBTN())
    		this.showAlertDialog();    		
    }
}
