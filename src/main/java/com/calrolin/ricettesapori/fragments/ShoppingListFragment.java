/*
 * Shows and edits the shopping list stored through SettingsManager. The in-memory shoppingList is
 * loaded in onViewCreated and then changed in three ways: a tap toggles bought, a confirmed long
 * press deletes an item, and typed text adds one. The list is written back in onDestroyView, and
 * also before each addition. The action bar's right button shares the list as plain text. This
 * fragment listens to both the add button and the activity's right button, so onClick tells them
 * apart by comparing view references.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.TrackConfig;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.ShoppingListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class ShoppingListFragment extends RicetteSaporiFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * UI
     */
    private ListView shoppingLV;
    /**
     * Replaced by a new adapter after each addition, so it must be read from this field rather
     * than cached.
     */
    private ShoppingListAdapter listAdapter;
    private LinearLayout addContainer;
    private EditText addET;
    private ImageView addIMG;

    /**
     * List to hold data
     */
    private ArrayList<RecipeIngredient> shoppingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker_list, container, false);

        // Get UI
        shoppingLV = (ListView) rootView.findViewById(R.id.list);
        addContainer = (LinearLayout) rootView.findViewById(R.id.add_container);
        addContainer.setVisibility(View.VISIBLE);
        addET = (EditText) rootView.findViewById(R.id.add_et);
        addIMG = (ImageView) rootView.findViewById(R.id.add_img);
        addIMG.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get List content
        shoppingList = SettingsManager.getShoppingList(getActivity());

        // Fill ListView
        listAdapter = new ShoppingListAdapter(getActivity(), shoppingList);
        shoppingLV.setAdapter(listAdapter);
        shoppingLV.setOnItemClickListener(this);
        shoppingLV.setOnItemLongClickListener(this);

        // Analytics
        Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        gt.setScreenName(TrackConfig.SHOPPING_LIST);
        gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //Save shopping list.
        SettingsManager.setShoppingList(getActivity(), shoppingList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saving selected/unselected bought ingredient.
        RecipeIngredient rIng = (RecipeIngredient) listAdapter.getItem(position);
        // The flag is flipped in memory, and the row redraws after notifyDataSetChanged.
        if(rIng.isBought()) {
            rIng.setBought(false);
        } else {
            rIng.setBought(true);
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Delete ingredient from shopping list
        RecipeIngredient rIng = (RecipeIngredient) listAdapter.getItem(position);

        // Copied into a final local so the anonymous listener can use it; the index is applied to
        // shoppingList directly.
        final int itemPosition = position;
        DialogInterface.OnClickListener deleteIngredient = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button leaves the list unchanged.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    shoppingList.remove(itemPosition);
                    listAdapter.notifyDataSetChanged();
                }
            }
        };

        ((MainActivity) getActivity()).showAlertDialog(Html.fromHtml(rIng.getDescription()).toString(), getString(R.string.alert_delete_ingredient), getString(R.string.alert_ok), getString(R.string.alert_no), deleteIngredient);

        // Returning true consumes the long press, so onItemClick does not also toggle the item.
        return true;
    }

    @Override
    protected void customizeActionBar() {
        super.customizeActionBar();

        ((MenuFragment) (MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_shopping_list));
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_shopping_list));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_share_shopping_list);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == addIMG) {
            // The text is trimmed, so "  milk " is added as "milk"; blank or whitespace-only input
            // only shows a toast.
            if (!addET.getText().toString().trim().isEmpty()) {
                ArrayList<RecipeIngredient> customIngredients = new ArrayList<RecipeIngredient>();
                RecipeIngredient customIngredient = new RecipeIngredient();
                customIngredient.setDescription(addET.getText().toString().trim());
                customIngredients.add(customIngredient);
                // Add new ingredient on the current shopping list
                SettingsManager.setShoppingList(getActivity(), shoppingList);
                SettingsManager.editShoppingList(getActivity(), customIngredients);
                addET.setText("");
                // Update ListView
                shoppingList = SettingsManager.getShoppingList(getActivity());
                listAdapter = new ShoppingListAdapter(getActivity(), shoppingList);
                shoppingLV.setAdapter(listAdapter);

                // Hides the keyboard after a successful addition.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addET.getWindowToken(), 0);
            } else {
                Toast.makeText(getActivity(), R.string.alert_shopping_cart_ingredient, Toast.LENGTH_SHORT).show();
            }
        } else if (v == ((MainActivity) getActivity()).getRightBTN()) {
            shareShoppingList();
        }
    }

    /**
     * Manage the sharing of the entire Shopping List.
     */
    private void shareShoppingList() {
        // A null or empty list does nothing and shows no message.
        if(shoppingList != null && !shoppingList.isEmpty()) {
            MainActivity.launchingActivity = true;

            String shoppingListToShare = getString(R.string.menu_item_shopping_list);

            // Share the entire Shopping List
            for(RecipeIngredient ing:shoppingList) {
                // With "2 eggs" and "milk", the text is the title, then a newline and "• 2 eggs",
                // then a newline and "• milk".
                shoppingListToShare += "\n" + "\u2022 " + ing.getDescription();
            }

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shoppingListToShare);
            // createChooser shows the app chooser on every share instead of reusing a default app.
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }
}
