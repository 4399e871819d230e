/*
 * Shows one user's name, avatar and recipe list, all passed in through fragment arguments, and
 * opens a recipe's detail screen when a row is tapped. onCreateView binds the views and reads the
 * "recipes", "avatarUrl" and "userName" arguments. onViewCreated then wires the list click
 * listener and calls initView, which fills those views in, so the arguments must be read first.
 * The listAdapter field is shared by the click handler and the inner query callbacks, which can
 * rebuild it whenever results arrive while the view exists. The host must be MainActivity, whose
 * action bar is turned into a back-button bar titled with the community string.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiCampaignFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.views.BDCircleImageView;
import com.zenvotor.utils.SpecialCampaignManager;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class UserRecipesFragment extends RicetteSaporiCampaignFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	// Layout
	private BDCircleImageView avatarIMG;
	protected TextView userTV;
	protected View fakeAB;
	
		
	protected TextView ndRecipesTV;
		
	// Data
	private String userName;
	private String avatarUrl;
	protected String sectionTitle;
	private ArrayList<Recipe> recipesList;
	
	// Adapter
	protected RecipesListAdapter listAdapter;
	protected DBQueryHandler queryHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_recipes_user, container, false);
		
		ndRecipesTV = (TextView) rootView.findViewById(R.id.nd_recipes_tv);
		ndRecipesTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
		
		avatarIMG =  (BDCircleImageView) rootView.findViewById(R.id.avatar);
		
		userTV = (TextView) rootView.findViewById(R.id.user_tv);
		userTV.setTypeface(FontsManager.getMyriadProBoldFont(getActivity()));
		
		// When the campaign customization is ready, the no-recipes label is given zero height, so
		// it takes no space even if initView later makes it visible.
		if (SpecialCampaignManager.getInstance().isReadyForCustomization()){
			ndRecipesTV.getLayoutParams().height = 0;
		}
				
		Bundle args = getArguments();
		// The "recipes" argument is required, because initView calls size() on it, and it is cast
		// to ArrayList<Recipe> without a check.
		recipesList = (ArrayList<Recipe>) args.getSerializable("recipes");
		avatarUrl = args.getString("avatarUrl");
		userName = args.getString("userName");
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {	
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnItemClickListener(this);
		queryHandler = new DBQueryHandler();
		initView();
	}
	
	private void initView(){
		
		userTV.setText(userName);
		
		// A null or empty URL falls back to the bundled img_avatar drawable.
		if (avatarUrl != null && !avatarUrl.isEmpty()){
			avatarIMG.setImageUrl(avatarUrl);
		}else{
			avatarIMG.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_avatar));
		}
		
		// An empty list hides the ListView and shows the no-recipes label instead of setting an
		// empty adapter, so listAdapter stays null in that case.
		if (recipesList.size() > 0){
			listAdapter = new RecipesListAdapter(getActivity(), recipesList);
			setListAdapter(listAdapter);
		}else{
			getListView().setVisibility(View.GONE);
			ndRecipesTV.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void customizeActionBar() {
		// The left button is routed to onClick, which treats it as back, and the right button is
		// hidden.
		super.customizeActionBar();
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getLeftBTN().setOnClickListener(this);
		((MainActivity) getActivity()).getLeftBTN().setImageResource(R.drawable.ic_back);
		((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.community));
		((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current adapter; the Recipe is passed serialized, with
		// "fromCommunity" set to true for the detail screen.
		Recipe recipe = (Recipe) listAdapter.getItem(position);
		Fragment frag =  new RecipeDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("recipe", recipe);
		args.putBoolean("fromCommunity", true);
		frag.setArguments(args);
		FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
	}
	
	@Override
	public void onClick(View v) {
		// Compared by identity with the action bar's left button, so clicks from any other view
		// are ignored.
		if (v == ((MainActivity) getActivity()).getLeftBTN()){
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * Query result callbacks; each one checks getView() first, so results that arrive after the
	 * view is gone change nothing.
	 */
	private class DBQueryHandler extends DBQueryAdapter{
		
		@Override
		public void onFavouritesRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null){
				if (recipesList.size() > 0){
					// The favourites adapter is replaced only when none exists or the row count
					// differs. For example, an adapter with 5 rows and 5 new results keeps the old
					// adapter, even if the recipes differ.
					if (listAdapter == null){
						listAdapter = new RecipesListAdapter(getActivity(), recipesList);
						setListAdapter(listAdapter);	
					}else{
						if (listAdapter.getCount() != recipesList.size()){
							listAdapter = new RecipesListAdapter(getActivity(), recipesList);
							setListAdapter(listAdapter);
						}
					}	
				}else{
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onPairingRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null){
				if (recipesList.size() > 0){
					// Pairing, regional and colour results always replace the adapter when the
					// list is non-empty.
					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);		
				}else{
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onRegionalRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null){
				if (recipesList.size() > 0){
					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);		
				}else{
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		public void onColorRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() != null){
				if (recipesList.size() > 0){
					listAdapter = new RecipesListAdapter(getActivity(), recipesList);
					setListAdapter(listAdapter);		
				}else{
					getListView().setVisibility(View.GONE);
					ndRecipesTV.setVisibility(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null){
				// A failure only shows the generic error toast, and the list is left as it was.
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
