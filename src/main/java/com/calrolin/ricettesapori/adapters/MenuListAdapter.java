/*
 * Shows menu entries as single text rows in a script typeface; for a selected entry, the label
 * width is set once layout has run.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.models.MenuItem;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MenuItem> itemsList;

    public MenuListAdapter(Context context, ArrayList<MenuItem> list) {
        this.context= context;
        this.itemsList= list;
    }

    //region OVERRIDE
    @Override
    public int getCount() {
        // Count and items come straight from the list passed to the constructor, which is stored
        // as given.
        return itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //region View declaration
        final TextView nameTV;
        MenuItem item= (MenuItem) getItem(position);
        LayoutInflater li;
        //endregion

        //region View creation
        li= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused; passing parent with
        // false takes layout params from the parent without attaching the row.
        final View listItem= li.inflate(R.layout.view_list_item_menu_cell, parent, false);
        nameTV= (TextView) listItem.findViewById(R.id.name_tv);
        nameTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(context));
        nameTV.setText(item.getName());

        if (item.isSelected()) {
            // The row width is known only after the row is measured, so the change is posted to
            // run later. setWidth takes pixels, so the label ends up 75 pixels narrower than the
            // row: a 600 px row gives a 525 px label.
            listItem.post(new Runnable() {
                @Override
                public void run() {
                    int menuWidth= listItem.getMeasuredWidth()-75;
                    nameTV.setWidth(menuWidth);
                }
            });
        }
        //endregion

        //region Return view
        return listItem;
        //endregion
    }
    //endregion

}
