/*
 * Collects the last part of a recipe (preparation text, notes and paired wines), then either sends
 * it through the web service or saves it locally as a personal recipe. Each save or send runs as a
 * chain of asynchronous callbacks on the two inner handler classes, which share the recipe and
 * counter fields held here. Saving writes the recipe, then each ingredient, then each wine, one at
 * a time, each started from the callback of the previous write. When the recipe came in with a
 * community id, the old personal record is deleted remotely and then locally before returning to
 * the community list.
 */
package com.calrolin.ricettesapori.fragments.send.recipe;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.PickerListFragment;
import com.calrolin.ricettesapori.fragments.RecipesCommunityFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RecipeFilterWine;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNote;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also acts as the picker's callback target, so a wine selection made in PickerListFragment comes
 * back through onWinesFiltersSelected.
 */
public class SendRecipeStep3Fragment extends RicetteSaporiFragment implements View.OnClickListener, PickerListFragment.OnFiltersSelectedListener {
	
	// members
	
	private RecipeSend recipe;
	/**
	 * Wine catalogue as filter objects whose checked flag marks a pairing; null until the picker
	 * returns or the catalogue is loaded in edit mode.
	 */
	private ArrayList<RecipeFilterWine> winesList;
	/**
	 * Index of the ingredient currently being written during a save; it advances in
	 * onPersonalIngredientsEdited.
	 */
	private int insertedIngredients = 0;
	/**
	 * Index into pairingWinesIds of the wine currently being written.
	 */
	private int insertedWines= 0;
	private boolean send = false;
	private ArrayList<String> pairingWinesIds;
	/**
	 * Non-null only when the incoming recipe already had a community id; after a successful save
	 * or send, it makes the handlers delete the old record identified by editID.
	 */
	private String editCommunityID;
	private String editID;
	/**
	 * Kept as a field so onRecipeDeleted can pass the same object to the local delete after the
	 * remote delete succeeds.
	 */
	private RecipeSend recipeToDelete;
	
    // layout
	
    private RelativeLayout tooltipLayout;
    private Button sendBTN;
    private Button saveBTN;
    private ImageView sommelierBTN;
    private LinearLayout winesTable;
    private EditText prepET;
    private EditText notesET;
    
    // handlers

    private WSManagerHandler wsHandler;
    private DBQueryHandler dbHandler;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_send_recipe_step_3, container, false);
		
        // tooltip
		
		this.tooltipLayout = (RelativeLayout) rootView.findViewById(R.id.tooltip_layout);
		this.tooltipLayout.setOnClickListener(this);
		
		// Once the tooltip is tapped, onClick stores false, so it stays hidden on later visits.
		if (!SettingsManager.getTooltip(getActivity()))
		this.tooltipLayout.setVisibility(View.GONE);
		
		// layout
    	
    	this.winesTable = (LinearLayout) rootView.findViewById(R.id.wines_table);
    	this.prepET = (EditText) rootView.findViewById(R.id.prep_et);
    	this.notesET = (EditText) rootView.findViewById(R.id.notes_et);
    	
    	// controls
    			
        this.sommelierBTN = (ImageView) rootView.findViewById(R.id.sommelier_btn);
        this.sommelierBTN.setOnClickListener(this);
        
        this.sendBTN = (Button) rootView.findViewById(R.id.done_btn);
        this.sendBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        this.sendBTN.setOnClickListener(this);
        
        this.saveBTN = (Button) rootView.findViewById(R.id.save_btn);
        this.saveBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        this.saveBTN.setOnClickListener(this);
        
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The recipe is read from the fragment arguments under the "recipe" key, so it must have
		// been put there with putSerializable.
		this.recipe = (RecipeSend) args.getSerializable("recipe");

		// handlers
		
		wsHandler = new WSManagerHandler();
		dbHandler = new DBQueryHandler();
		
        // wines
		
        if (this.recipe.getCommunityRecipeId() != null) {
        	editCommunityID = this.recipe.getCommunityRecipeId();
            editID = this.recipe.getId();

            new DBManager(getActivity(), dbHandler).getPersonalRecipeWines(this.recipe.getCommunityRecipeId());
        }
					
		// notes

		if (this.recipe.getNote() != null && this.recipe.getNote().getDescription() != null )
			this.notesET.setText(this.recipe.getNote().getDescription());

		// steps
		
		if (this.recipe.getStepsList() != null && !this.recipe.getStepsList().isEmpty()) {
			// Every step gets a trailing newline, so steps "A" and "B" become "A\nB\n" in the
			// preparation field.
			String prep = "";
			
			for(RecipeStep rs : this.recipe.getStepsList())
				prep += rs.getDescription() +  "\n";

			this.prepET.setText(prep);
		}
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so the wine rows are rebuilt after returning from the picker,
        // which replaced this fragment.
        showWines();
    }
  
    private void showWines() {
    	// Clearing first keeps rows from doubling when this runs more than once.
    	this.winesTable.removeAllViews();
    	
    	if (this.winesList != null) {
	    	for (final RecipeFilterWine wine : this.winesList) {
	    		if (wine.isChecked()) {
			        View listItem = getActivity().getLayoutInflater().inflate(R.layout.view_list_item_filter, winesTable, false);
					TextView filterNameTV = (TextView) listItem.findViewById(R.id.filter_name_tv);
		        	filterNameTV.setText(wine.getName());
		        	filterNameTV.setTextColor(Color.BLACK);
			        // Unchecking the wine in winesList as well as removing its row keeps the next
			        // rebuild and the save in step with what the user removed.
			        listItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wine.setChecked(false);
				            winesTable.removeView(listItem);
						}
			        });
		        	
		        	this.winesTable.addView(listItem);
	    		}
	    	}
		}
    }
    
    @Override
    protected void customizeActionBar() {
    	super.customizeActionBar();
    	
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_recipe_send));
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_delete);
    	((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
    	((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }
    
    public void onClick(View v) {
    	this.send = false;
    	
    	if (v == this.tooltipLayout) {
    		SettingsManager.setTooltip(getActivity(), false);
            this.tooltipLayout.setVisibility(View.GONE);
    	} else if (v == this.sommelierBTN) {
    		
            // The current list goes to the picker, so its choices start from the existing checks.
            Bundle args = new Bundle();
            args.putString("type", "wines");
            args.putSerializable("items_list", this.winesList);
            
            Fragment pickerFragment = new PickerListFragment(this);
            pickerFragment.setArguments(args);

			FragmentsManager.getInstance().setContentFragment(getActivity(), pickerFragment);
    		
    	} else if (v == ((MainActivity) getActivity()).getRightBTN()) {
        	// The right action bar button shows a delete icon; tapping it goes back without
        	// storing anything.
        	FragmentsManager.getInstance().goBack(getActivity());
    	} else if ((v == this.saveBTN) || (v == this.sendBTN)){
    		
    		// check credentials
    		
    		if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated()
    		&&  BDArenaConnector.getInstance().isLocalPlayerRegistered()) {
    			
    			// check fields
    			
	    		if (checkFields()) {
	
		    		// filo conduttore
		    		
	    			this.recipe.setStepsDesc(this.prepET.getText().toString());

	    			// All preparation text is kept as a single step.
	    			if (this.recipe.getStepsList() == null)
						this.recipe.setStepsList(new ArrayList<RecipeStep>());
					
					// With steps "A", "B" and "C", subList(1, 3).clear() leaves only "A", whose
					// text is then replaced. If the first step has no description, a new step
					// holding the text is added after the existing ones.
					if (!this.recipe.getStepsList().isEmpty() && this.recipe.getStepsList().get(0).getDescription() != null) {
						this.recipe.getStepsList().subList(1, this.recipe.getStepsList().size()).clear();
						this.recipe.getStepsList().get(0).setDescription(this.prepET.getText().toString());
					} else {
						RecipeStep step = new RecipeStep();
						step.setDescription(this.prepET.getText().toString());
						this.recipe.getStepsList().add(step);
					}

	    			// A new note is built on each tap, replacing any earlier note, so an empty
	    			// notes field still stores an empty description.
	    			RecipeNote note = new RecipeNote();
	    			note.setType("2");
	    			note.setDescription(this.notesET.getText().toString());
					
		    		this.recipe.setNote(note);
		    		
		    		// With no wines selected, setWinesDesc is skipped and the recipe keeps
		    		// whatever wine description it already had.
		    		if (this.winesList != null && this.winesList.size() > 0)
		    			this.recipe.setWinesDesc(this.winesList);
		    		
		    		if (v== this.sendBTN) {

                        if (!((MainActivity) getActivity()).getProgressDialog().isShowing())
                            ((MainActivity) getActivity()).getProgressDialog().show();
	    			     
			    		// The result comes back in onRecipeSent or onWSError; the progress dialog
			    		// stays up until one of them dismisses it.
			    		new WSManager(wsHandler).sendRecipe(getActivity(), this.recipe);
		    		} else if (v == this.saveBTN) {

                        if (!((MainActivity) getActivity()).getProgressDialog().isShowing())
                            ((MainActivity) getActivity()).getProgressDialog().show();
		    			
		    			//INSERT RECIPE
			    		this.recipe.setId(null);
			    		
			    		// The new id uses whole seconds: a clock of 5,250 ms gives "custom0_5".
			    		String communityRecipeId = "custom0_"+(System.currentTimeMillis()/1000);
			    		this.recipe.setCommunityRecipeId(communityRecipeId);
			    		this.recipe.setSent(0);
			    		this.recipe.setStatus("3");
			    		
			    		String currentDate = getCurrentDate();
			    		this.recipe.setLastUpdate(currentDate);
			    		
			    		if (this.recipe.getImgSrc() == null)
			    			this.recipe.setImgSrc("");
			    		
			    		this.recipe.setStatus("3");
			    		
			    		// Reached only after the authentication and registration check above, so
			    		// the local player data is the signed-in player.
			    		BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();
			    		this.recipe.setAuid(String.valueOf(playerData.getAuid()));
			    		this.recipe.setNickname(playerData.getNickname());
			    		this.recipe.setTimestamp(currentDate);
			    		
			    		// Starts the save chain, which continues in onPersonalRecipesEdited.
			    		new DBManager(getActivity(), dbHandler).insertOrUpdatePersonalRecipe(this.recipe);
		    		}
	    		} else {
	    			Toast.makeText(getActivity(), R.string.alert_error_fields_missing, Toast.LENGTH_SHORT).show();
	    		}
    		} else {
    			((MainActivity) getActivity()).showAlertDialog(getString(R.string.alert_login_title), getString(R.string.alert_login_msg), getString(R.string.alert_login), getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	if (which == DialogInterface.BUTTON_POSITIVE) 
		    				RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
		            }
    			});
    		}
		}
	}
    
    /**
     * Parses the recipe's wine description as a JSON array and returns each element as a string
     * id. On a parse error it returns the ids read before the error, which may be none.
     */
    private ArrayList<String> getWineList() {
		ArrayList<String> winesId = new ArrayList<String>();
		
    	try {
			JSONArray jsonDesc = new JSONArray(this.recipe.getWinesDesc());
			
			for(int i=0; i<jsonDesc.length(); i++)
				winesId.add(jsonDesc.get(i).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return winesId;
    }
    
	/**
	 * Only the preparation text is required; notes and wines may be empty.
	 */
	private boolean checkFields() {    	
    	return(!prepET.getText().toString().isEmpty());
	}


	/**
	 * Handles web service replies for sending a recipe and for deleting the old personal recipe.
	 */
	private class WSManagerHandler extends WSManagerAdapter {
		
		@Override
		public void onRecipeSent(String methodName, Object response) {
			// Replies that arrive after the fragment's view is gone are ignored.
			if (getView() != null) {
				// When editing, the progress dialog stays up through the remote delete, the local
				// delete and the final navigation in onPersonalRecipeDeleted.
				if (editCommunityID != null) {
					WSManager wsManager = new WSManager(this);
					recipeToDelete = new RecipeSend();
					recipeToDelete.setAuid(recipe.getAuid());
					recipeToDelete.setId(editID);
					wsManager.deletePersonalRecipe(getActivity(), recipeToDelete);
				} else {
	                if (((MainActivity) getActivity()).getProgressDialog().isShowing())
	                    ((MainActivity) getActivity()).getProgressDialog().dismiss();
	
	    			FragmentsManager.getInstance().clearBackStack(getActivity());
	    			FragmentsManager.getInstance().setContentFragment(getActivity(), new RecipesCommunityFragment());
				}
			}
		}
		
		@Override
		public void onRecipeDeleted(String methodName, Object response) {
			if (getView() != null) {
				DBQueryHandler deleteQueryHandler = new DBQueryHandler();
				new DBManager(getActivity(), deleteQueryHandler).deletePersonalRecipe(recipeToDelete);
			}
		}
		
		@Override
		public void onWSError(String methodName, String message) {
	        if (getView() != null && ((MainActivity) getActivity()) != null) {
	            if (((MainActivity) getActivity()).getProgressDialog().isShowing())
	                ((MainActivity) getActivity()).getProgressDialog().dismiss();
	            
	            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		    }
	    }
	}
	
	/**
	 * Handles local database results. It drives the save chain, using the counters above to step
	 * through ingredients and then wines, and loads wine pairings in edit mode.
	 */
	private class DBQueryHandler extends DBQueryAdapter {
		
		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				Log.e("ricetteEsapori - DB", "QueryFailed");
                if (((MainActivity) getActivity()).getProgressDialog().isShowing())
                    ((MainActivity) getActivity()).getProgressDialog().dismiss();

				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onPersonalRecipesEdited() {
			if (getView() != null) {
				
				// The counter restarts at zero and the first ingredient is linked to the new
				// community id before it is written.
				insertedIngredients = 0;
				recipe.getIngredientsList().get(0).setCommunityId(recipe.getCommunityRecipeId());
				
				new DBManager(getActivity(), dbHandler).insertOrUpdatePersonalIngredient(recipe.getIngredientsList().get(0));
			}
		}
		
		@Override
		public void onPersonalIngredientsEdited() {
			if (getView() != null) {
				
				// With three ingredients, the counter goes 1 and then 2, writing those
				// ingredients; at 3 the branch moves on to the wines.
				insertedIngredients++;
				
				if (insertedIngredients < recipe.getIngredientsList().size()) {
					recipe.getIngredientsList().get(insertedIngredients).setCommunityId(recipe.getCommunityRecipeId());
	
					new DBManager(getActivity(), dbHandler).insertOrUpdatePersonalIngredient(recipe.getIngredientsList().get(insertedIngredients));
				} else {
					// An empty string or an empty JSON array both mean there are no wines to
					// store.
					if (recipe.getWinesDesc() != null && !recipe.getWinesDesc().isEmpty() && !recipe.getWinesDesc().equals("[]")) {
						insertedWines = 0;
						pairingWinesIds = getWineList();
						
						Wine wine = new Wine();
						wine.setCommunityId(recipe.getCommunityRecipeId());
						wine.setId(pairingWinesIds.get(insertedWines));
						
						new DBManager(getActivity(), dbHandler).insertOrUpdatePersonalWine(wine);
					} else {
						// Without an old record to replace, the chain ends here by going to the
						// community list.
						if (editCommunityID == null) {
			                if (((MainActivity) getActivity()).getProgressDialog().isShowing())
			                    ((MainActivity) getActivity()).getProgressDialog().dismiss();
			               
			    			FragmentsManager.getInstance().clearBackStack(getActivity());
			    			FragmentsManager.getInstance().setContentFragment(getActivity(), new RecipesCommunityFragment());
						} else {
							WSManager wsManager = new WSManager(new WSManagerHandler());
							recipeToDelete = new RecipeSend();
							recipeToDelete.setAuid(recipe.getAuid());
							recipeToDelete.setId(editID);
							wsManager.deletePersonalRecipe(getActivity(), recipeToDelete);
						}
					}
				}
			}
		}
		
		@Override
		public void onPersonalWinesEdited() {
			if (getView() != null) {
				insertedWines++;
				
				// Each completed wine write starts the next one until every parsed id is stored;
				// the end of the list is then handled as at the end of the ingredient chain.
				if (insertedWines < pairingWinesIds.size()) {
					Wine wine = new Wine();
					wine.setCommunityId(recipe.getCommunityRecipeId());
					wine.setId(pairingWinesIds.get(insertedWines));
					
					new DBManager(getActivity(), dbHandler).insertOrUpdatePersonalWine(wine);
				} else {
					if (editCommunityID == null) {
		                if (((MainActivity) getActivity()).getProgressDialog().isShowing())
		                    ((MainActivity) getActivity()).getProgressDialog().dismiss();
		            	
		    			FragmentsManager.getInstance().clearBackStack(getActivity());
		    			FragmentsManager.getInstance().setContentFragment(getActivity(), new RecipesCommunityFragment());
					} else {
						WSManager wsManager = new WSManager(new WSManagerHandler());
						recipeToDelete = new RecipeSend();
						recipeToDelete.setAuid(recipe.getAuid());
						recipeToDelete.setId(editID);
						wsManager.deletePersonalRecipe(getActivity(), recipeToDelete);
					}
				}
			}
		}
		
		@Override
		public void onWinesLoaded(ArrayList<Wine> winesList) {
			if (getView() != null) {
				if (winesList != null && winesList.size() > 0)
					recipe.setPairingWinesList(winesList);
				
				if (SendRecipeStep3Fragment.this.winesList == null) {
					new DBManager(getActivity(), this).getRecipesWines();
				} else {
					for (RecipeFilterWine rfw : SendRecipeStep3Fragment.this.winesList) {
						for (Wine w : winesList) {
							if (rfw.getId().equals(w.getId()))
								rfw.setChecked(true);
						}
					}
					
					showWines();
				}
			}
		}
		
		@Override
		public void onRecipesWinesLoaded(ArrayList<RicetteSaporiFilterObject> winesList) {
			if (getView() != null) {
				onWinesFiltersSelected(winesList);

				new DBManager(getActivity(), dbHandler).getPersonalRecipeWines(recipe.getCommunityRecipeId());
			}
		}
		
		@Override
		public void onPersonalRecipeDeleted() {
			if (getView() != null) {
				if (((MainActivity) getActivity()).getProgressDialog().isShowing())
	                ((MainActivity) getActivity()).getProgressDialog().dismiss();
	
				FragmentsManager.getInstance().clearBackStack(getActivity());
    			FragmentsManager.getInstance().setContentFragment(getActivity(), new RecipesCommunityFragment());
			}
		}
	}

	@Override
	public void onTypologiesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> typologiesList) {

	}

	@Override
	public void onIngredientsFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> ingredientsList) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onWinesFiltersSelected(ArrayList<? extends RicetteSaporiFilterObject> winesList) {
		// The picker is expected to return RecipeFilterWine objects, since the cast is unchecked.
		// Without a view, onResume draws the rows later.
		this.winesList = (ArrayList<RecipeFilterWine>) winesList;
		if (getView() != null)
			showWines();
	}
	
	/**
	 * Formats today's date in the device's default time zone as a four-digit year, two-digit month
	 * and two-digit day joined by hyphens.
	 */
	private String getCurrentDate() {
		DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.ITALIAN);
        DateTime current = DateTime.now();
    	String date = dateFormat.print(current);
    
    	return date;
	}
}
