/*
 * A ListView adapter over the caller's wine list that loads pairings on demand: getView is the
 * trigger, and the listener fills the Wine objects that both sides share.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.ricettesapori.models.Wine;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Wine rows: the name, and a check when the wine has pairing recipes. A wine whose pairing recipes
 * are not loaded yet is handed to the listener, which loads them and refreshes the list.
 */
public class SommelierListAdapter extends BaseAdapter {

    public interface OnPairingRecipesListener {
        void onPairingRecipes(Wine wine);
    }

    private Context context;
    private ArrayList<Wine> winesList;
    private OnPairingRecipesListener listener;

    public SommelierListAdapter(Context context, ArrayList<Wine> winesList, OnPairingRecipesListener listener) {
        this.context = context;
        this.winesList = winesList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return winesList.size();
    }

    @Override
    public Object getItem(int position) {
        return winesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_picker, parent, false);

        Wine wine = winesList.get(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(wine.getName());

        // Called on each bind while the pairings are still null, so a wine scrolled back into view
        // before its load ends is asked for again.
        if (wine.getPairingRecipes() == null)
            listener.onPairingRecipes(wine);
        // The check shows only for a loaded, non-empty list: null and empty both leave it hidden.
        convertView.findViewById(R.id.check_img).setVisibility(wine.getPairingRecipes() != null && !wine.getPairingRecipes().isEmpty() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
