/*
 * Shows one page of a recipe pager: either the shared community list, loaded from the local
 * database in blocks of REQUEST_LIMIT or by a filter search, or the signed-in user's own recipes.
 * Database answers arrive in DBQueryHandler and web service answers in WSManagerHandler, while
 * list rows call back here to delete, edit, send, show refusal info, open a user, or load the next
 * page. After each non-empty page, author data is requested from the arena connector and stored in
 * the adapter's shared player map. Sending a recipe fills in its image, ingredients and wines,
 * posts it, and deletes the local copy. It then re-downloads the personal recipes, writes them to
 * the database one element at a time and reloads the list.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.RecipesCommunityListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.send.recipe.SendRecipeStep1Fragment;
import com.calrolin.ricettesapori.models.CommunityPage;
import com.calrolin.ricettesapori.models.CommunityWrapper;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;
import com.calrolin.utils.BitmapDataObject;
import com.calrolin.utils.ImageFactory;
import com.zenvotor.utils.SpecialCampaignManager;

import it.solladex.ricettesapori.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements the three adapter listener interfaces so the row buttons and the loader row of
 * RecipesCommunityListAdapter call back into this fragment.
 */
public class RecipesCommunityPagerItemFragment extends RecipesFragment implements RecipesCommunityListAdapter.OnCollectionChangeListener, RecipesCommunityListAdapter.OnUpdateRecipeListener,
RecipesCommunityListAdapter.OnUserClickListener {

	/**
	 * Read from the "community_page" argument. Its name selects community or personal mode, its
	 * filter selects search or paging, and its listener is told when a recipe is opened.
	 */
	private CommunityPage communityPage;
	/**
	 * Created in onViewCreated, registered in onStart and unregistered in onStop.
	 */
	private BDArenaConnectorAdapter arenaHandler;
	private WSManager wsManager;
	/**
	 * Shared web service handler. Its recipeToDelete is overwritten by each delete or send that
	 * reuses it, and that recipe's local copy is removed when the service confirms.
	 */
	private WSManagerHandler handler;
	private RecipesCommunityListAdapter listAdapter;
	/**
	 * Items currently shown. The field outlives a rebuilt view, so onViewCreated can rebind it
	 * without querying again, and OnUserClick scans it.
	 */
	private ArrayList<Recipe> recipeList;
	/**
	 * Offset of the next community page. It advances when a request is issued, not when it
	 * answers, so successive requests ask for offsets 0, 20 and 40.
	 */
	private int currentOffset = 0;
	private static final int REQUEST_LIMIT = 20;
	/**
	 * Passed to the adapter. It is true only for the community page without a filter.
	 */
	private boolean paginate = false;
	/**
	 * Guards onCollectionChange against starting a second page load while one is pending.
	 */
	private boolean requestInProgress = false;
	private boolean community = false;
	/**
	 * Loader row handed over by the adapter. Its parent is hidden and collapsed to zero height
	 * when a page comes back empty or a search completes.
	 */
	private View currentLoader = null;
	/**
	 * Shared handler for list loading and for the personal sync chain. Deletes and sends build
	 * their own handlers so that their idToDelete and recipeToSend stay separate.
	 */
	private DBQueryHandler queryHandler = new DBQueryHandler();
	/**
	 * Last personal recipes response. DBQueryHandler's counters index into its lists while writing
	 * them one element at a time.
	 */
	private CommunityWrapper personalWrapper;
	/**
	 * Each flag turns true once its list in personalWrapper has been fully written or was empty.
	 * checkUpdateCompleted reads the recipe, ingredient and wine flags.
	 */
	private boolean personalRecipesUpdated = false;
	private boolean personalIngredientsUpdated = false;
	private boolean personalWinesUpdated = false;
	private boolean personalInfoUpdated = false;
	
	public RecipesCommunityPagerItemFragment() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// These fields belong to the parent class and are assigned before super.onViewCreated is
		// called.
		customizable = false;
		if (args != null && args.getString("sectionTitle") != null)
			sectionTitle = args.getString("sectionTitle");
		super.onViewCreated(view, savedInstanceState);
		// Must exist before onStart registers it with the connector.
		arenaHandler = new ArenaHandler();
		ndRecipesTV.setText(R.string.recipe_nd);
		((MainActivity) getActivity()).setSlidingEnabled(true);
		/* safe checks */
		if (args != null) {
			communityPage = (CommunityPage) args.getSerializable("community_page");
			// Mode is chosen by comparing the page name with the localized string, so page names
			// must be built from the same resources.
			community = communityPage.getName().equals(getString(R.string.recipe_community));
			// Only an unfiltered community page paginates. For example, a community page filtered
			// by "pasta" gets paginate false and shows a single search result.
			if (!community)
				paginate = false;
			else
				paginate = (communityPage.getFilter() == null || communityPage.getFilter().isEmpty());
			// If recipeList was filled by an earlier load, a new adapter is built on it and no
			// query runs.
			if (recipeList == null)
				showRecipes();
			else {
				listAdapter = new RecipesCommunityListAdapter(getActivity(), this, recipeList, community, 
						paginate, this, this);
				setListAdapter(listAdapter);
			}
		}
		ViewGroup mainContainer = (ViewGroup) view.findViewById(R.id.main_container);
		// A resource id of 0 removes the container's background.
		mainContainer.setBackgroundResource(0);
	}

	/**
	 * show recipe fetched from database
	 */
	private void showRecipes() {
		// Chooses the query by page name. Results arrive asynchronously in queryHandler's
		// onRecipesLoaded or onSearchCompleted.
		if (communityPage.getName().equals(getString(R.string.recipe_community))) {
			paginate = true;
			ndRecipesTV.setText(getString(R.string.recipe_nd));
			if (communityPage.getFilter() == null || communityPage.getFilter().isEmpty()) {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				// Requests the first block. The offset moves ahead at once, so the next
				// onCollectionChange asks for the following 20 rows.
				manager.getCommunityRecipes(REQUEST_LIMIT, currentOffset);
				currentOffset += REQUEST_LIMIT;
			} else {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				// A filtered search is one query with no offset, and its results replace the list
				// in onSearchCompleted.
				manager.searchCommunityRecipes(communityPage.getFilter());
			}
		} else if (communityPage.getName().equals(getString(R.string.recipe_mine))) {
			ndRecipesTV.setText(getString(R.string.recipe_mine_nd));
			// The personal page needs an authenticated player. Without one it only shows the empty
			// message and runs no query.
			if (!BDArenaConnector.getInstance().isLocalPlayerAuthenticated()) {
				ndRecipesTV.setText(getString(R.string.recipe_mine_nd));
				ndRecipesTV.setVisibility(View.VISIBLE);
			} else {
				// The full personal list loads only while no adapter exists. checkUpdateCompleted
				// nulls listAdapter to force this branch. A non-empty filter always runs the
				// search.
				if (listAdapter == null && (communityPage.getFilter() == null || communityPage.getFilter().isEmpty())) {

					DBManager manager = new DBManager(getActivity(), queryHandler);
					manager.getPersonalRecipes();

				} else if (communityPage.getFilter() != null && !communityPage.getFilter().isEmpty()) {
					DBManager manager = new DBManager(getActivity(), queryHandler);
					manager.searchPersonalRecipes(communityPage.getFilter());
				}
			}
		}
	}

	/*
	 * customization action
	 */
	@Override
	public void customizeActionBar() {		
		// Replaces the parent's title with the personal recipes title and shows the activity's
		// right button.
		super.customizeActionBar();	
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_yours));
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_yours));
		// The arena observer is added on every start and removed in onStop, so player data
		// arriving while stopped is not received.
		BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);
	}

	@Override
	public void onPause() {
		// The right text view is cleared both here and in onDestroyView, so it never stays visible
		// after this page leaves.
		super.onPause();
		((MainActivity)getActivity()).getRightTV().setVisibility(View.GONE);
		((MainActivity)getActivity()).getRightTV().setText("");
	}

	@Override
	public void onStop() {
		super.onStop();
		BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity)getActivity()).getRightTV().setVisibility(View.GONE);
		((MainActivity)getActivity()).getRightTV().setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The page listener is notified before the detail fragment opens, with fromCommunity set
		// to true.
		Recipe recipe = (Recipe) listAdapter.getItem(position);
		communityPage.getListener().onItemVisualized();	
		Fragment frag = new RecipeDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("recipe", recipe);
		args.putBoolean("fromCommunity", true);
		frag.setArguments(args);
		FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
	}

	/*
	 * delete recipe
	 */
	private void showDeleteAlert(final Recipe recipe) {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Recipes with status "3" are removed only from the local database. Any other
					// status is first deleted on the service, and onRecipeDeleted then removes the
					// local row.
					if (((Recipe)recipe).getStatus().equals("3")) {
						// A separate handler carries idToDelete, so onPersonalRecipeDeleted
						// removes the matching row without touching queryHandler.
						final DBQueryHandler deleteQueryHandler = new DBQueryHandler();
						deleteQueryHandler.idToDelete = recipe.getId();
						DBManager manager = new DBManager(getActivity(), deleteQueryHandler);
						manager.deletePersonalRecipe(recipe);	
					} else {
						// A new handler remembers the recipe, so the service's confirmation
						// deletes this one locally.
						handler = new WSManagerHandler();
						handler.recipeToDelete = recipe;
						wsManager = new WSManager(handler);
						wsManager.deletePersonalRecipe(getActivity(), recipe);
					}	
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		((MainActivity) getActivity()).showAlertDialog(getString(R.string.genius_title_alert), getString(R.string.recipe_community_delete_alert), 
				getString(R.string.alert_ok), getString(R.string.alert_no), listener);
	}

	/**
	 * refused request alert
	 * @param refuseText: the reason of refuse sending
	 */
	private void showRefuseAlert(String refuseText) {	
		String s;
		// A null or empty reason falls back to the default refusal text.
		if (refuseText == null || refuseText.isEmpty()) {
			s = getString(R.string.recipe_send_refuse_text);
		} else {
			s = refuseText;
		}
		// The dialog only informs. Its listener does nothing and no negative button text is
		// passed.
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* button clicked */
			}
		};			
		((MainActivity) getActivity()).showAlertDialog(getString(R.string.genius_title_alert), s, getString(R.string.genius_ok_alert), 
				null, listener);	
	}

	@Override
	public void onDelete(final Recipe recipe) {	
		showDeleteAlert(recipe);
	}

	@Override
	public void onEdit(final Recipe recipe) {
		Bundle args = new Bundle();
		// The edit wizard receives the recipe under "recipeToEdit" and starts at step 1.
		args.putSerializable("recipeToEdit", recipe);
		SendRecipeStep1Fragment editFrag = new SendRecipeStep1Fragment();
		editFrag.setArguments(args);		
		FragmentsManager.getInstance().setContentFragment(getActivity(), editFrag);
	}

	/**
	 * called when "send recipe" button is clicked
	 */
	@Override
	public void onSend(final RecipeSend recipe) {
		// Sending needs a player who is both authenticated and registered. Otherwise a login
		// prompt opens, and its positive button launches the arena console.
		if ((BDArenaConnector.getInstance().isLocalPlayerAuthenticated()) 
				&& (BDArenaConnector.getInstance().isLocalPlayerRegistered())) {
			// Joins step descriptions, each followed by a newline. For example, steps "Boil" and
			// "Drain" give "Boil\nDrain\n".
			String desc = "";
			for (RecipeStep rs: recipe.getStepsList()) {
				desc += rs.getDescription() + "\n";
			}
			recipe.setStepsDesc(desc);
			/* bitmapdata not loaded */
			if ((recipe.getImgSrc() != null) && (!recipe.getImgSrc().isEmpty())) {
				/* check if image is in http */
				if (recipe.getImgSrc().toLowerCase().contains("http") 
						&& recipe.getBitmapdata() == null) {
					/* load recipe bitmap */
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Bitmap thumb = null;
								ByteArrayOutputStream bos = null;
								byte[] bitmapdata = null;
								/* TODO: check validity */
								thumb = BitmapDataObject.loadBitmap(recipe.getImgSrc());
								bos = new ByteArrayOutputStream();
								thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
								bitmapdata = bos.toByteArray();
								recipe.setBitmapdata(bitmapdata);
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										onSend(recipe);
									}
								});	
							} catch (Exception e) {
								// On any failure the stack trace is printed and a toast is shown
								// only while the activity and view still exist. The recipe is not
								// sent.
								e.printStackTrace();
								if (getActivity() != null)
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (getView() == null) return;
											Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
										}
									});
							}							
						}
					}).start();
					// Ends this pass. The rest of the send happens in the re-entered call.
					return;
				} else if (recipe.getBitmapdata() == null
						&& !recipe.getImgSrc().toLowerCase().contains("http")) {
					// A local file path is loaded on the calling thread with orientation
					// correction, then compressed the same way as a remote image.
					Bitmap thumb = null;
					ByteArrayOutputStream bos = null;
					byte[] bitmapdata = null;
					/* TODO: check validity */
					thumb = ImageFactory.getInstance().getCorrectlyOrientedImage(getActivity(), 
							Uri.fromFile(new File(recipe.getImgSrc())));
					bos = new ByteArrayOutputStream();
					thumb.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					bitmapdata = bos.toByteArray();
					recipe.setBitmapdata(bitmapdata);
				}
			}
			// Missing ingredients (null or the text "[]") are loaded from the database by
			// community id. onRecipeIngredientsLoaded then loads wines and onWinesLoaded posts the
			// recipe.
			if (recipe.getIngredientsDesc() == null || recipe.getIngredientsDesc().equals("[]")) {
				DBQueryHandler dbQueryHandler = new DBQueryHandler();
				dbQueryHandler.recipeToSend = recipe;
				DBManager manager = new DBManager(getActivity(), dbQueryHandler);
				manager.getPersonalRecipeIngredients(recipe.getCommunityRecipeId());
			} else {
				((MainActivity) getActivity()).getProgressDialog().show();
				// Reuses the shared handler and points recipeToDelete at the recipe being sent, so
				// onRecipeSent deletes its local copy.
				if (handler == null)
					handler = new WSManagerHandler(); 
				handler.recipeToDelete = recipe;
				wsManager = new WSManager(handler);
				wsManager.sendRecipe(getActivity(), recipe);
			}			
		} else {
			((MainActivity) getActivity()).showAlertDialog(getString(R.string.alert_login_title),
					getString(R.string.alert_login_msg), 
					getString(R.string.alert_login), 
					getString(R.string.alert_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
							default:
								break;
							}	
						}
					});
		}	
	}

	@Override
	public void onInfo(RecipeSend recipe) {
		showRefuseAlert(recipe.getRefuseText()); // i dati della ricetta inviata sono contenuti in recipe.
	}

	private void checkUpdateCompleted() {
		// Runs after each write chain finishes, in any order. When the recipe, ingredient and wine
		// flags are all set, it resets them and reloads the personal list.
		if (personalRecipesUpdated && personalIngredientsUpdated 
				&& personalWinesUpdated) {
			personalRecipesUpdated = false;
			personalIngredientsUpdated = false;
			personalWinesUpdated = false;
			ndRecipesTV.setText(getString(R.string.recipe_mine_nd));
			// A null adapter makes showRecipes query the full list and onRecipesLoaded build a
			// fresh adapter.
			listAdapter = null; // TODO: only if added something new ...
			showRecipes();
		}
	}

	@Override
	public void OnUserClick(BDArenaPlayerData player) {
		// Works only on the community page. It passes the already loaded recipes whose nickname
		// equals the player's, without running a new query.
		if (communityPage.getName().equals(getString(R.string.recipe_community))) {
			ArrayList<Recipe> userRecipes = new ArrayList<Recipe>();
			for (Recipe r: recipeList) {
				if (r.getNickname().equals(player.getNickname()))
					userRecipes.add(r);
			}
			UserRecipesFragment frag = new UserRecipesFragment();
			Bundle args = new Bundle();
			args.putString("avatarUrl", 
					player.getAvatarImageThumb());
			args.putString("userName", player.getNickname());
			args.putSerializable("recipes", userRecipes);
			frag.setArguments(args);
			FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
		}	
	}
	
	/**
	 * Receives player data for the authors of a loaded page. Both success and failure clear
	 * requestInProgress, which ends a page load started by onCollectionChange.
	 */
	private class ArenaHandler extends BDArenaConnectorAdapter {
		
		@Override
		public void arenaConnectorGetPlayersDataFailedWithError(BDArenaError error) {
			// Callbacks that arrive after the view is gone are ignored and leave requestInProgress
			// unchanged.
			if (getView() == null) return;
			requestInProgress = false;
		}
		
		@Override
		public void arenaConnectorGetPlayersDataSuccessfullyCompletedWithArray(List<BDArenaPlayerData> players ) {
			if (getView() == null) return;
			for (BDArenaPlayerData player : players) {
				// Players are stored by auid in the adapter's static playerMap, which lets rows
				// show author details after the notify below.
				RecipesCommunityListAdapter.playerMap.put(player.getAuid(), player);
			}
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			requestInProgress = false;
		}
		
	}
	
	@Override
	public void onCollectionChange(View loader) {
		// Blocks overlapping page requests from the loader row. The flag is cleared when an empty
		// page arrives, or when the player data for a page comes back, fails or is not requested.
		if (!requestInProgress) {
			// Kept so the loader row can be hidden once a page comes back empty.
			currentLoader = loader;
			requestInProgress = true;
			DBManager manager = new DBManager(getActivity(), queryHandler);
			// Same paging as showRecipes: a block of REQUEST_LIMIT rows at currentOffset, with the
			// offset advanced immediately.
			manager.getCommunityRecipes(REQUEST_LIMIT, currentOffset);
			currentOffset += REQUEST_LIMIT;
		}
	}
	
	/**
	 * Implemented by the page's listener and called from onItemClick when a recipe detail opens.
	 */
	public interface OnItemVisualized {
		public void onItemVisualized();
	}

	/*
	 * recipe query handler
	 */
	private class DBQueryHandler extends DBQueryAdapter {

		/**
		 * idToDelete is the id removed from the adapter after a local delete. recipeToSend is
		 * completed with ingredients and wines before it is posted.
		 */
		private String idToDelete;
		private RecipeSend recipeToSend;
		/**
		 * Count completed writes for each personalWrapper list. Each callback bumps its counter
		 * and writes the next element until the counter equals the list size, then resets to 0.
		 */
		private int personalRecipeUpdates = 0;
		private int personalIngredientUpdates = 0;
		private int personalWineUpdates = 0;
		private int personalInfoUpdates = 0;

		@Override
		public void onPersonalRecipesEdited() {
			if (getView() == null) return;
			// For 3 recipes: onRecipesDidLoad writes index 0. Callbacks then write index 1 (count
			// 1), index 2 (count 2), and at count 3 reset the counter, set the flag and check
			// completion.
			int updates = personalWrapper.getRecipesList().size();
			++personalRecipeUpdates;
			if (personalRecipeUpdates == updates) {
				personalRecipeUpdates = 0;
				personalRecipesUpdated = true;
				checkUpdateCompleted();
			} else {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				manager.insertOrUpdatePersonalRecipe(personalWrapper.getRecipesList().get(personalRecipeUpdates), 1);

			}			
		}

		@Override
		public void onPersonalIngredientsEdited() {
			if (getView() == null) return;
			// Same one-at-a-time chain as the recipes, over the ingredients list.
			int updates = personalWrapper.getIngredientsList().size();
			++personalIngredientUpdates;
			if (personalIngredientUpdates == updates) {
				personalIngredientUpdates = 0;
				personalIngredientsUpdated = true;
				checkUpdateCompleted();
			} else {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				manager.insertOrUpdatePersonalIngredient(personalWrapper.getIngredientsList().get(personalIngredientUpdates));
			}

		}

		@Override
		public void onPersonalWinesEdited() {
			if (getView() == null) return;
			// Same one-at-a-time chain, over the wines list.
			int updates = personalWrapper.getWinesList().size();
			++personalWineUpdates;
			if (personalWineUpdates == updates) {
				personalWineUpdates = 0;
				personalWinesUpdated = true;
				checkUpdateCompleted();
			} else {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				manager.insertOrUpdatePersonalWine(personalWrapper.getWinesList().get(personalWineUpdates));

			}

		}

		@Override
		public void onPersonalInfoEdited() {
			if (getView() == null) return;
			// Same one-at-a-time chain, over the info list, setting personalInfoUpdated at the
			// end.
			int updates = personalWrapper.getInfoList().size();
			++personalInfoUpdates;
			if (personalInfoUpdates == updates) {
				personalInfoUpdates = 0;
				personalInfoUpdated = true;
				checkUpdateCompleted();
			} else {
				DBManager manager = new DBManager(getActivity(), queryHandler);
				manager.insertOrUpdatePersonalInfo(personalWrapper.getInfoList().get(personalInfoUpdates));
			}
		}
		
		@Override
		public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
			if (getView() == null) return;
			// Serves both the paged community list and the personal list. A non-empty first batch
			// becomes the adapter's list, and later batches are appended to the adapter's own
			// list.
			if (recipeList == null)
				recipeList = new ArrayList<Recipe>();
			if (recipesList.size() > 0) {
				if (listAdapter == null) {
					recipeList = recipesList;
					listAdapter = new RecipesCommunityListAdapter(getActivity(), RecipesCommunityPagerItemFragment.this, 
							recipeList, community, paginate, RecipesCommunityPagerItemFragment.this, RecipesCommunityPagerItemFragment.this);
					setListAdapter(listAdapter);
				} else {
					ArrayList<Recipe> adapterItemsList = listAdapter.getItemsList();
					listAdapter.getItemsList().addAll(recipesList);
					// recipeList now refers to the adapter's list, so OnUserClick sees every
					// appended page.
					recipeList = adapterItemsList;
					listAdapter.notifyDataSetChanged();
				}			
				ArrayList<Integer> auidList = new ArrayList<Integer>();
				for (Recipe recipe: recipesList) {
					try {
						// A non-numeric auid throws NumberFormatException, which is swallowed, so
						// that recipe simply gets no player data.
						auidList.add(Integer.valueOf(recipe.getAuid()));
					} catch (Exception e){}
				}
				// Without an authenticated player no data request is made, so the page load ends
				// here.
				if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated())
					BDArenaConnector.getInstance().getDataForPlayersWithAuid(auidList);
				else
					requestInProgress = false;
			} else {
				// An empty page ends paging. The loader row is collapsed and the empty text shows
				// only when no items exist and campaign customization is not ready.
				requestInProgress = false;
				if (listAdapter == null) {
					if (!SpecialCampaignManager.getInstance().isReadyForCustomization())
						ndRecipesTV.setVisibility(View.VISIBLE);
					if (currentLoader != null) {
						((View) currentLoader.getParent()).setVisibility(View.GONE);
						((View) currentLoader.getParent()).getLayoutParams().height = 0;
					}
					if (((MainActivity) getActivity()).getProgressDialog().isShowing())
						((MainActivity) getActivity()).getProgressDialog().dismiss();
					return;
				} else {
					if (!SpecialCampaignManager.getInstance().isReadyForCustomization()) {
						ArrayList<Recipe> adapterItemsList = listAdapter.getItemsList();
						if (adapterItemsList != null && adapterItemsList.size() > 0)
							ndRecipesTV.setVisibility(View.GONE);
						else
							ndRecipesTV.setVisibility(View.VISIBLE);
					} else
						ndRecipesTV.setVisibility(View.GONE);
					if (currentLoader != null) {
						((View) currentLoader.getParent()).setVisibility(View.GONE);
						((View) currentLoader.getParent()).getLayoutParams().height = 0;
					}
				}
			}
			// Dismisses the progress dialog opened by a send once the reloaded list is shown.
			if (((MainActivity) getActivity()).getProgressDialog().isShowing())
				((MainActivity) getActivity()).getProgressDialog().dismiss();
		}

		@Override
		public void onSearchCompleted(ArrayList<Recipe> recipesList) {
			if (getView() == null) return;
			// Search results replace all items. A first adapter is built with paginate false, and
			// the loader row is hidden because searches have no further pages.
			if (listAdapter == null) {
				recipeList = recipesList;
				listAdapter = new RecipesCommunityListAdapter(getActivity(), RecipesCommunityPagerItemFragment.this, recipeList, 
						community, false, RecipesCommunityPagerItemFragment.this, RecipesCommunityPagerItemFragment.this);
				setListAdapter(listAdapter);
			} else {
				listAdapter.setItemsList(recipesList);
				listAdapter.notifyDataSetChanged();
			}
			if (currentLoader != null) {
				((View) currentLoader.getParent()).setVisibility(View.GONE);
				((View) currentLoader.getParent()).getLayoutParams().height = 0;
			}
			if (((MainActivity) getActivity()).getProgressDialog().isShowing())
				((MainActivity) getActivity()).getProgressDialog().dismiss();

		}

		@Override
		public void onPersonalRecipeDeleted() {
			if (getView() == null) return;
			boolean found = false;
			// Removes the first item whose id equals idToDelete, and the loop stops after that
			// match.
			for (Iterator<Recipe> iterator = listAdapter.getItemsList().iterator(); iterator.hasNext() && !found;) {
				Recipe r = iterator.next();
				if (r.getId().equals(idToDelete)) {
					iterator.remove();
					found = true;
				}
			}
			listAdapter.notifyDataSetChanged();
			if (currentLoader != null) {
				((View) currentLoader.getParent()).setVisibility(View.GONE);
				((View) currentLoader.getParent()).getLayoutParams().height = 0;
			}
			// The send flow shows the progress dialog before posting, so after a send this step
			// re-downloads the personal recipes. The date is formatted as year-month-day with
			// dashes.
			if (((MainActivity) getActivity()).getProgressDialog().isShowing()) {
				DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.ITALIAN);
				DateTime current = DateTime.now();
				String date = dateFormat.print(current);
				if (handler == null)
					handler = new WSManagerHandler();
				wsManager = new WSManager(handler);
				wsManager.getMyRecipes(getActivity(), date);
			}
		}

		@Override
		public void onRecipeIngredientsLoaded(ArrayList<RecipeIngredient> ingredientsList) {
			if (getView() == null) return;
			// An empty or null ingredient list leaves the recipe unchanged. This handler always
			// moves on to the wine query, carrying recipeToSend with it.
			if (ingredientsList != null && ingredientsList.size() > 0) {
				recipeToSend.setIngredientsList(ingredientsList);
			}
			DBManager manager = new DBManager(getActivity(), this);	
			manager.getPersonalRecipeWines(recipeToSend.getCommunityRecipeId());
		}

		@Override
		public void onWinesLoaded(ArrayList<Wine> winesList) {
			if (getView() == null) return;
			if (winesList != null && winesList.size() > 0) {
				recipeToSend.setWinesDescFromWines(winesList);
			}
			// Login is checked again before posting. A new handler is created for this send, and
			// its recipeToDelete points at recipeToSend.
			if ((BDArenaConnector.getInstance().isLocalPlayerAuthenticated()) 
					&& (BDArenaConnector.getInstance().isLocalPlayerRegistered())) {
				((MainActivity) getActivity()).getProgressDialog().show();
				WSManagerHandler handler = new WSManagerHandler();
				handler.recipeToDelete = recipeToSend;
				wsManager = new WSManager(handler);
				wsManager.sendRecipe(getActivity(), recipeToSend);
			} else {
				((MainActivity) getActivity()).showAlertDialog(getString(R.string.alert_login_title),
						getString(R.string.alert_login_msg), 
						getString(R.string.alert_login), 
						getString(R.string.alert_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									break;
								default:
									break;
								}	
							}
						});
			}
		}

		@Override
		public void onQueryFailed(String queryName) {
			if (getView() == null) return;
			// Any failed query shows the same generic error toast.
			Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
		}

	}

	private class WSManagerHandler extends WSManagerAdapter {

		/**
		 * The recipe whose local row is deleted once the service confirms a delete or a send.
		 */
		private Recipe recipeToDelete;

		@Override 
		public void onWSError(String methodName, String message) { 
			if (getView() == null) return;
			// Closes a pending progress dialog before showing the generic error.
			if (((MainActivity) getActivity()).getProgressDialog().isShowing())
				((MainActivity) getActivity()).getProgressDialog().dismiss();
			Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRecipeDeleted(String methodName, Object response) {
			// The service has removed the recipe, so its local row is deleted with a dedicated
			// handler.
			final DBQueryHandler deleteQueryHandler = new DBQueryHandler();
			deleteQueryHandler.idToDelete = recipeToDelete.getId();
			DBManager manager = new DBManager(getActivity(), deleteQueryHandler);
			manager.deletePersonalRecipe(recipeToDelete);
		}

		@Override
		public void onRecipeSent(String methodName, Object response) {
			if (getView() == null) return;
			// A freshly sent recipe may lack a local id. The community recipe id is used so that
			// onPersonalRecipeDeleted can match the row.
			if (recipeToDelete.getId() == null)
				recipeToDelete.setId(((RecipeSend)recipeToDelete).getCommunityRecipeId());
			final DBQueryHandler deleteQueryHandler = new DBQueryHandler();
			deleteQueryHandler.idToDelete = recipeToDelete.getId();
			DBManager manager = new DBManager(getActivity(), deleteQueryHandler);
			manager.deletePersonalRecipe(recipeToDelete);
		}

		@Override
		public void onRecipesDidLoad(String methodName, CommunityWrapper response) {
			if (getView() == null) return;
			/* personal recipes fetched */
			if (methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes")) {
				personalWrapper = response;
				/* update personal recipes */
				if (personalWrapper.getRecipesList().size() > 0) {
					DBManager manager = new DBManager(getActivity(), queryHandler);
					manager.insertOrUpdatePersonalRecipe(personalWrapper.getRecipesList().get(0), 1);
				} else {
					personalRecipesUpdated = true;
				}
				if (personalWrapper.getIngredientsList().size() > 0) {
					DBManager ingredientsManager = new DBManager(getActivity(), queryHandler);
					ingredientsManager.insertOrUpdatePersonalIngredient(personalWrapper.getIngredientsList().get(0));
				} else {
					personalIngredientsUpdated = true;
				}
				if (personalWrapper.getWinesList().size() > 0) {
					DBManager wineManager = new DBManager(getActivity(), queryHandler);
					wineManager.insertOrUpdatePersonalWine(personalWrapper.getWinesList().get(0));
				} else {
					personalWinesUpdated = true;
				}
				if (personalWrapper.getInfoList().size() > 0) {
					DBManager infoManager = new DBManager(getActivity(), queryHandler);
					infoManager.insertOrUpdatePersonalInfo(personalWrapper.getInfoList().get(0));
				} else {
					personalInfoUpdated = true;
				}
				checkUpdateCompleted();
			}
		}

	}

}
