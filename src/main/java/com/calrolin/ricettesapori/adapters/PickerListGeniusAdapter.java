/*
 * Lists filter options as HTML-rendered names with an add or added icon, reusing rows through a
 * ViewHolder. The selectionMode flag, fixed at construction, decides whether the icon appears at
 * all; when it does, the icon follows each item's checked state. initHolder runs once per inflated
 * row, and editHolder runs on every getView call.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class PickerListGeniusAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<? extends RicetteSaporiFilterObject> itemsList;
    /**
     * Set only by the constructor, so every row of one adapter is drawn in the same mode.
     */
    private boolean selectionMode = false;

    public PickerListGeniusAdapter(Context context, ArrayList<? extends RicetteSaporiFilterObject> list, boolean selectionMode) {
        this.context= context;
        this.itemsList= list;
        this.selectionMode = selectionMode;
    }

    //region OVERRIDE
    @Override
    public int getCount() {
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
        RicetteSaporiFilterObject item= (RicetteSaporiFilterObject) getItem(position);
        ViewHolder holder;
        View listItem= convertView;
        //endregion

        //region View creation
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the genius row layout, whose icon view has the id add_img.
            listItem= li.inflate(R.layout.view_list_item_genius, parent, false);
            holder = new ViewHolder();
            initHolder(listItem, item, holder);
            listItem.setTag(holder);
        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        // This runs on recycled rows too, so the name and icon always match the current item.
        editHolder(listItem, item, holder);
        //endregion

        //region Return view
        return listItem;
        //endregion
    }
    //endregion

    //region VIEW HOLDER
    static class ViewHolder {
        public TextView nameTV;
        public ImageView checkIMG;
    }
    //endregion

    //region PUBLIC
    public void initHolder(View listItem, RicetteSaporiFilterObject item, ViewHolder holder) {
        holder.nameTV= (TextView) listItem.findViewById(R.id.name_tv);
        holder.checkIMG= (ImageView) listItem.findViewById(R.id.add_img);
    }

    public void editHolder(View listItem, RicetteSaporiFilterObject item, ViewHolder holder) {
        // item.toString() is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        holder.nameTV.setText(Html.fromHtml(item.toString()));

        // In selection mode the icon switches between the added and add drawables according to
        // item.isChecked(). Visibility is not set here, because a row is hidden only in the other
        // mode, and the mode never changes for this adapter.
        if (selectionMode) {
            if (item.isChecked()) {
                holder.checkIMG.setImageResource(R.drawable.ic_list_added);
            } else {
                holder.checkIMG.setImageResource(R.drawable.ic_list_add);
            }
        } else {
            // Outside selection mode the icon is set to GONE, so it takes no space in the row
            // layout.
            holder.checkIMG.setVisibility(View.GONE);
        }
    }
    //endregion

}
