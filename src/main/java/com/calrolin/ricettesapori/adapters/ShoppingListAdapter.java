/*
 * A ListView adapter over the caller's ingredient list. It reuses the picker row layout, showing
 * each description rendered from HTML and a check image that appears once the ingredient is
 * bought.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.ricettesapori.models.RecipeIngredient;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Shopping list rows: the ingredient (HTML text), checked once bought.
 */
public class ShoppingListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecipeIngredient> ingredientsList;

    public ShoppingListAdapter(Context context, ArrayList<RecipeIngredient> ingredientsList) {
        this.context = context;
        this.ingredientsList = ingredientsList;
    }

    @Override
    public int getCount() {
        return ingredientsList.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredientsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so both the text and the check below must be set on every call
        // to clear the previous ingredient.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_picker, parent, false);

        RecipeIngredient ingredient = ingredientsList.get(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(Html.fromHtml(ingredient.getDescription()));
        // INVISIBLE, not GONE, keeps the image's space, so the row keeps the same layout whether
        // the ingredient is bought or not.
        convertView.findViewById(R.id.check_img).setVisibility(ingredient.isBought() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
