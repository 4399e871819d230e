/*
 * Lists filter options with names rendered from HTML and a check mark for the checked ones,
 * reusing rows through a ViewHolder. initHolder finds the child views once per inflated row.
 * editHolder refreshes the text and the check mark on every getView call, so a recycled row never
 * keeps another item's state.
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

public class PickerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<? extends RicetteSaporiFilterObject> itemsList;

    public PickerListAdapter(Context context, ArrayList<? extends RicetteSaporiFilterObject> list) {
        this.context= context;
        this.itemsList= list;
    }

    //region OVERRIDE
    @Override
    public int getCount() {
        // Size and items come directly from the list given to the constructor.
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
            listItem= li.inflate(R.layout.view_list_item_picker, parent, false);
            holder = new ViewHolder();
            // The item argument is not read here; only the view lookup happens when a row is
            // inflated.
            initHolder(listItem, item, holder);
            listItem.setTag(holder);
        } else {
            holder = (ViewHolder) listItem.getTag();
        }

        // This must run for reused rows too, since convertView still shows the item it was last
        // bound to.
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
    public void initHolder(View listItem, RicetteSaporiFilterObject item, PickerListAdapter.ViewHolder holder) {
        holder.nameTV= (TextView) listItem.findViewById(R.id.name_tv);
        holder.checkIMG= (ImageView) listItem.findViewById(R.id.check_img);
    }

    public void editHolder(View listItem, RicetteSaporiFilterObject item, PickerListAdapter.ViewHolder holder) {
        // item.toString() is parsed as HTML, so tags in it become formatting and entities are
        // decoded.
        holder.nameTV.setText(Html.fromHtml(item.toString()));
        if (item.isChecked()) {
            holder.checkIMG.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the check mark takes in the row layout.
            holder.checkIMG.setVisibility(View.INVISIBLE);
        }
    }
    //endregion

}
