/*
 * Lists the top-level menu categories, or the subcategories of the "parent_id" argument, and
 * routes each tap by the item's name or by the parent. A regional entry opens the regions screen.
 * The surprise entry opens a surprise menu. Items under the "custom9" parent open the recipe pager
 * for that menu, and other categories open either another instance of this fragment or the menu
 * detail screen. Under "custom9", a long press offers delete or rename. Both go through
 * DBQueryHandler: delete removes the menu, then its category; rename edits the name. Either one
 * then reloads the list through refreshList. currentCategoryId carries the affected id between
 * those calls.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesMenuListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.utils.AlertUtils;
import com.calrolin.utils.ScreenManager;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesMenuFragment extends RicetteSaporiCampaignFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	
	protected DBQueryHandler queryHandler;
	/**
	 * When true, onViewCreated skips loading and only attaches listeners and sends the screen hit.
	 */
	protected boolean skipRequest = false;
	protected RecipesMenuListAdapter listAdapter;
	private TextView ndRecipesTV;
	
	
	private String parentCategoryId = "";
	/**
	 * Id of the personal menu being deleted or renamed. It is set before the query, read by
	 * onPersonalMenuDeleted for the second delete step, and reset to "" on success or failure.
	 */
	private String currentCategoryId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipes_menu, container, false);
		
		// The "not available" notice stays hidden until a load returns no categories.
		ndRecipesTV = (TextView) rootView.findViewById(R.id.nd_recipes_tv);
		ndRecipesTV.setText(getString(R.string.menu_nd));
		ndRecipesTV.setVisibility(View.GONE);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getListView().setOnItemClickListener(this);
		queryHandler = new DBQueryHandler();
		
		if (!skipRequest ) {
			// A non-null adapter means the list was already loaded for this fragment, so a rebuilt
			// view keeps it and parentCategoryId is not re-read.
			if (listAdapter == null) {
				parentCategoryId = "";
				
				if (args != null) {
					parentCategoryId = args.getString("parent_id", "");
				}
				
				// Only the "custom9" list shows the info button and accepts long presses; other
				// lists hide the button and remove the long-press listener.
				if (parentCategoryId != null && parentCategoryId.equals("custom9")) {
					((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
					((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_info_spaghetti);
					((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);
					if (getListView() != null) getListView().setOnItemLongClickListener(this);
				} else {
					((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
					if (getListView() != null) getListView().setOnItemLongClickListener(null);
				}
				
				// An empty parent loads the top level; otherwise the children of that parent are
				// loaded.
				if (parentCategoryId.isEmpty()) {
					new DBManager(getActivity(), queryHandler).getMenuCategories();
				} else {
					new DBManager(getActivity(), queryHandler).getMenuSubcategories(parentCategoryId);
				}
			}
		}
		
		// The "menu" screen hit is sent on every view creation, whether or not a query ran.
		Tracker gt = ((RicetteSaporiApplication)getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        gt.setScreenName("menu");
        gt.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Regional and surprise entries are recognised by their displayed name matching a string
		// resource. This test comes before the parent check, so it applies at any level.
		if (((RecipesMenuCategory)listAdapter.getItem(position)).getName().equals(getString(R.string.menu_category_1))) {	//Regionali
			Bundle args = new Bundle();
			args.putBoolean("go_next", true);
			
			Fragment frag = new RegionsFragment();
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
			
		} else if (((RecipesMenuCategory)listAdapter.getItem(position)).getName().equals(getString(R.string.menu_item_surprise))) {	//Sorpresa
			Bundle args = new Bundle();
			
			Fragment frag = new SurpriseRecipesMenuFragment();
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		
		} else if (parentCategoryId != null && parentCategoryId.equals("custom9")) {	//I miei menu
			Bundle args2nd = new Bundle();
			args2nd.putInt("visible_position", 0);
			args2nd.putString("menu_id", ((RecipesMenuCategory)listAdapter.getItem(position)).getId());
			args2nd.putBoolean("is_my_menu", true);
			
			Fragment detailFragment = new RecipeDetailPagerFragment();
			detailFragment.setArguments(args2nd);
			
			FragmentsManager.getInstance().setContentFragment(getActivity(), detailFragment);
			
		} else {
			
			RecipesMenuCategory category = (RecipesMenuCategory)listAdapter.getItem(position);
			
			// Categories with children open a nested list of this fragment; leaf categories open
			// the menu detail with their id as category code.
			if (category.isHasSubcategories()) {
				
				Fragment frag = new RecipesMenuFragment();
				Bundle args = new Bundle();
				args.putString("parent_id", category.getId());
				frag.setArguments(args);
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
				
			} else {
				
				Fragment frag = new RecipesMenuDetailFragment();
				Bundle args = new Bundle();
				args.putString("category_code", category.getId());
				args.putString("category_name", category.getName());
				frag.setArguments(args);
				
				FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
				
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		
		// With no adapter there is nothing to act on, but the press is still consumed.
		if (getListAdapter() == null) return true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.what_do_you_want_to_do));
		
		builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is read again when the button is tapped, and is used only if it exists
				// and is a RecipesMenuCategory.
				if (getListAdapter().getItem(position) != null && getListAdapter().getItem(position) instanceof RecipesMenuCategory) {
					if (queryHandler == null) queryHandler = new DBQueryHandler();
					RecipesMenuCategory recipesMenuCategory = (RecipesMenuCategory)getListAdapter().getItem(position);
					currentCategoryId = recipesMenuCategory.getId();
					// First delete step; the category itself is removed in onPersonalMenuDeleted
					// once this succeeds.
					new DBManager(getActivity(), queryHandler).deletePersonalMenu(currentCategoryId);
				}
			}
			
		});
		
		
		builder.setNegativeButton(getString(R.string.edit_name), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.insert_menu_name));
				final EditText menuNameET = new EditText(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				menuNameET.setLayoutParams(lp);
				menuNameET.setHint(R.string.menu_name);
				menuNameET.setSingleLine(true);
				int padding = ScreenManager.parseDP(10, getActivity());
				menuNameET.setPadding(padding, padding, padding, padding);
				builder.setView(menuNameET);
				
				
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// A blank or whitespace-only name is refused with a toast, and no edit is
						// made.
						if (menuNameET.getText().toString().trim().isEmpty()) {
							Toast.makeText(getActivity(), getString(R.string.menu_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
						} else {
							if (queryHandler == null) queryHandler = new DBQueryHandler();
							RecipesMenuCategory recipesMenuCategory = (RecipesMenuCategory)getListAdapter().getItem(position);
							currentCategoryId = recipesMenuCategory.getId();
							// The trimmed name is saved; the list reloads in
							// onPersonalMenuCategoryNameEdited.
							new DBManager(getActivity(), queryHandler).editPersonalMenuCategoryName(currentCategoryId, menuNameET.getText().toString().trim());
						}
						
					}
				});
				
				builder.setNegativeButton(getString(R.string.cancel), null);
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			
		});
		
		
		// Cancel only closes the dialog.
		builder.setNeutralButton(getString(R.string.cancel), null);
		
		AlertDialog alert = builder.create();
		alert.show();
		
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}
	
	
	@Override
	protected void customizeActionBar() {
		super.customizeActionBar();
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_menu));
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_menu));
		// Repeats the "custom9" setup from onViewCreated, so returning to this fragment restores
		// the info button and long press without a new load.
		if (parentCategoryId != null && parentCategoryId.equals("custom9")) {
			((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ic_info_spaghetti);
			((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);
			if (getListView() != null) getListView().setOnItemLongClickListener(this);
		} else {
			((MainActivity)getActivity()).getRightBTN().setVisibility(View.GONE);
			if (getListView() != null) getListView().setOnItemLongClickListener(null);
		}
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	
	class DBQueryHandler extends DBQueryAdapter {

		@Override
		public void onMenuCategoriesLoaded(ArrayList<RecipesMenuCategory> categoriesList) {
			if (getView() != null) {
				// An empty or null result shows the notice, but the adapter is still set.
				if (categoriesList == null || categoriesList.size() == 0) {
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
				listAdapter = new RecipesMenuListAdapter(getActivity(), categoriesList);
				setListAdapter(listAdapter);
				
				// With a non-empty "id_special" argument, the list jumps straight to the special
				// recipes screen, or goes back if there are no categories. Clearing args
				// afterwards stops a later reload from jumping again.
				if (args != null && args.getString("id_special") != null && !args.getString("id_special").isEmpty()) {
					if (categoriesList == null || categoriesList.isEmpty()) {
						FragmentsManager.getInstance().goBack(getActivity());
					} else {
						Fragment frag = new SpecialRecipesFragment();
						Bundle arguments = new Bundle();
						arguments.putString("special_id", args.getString("id_special"));
						frag.setArguments(arguments);
						FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
						args = null;
					}
				}
			}
		}
		
		/**
		 * Second delete step: removes the category of the menu deleted just before.
		 */
		@Override
		public void onPersonalMenuDeleted() {
			super.onPersonalMenuDeleted();
			if (queryHandler == null) queryHandler = new DBQueryHandler();
			new DBManager(getActivity(), queryHandler).deletePersonalMenuCategory(currentCategoryId);
		}
		
		@Override
		public void onPersonalMenuCategoryDeleted() {
			super.onPersonalMenuCategoryDeleted();
			// Clears the id and reloads, so the deleted category disappears.
			currentCategoryId = "";
			refreshList();
		}
		
		@Override
		public void onPersonalMenuCategoryNameEdited() {
			super.onPersonalMenuCategoryNameEdited();
			// Clears the id and reloads, so the new name is shown.
			currentCategoryId = "";
			refreshList();
		}
		
		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				// Any failed query clears the pending id so it cannot affect a later action.
				currentCategoryId = "";
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		// Only the action bar's right button shows the info alert.
		if (v == ((MainActivity)getActivity()).getRightBTN()) {
			AlertUtils.showSimpleAlert(getActivity(), getString(R.string.attention), getString(R.string.alert_menu_recipe), getString(R.string.alert_ok));
		}
	}
	
	/**
	 * Uses the same query choice as onViewCreated, reusing the saved parentCategoryId.
	 */
	private void refreshList() {
		if (parentCategoryId.isEmpty()) {
			new DBManager(getActivity(), queryHandler).getMenuCategories();
		} else {
			new DBManager(getActivity(), queryHandler).getMenuSubcategories(parentCategoryId);
		}
	}
}
