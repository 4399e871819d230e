package com.calrolin.ricettesapori.commons;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.fragments.game.GameChefFragment;
import com.calrolin.ricettesapori.fragments.game.GameCookingFragment;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Swaps the framework fragments shown in MainActivity: the content frame, its back stack and the
 * right panel.
 */
public class FragmentsManager {

	private static FragmentsManager instance;

	private Class<? extends Fragment> lastGame;

	public static FragmentsManager getInstance() {
		if (instance == null)
			instance = new FragmentsManager();
		return instance;
	}

	/**
	 * A drill-down: animated and added to the back stack.
	 */
	public void setContentFragment(Activity activity, Fragment fragment) {
		setContentFragment(activity, fragment, true, true);
	}

	public void setContentFragment(Activity activity, Fragment fragment, boolean animate, boolean addToBackStack) {
		if (fragment instanceof GameChefFragment || fragment instanceof GameCookingFragment)
			lastGame = fragment.getClass();

		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		// Framework fragments animate with animators, so the platform fades are used here.
		if (animate)
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
		ft.replace(R.id.content_frame, fragment);
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The first fragment replaces the content, the others are stacked on it, so the last one shows
	 * and back walks down the list.
	 */
	public void setContentFragments(Activity activity, ArrayList<Fragment> fragments, boolean animate) {
		for (int i = 0; i < fragments.size(); i++)
			setContentFragment(activity, fragments.get(i), animate, i > 0);
	}

	public void setRightFragment(MainActivity activity, Fragment fragment) {
		activity.getFragmentManager().beginTransaction().replace(R.id.right_frame, fragment).commitAllowingStateLoss();
	}

	public Fragment getMenuFragment() {
		return getFragmentManager().findFragmentById(R.id.menu_frame);
	}

	public Fragment getContentFragment() {
		return getFragmentManager().findFragmentById(R.id.content_frame);
	}

	public void clearBackStack(Activity activity) {
		activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Back one screen, or out of the activity from the first one.
	 */
	public void goBack(Activity activity) {
		if (activity.getFragmentManager().getBackStackEntryCount() > 0)
			activity.getFragmentManager().popBackStack();
		else
			activity.finish();
	}

	public void popBack(Activity activity) {
		activity.getFragmentManager().popBackStack();
	}

	/**
	 * A new instance of the last game shown, or null when no game was played.
	 */
	public Fragment replayGame(Activity activity) {
		try {
			return lastGame != null ? lastGame.newInstance() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private FragmentManager getFragmentManager() {
		return RicetteSaporiApplication.getApplication().getMainActivity().getFragmentManager();
	}
}
