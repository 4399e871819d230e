/*
 * Shows the details of one Wine read from the inherited args under "wine" and offers two actions
 * on it. onCreateView binds and styles the views and routes both buttons to onClick. onViewCreated
 * then picks the type icon, fills each text view with an HTML label and value, and starts a
 * pairing-recipes query only when the wine has none attached. The DBQueryHandler callback stores
 * the loaded recipes on the same wine and hides the pairing button when there are none. onClick
 * passes that wine on to WinesPairingFragment, or adds its name to the stored shopping list.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.Wine;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class SommelierDetailFragment extends RicetteSaporiFragment implements View.OnClickListener {

    // fragment's views
    private Button pairingBTN, shoppingCartBTN;
    private ImageView typeIMG;
    /**
     * Plain text fields, each filled once in onViewCreated from the wine and never changed
     * afterwards.
     */
    private TextView nameTV, regionTV, vineTV, typeTV, fragrancyTV, flavourTV, graduationTV, agingTV, pairingTV;

    // shopping list
    private ArrayList<RecipeIngredient> shoppingList;

    // query handler
    protected DBQueryHandler queryHandler;

    // wine
    private Wine wine;

    /*
     FRAGMENT LIFE CYCLE
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_sommelier_detail, container, false);

        // get views
        typeIMG = ((ImageView) rootView.findViewById(R.id.type_img));
        nameTV = ((TextView) rootView.findViewById(R.id.name_tv));
        // Every text view gets the same regular typeface, fetched per view through the activity.
        nameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        regionTV = ((TextView) rootView.findViewById(R.id.region_tv));
        regionTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        vineTV = ((TextView) rootView.findViewById(R.id.vine_tv));
        vineTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        typeTV = ((TextView) rootView.findViewById(R.id.type_tv));
        typeTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        fragrancyTV = ((TextView) rootView.findViewById(R.id.fragrancy_tv));
        fragrancyTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        flavourTV = ((TextView) rootView.findViewById(R.id.flavour_tv));
        flavourTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        graduationTV = ((TextView) rootView.findViewById(R.id.graduation_tv));
        graduationTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        agingTV = ((TextView) rootView.findViewById(R.id.aging_tv));
        agingTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        pairingTV = ((TextView) rootView.findViewById(R.id.pairing_tv));
        pairingTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        pairingBTN = ((Button) rootView.findViewById(R.id.pairing_btn));
        pairingBTN.setOnClickListener(this);
        shoppingCartBTN = ((Button) rootView.findViewById(R.id.shopping_cart_btn));
        shoppingCartBTN.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field used below is already bound.
        super.onViewCreated(view, savedInstanceState);

        // get wine
        wine = (Wine) args.getSerializable("wine");

        // get shopping list
        shoppingList = SettingsManager.getShoppingList(getActivity());

        // set type image
        if (wine.getColor().equals(getString(R.string.wine_white))) {
            // The wine color is compared with localized resource strings. A color matching none of
            // the five leaves the image as the layout defines it.
            typeIMG.setImageResource(R.drawable.ic_wine_white);
        } else if (wine.getColor().equals(getString(R.string.wine_red))) {
            typeIMG.setImageResource(R.drawable.ic_wine_red);
        } else if (wine.getColor().equals(getString(R.string.wine_rosato))) {
            typeIMG.setImageResource(R.drawable.ic_wine_rosato);
        } else if (wine.getColor().equals(getString(R.string.wine_spumante))) {
            typeIMG.setImageResource(R.drawable.ic_wine_spumante);
        } else if (wine.getColor().equals(getString(R.string.wine_passito))) {
            typeIMG.setImageResource(R.drawable.ic_wine_passito);
        }

        // set views
        nameTV.setText(Html.fromHtml(wine.getName()));
        // Region and type are written as plain "Label: value". The other fields use a bold label,
        // a line break, then the value. For a vine of Sangiovese this gives
        // "<b>Vine</b>:<br>Sangiovese", shown as a bold label over the value. Values go into the
        // HTML unescaped, so any markup they hold is rendered.
        regionTV.setText(Html.fromHtml(getString(R.string.wine_production) + ": " + wine.getRegion()));
        vineTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_vine) + "</b>:<br>" + wine.getVine()));
        typeTV.setText(Html.fromHtml(getString(R.string.wine) + ": " + wine.getColor()));
        fragrancyTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_fragrancy) + "</b>:<br>" + wine.getFragrancy()));
        flavourTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_flavour) + "</b>:<br>" + wine.getFlavour()));
        graduationTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_graduation) + "</b>:<br>" + wine.getGraduation()));
        agingTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_aging) + "</b>:<br>" + wine.getAging()));
        pairingTV.setText(Html.fromHtml("<b>" + getString(R.string.wine_pairing) + "</b>:<br>" + wine.getPairing()));

        // create query handler
        queryHandler = new DBQueryHandler();

        // get pairing recipes
        if (wine.getPairingRecipes() == null) {
            // The query runs only while the wine has no pairing recipes attached. A wine that
            // arrives with a list already set hides the button only when that list is empty.
            new DBManager(getActivity(), queryHandler).getPairingRecipes(wine.getId());
        } else if (wine.getPairingRecipes().size() == 0) {
            pairingBTN.setVisibility(View.GONE);
        }
    }

    /*
     CUSTOM METHODS
     */

    @Override
    public void customizeActionBar() {
        // The detail screen keeps the sommelier section title but hides the right action-bar
        // button, so no search is offered here.
        super.customizeActionBar();
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_sommelier));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    /*
     ON CLICK LISTENER
     */

    @Override
    public void onClick(View v) {
        // Views are matched by identity with the two button fields, which are the only views given
        // this listener.
        if (v == pairingBTN) { // show wines pairing
            // A fresh Bundle is built here, separate from the inherited args. It carries the wine
            // with any pairing recipes the handler has already set on it.
            Bundle args = new Bundle();
            args.putSerializable("wine", wine);
            Fragment nextFragment = new WinesPairingFragment();
            nextFragment.setArguments(args);
            FragmentsManager.getInstance().setContentFragment(getActivity(), nextFragment);
        } else if (v == shoppingCartBTN) { // add to shopping list
            // The wine becomes a one-item ingredient list whose only field set is the description,
            // taken from the wine name.
            ArrayList<RecipeIngredient> wineIngredients = new ArrayList<RecipeIngredient>();
            RecipeIngredient wineIngredient = new RecipeIngredient();
            wineIngredient.setDescription(wine.getName());
            wineIngredients.add(wineIngredient);
            // The Toast confirms the add right after editShoppingList returns; no result from that
            // call is checked.
            SettingsManager.editShoppingList(getActivity(), wineIngredients);
            Toast.makeText(getActivity(), R.string.alert_shopping_cart_added_wine, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     CUSTOM LISTENERS
     */

    // DATABASE
    private class DBQueryHandler extends DBQueryAdapter {

        /**
         * Both callbacks check getView() first, so a result that arrives after the view is gone
         * touches no UI.
         */
        @Override
        public void onQueryFailed(String queryName) {
            if (getView() != null) {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPairingRecipesLoaded(ArrayList<Recipe> recipesList) {
            // When the view is gone, the loaded list is dropped and the wine keeps no pairing
            // recipes.
            if (getView() != null) {
                if (recipesList.size() == 0) {
                    pairingBTN.setVisibility(View.GONE);
                }
                // Stored on the wine so that onClick hands the loaded recipes to
                // WinesPairingFragment with it.
                wine.setPairingRecipes(recipesList);
            }
        }
    }

}
