/*
 * Recipe detail page shown as one item of a pager, reusing RecipeDetailFragment with its scroll
 * animation turned off. The action bar background is made fully transparent at once, while the
 * back, add and optional delete buttons are set up only after a delay. The page then re-checks
 * that it is still attached and visible. The adapter that owns the page is handed in through a
 * setter.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipeDetailPagerAdapter;

import it.solladex.ricettesapori.R;

public class RecipeDetailPagerItemFragment extends RecipeDetailFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set after super.onCreate, so this value wins over anything the parent assigns to the
		// field during its own onCreate.
		ignoreScrollAnimation = true;
	}

	/**
	 * Empty body: calling this on a pager page does nothing.
	 */
	public void checkFavouriteRecipe() {
	}

	@Override
	protected void customizeActionBar() {
		abBG.setAlpha(0f);
		// Buttons are set only after anim_time_medium has passed, and only if the fragment is
		// still attached to an activity and is the page shown when the delay ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && getUserVisibleHint()) {
					((MainActivity) getActivity()).getLeftBTN().setImageResource(R.drawable.ic_back);
					((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_menu_add);
					((MainActivity) getActivity()).getRightBTN().setOnClickListener(RecipeDetailPagerItemFragment.this);

					if (isMyMenu) {
						// Any delete button left in the shared container by an earlier page is
						// removed by its tag first, so repeated page changes never stack several
						// delete buttons.
						if (((MainActivity) getActivity()).getButtonsContainer().findViewWithTag("delete_btn") != null) {
							View deleteButton = (View) ((MainActivity) getActivity()).getButtonsContainer().findViewWithTag("delete_btn");
							((MainActivity) getActivity()).getButtonsContainer().removeView(deleteButton);
						}

						// Inflated with no parent and then added to the buttons container below;
						// the tag set next is what the lookup above relies on.
						deleteBTN = (ImageButton) getActivity().getLayoutInflater().inflate(R.layout.view_button_ab, null);
						deleteBTN.setTag("delete_btn");
						deleteBTN.setImageResource(R.drawable.ic_delete_recipe_white);
						deleteBTN.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onDeleteClick();
							}
						});
						((MainActivity) getActivity()).getButtonsContainer().addView(deleteBTN);
					}
				}
			}
		}, getResources().getInteger(R.integer.anim_time_medium));
    }

	@Override
	public void onDestroyView() {
		// Set before super.onDestroyView so the flag is already true while the inherited teardown
		// runs.
		ignoreOnDestroy = true;

		super.onDestroyView();
	}

	public void setRecipeDetailPagerAdapter(RecipeDetailPagerAdapter recipeDetailPagerAdapter) {
		this.recipeDetailPagerAdapter = recipeDetailPagerAdapter;
	}
}
