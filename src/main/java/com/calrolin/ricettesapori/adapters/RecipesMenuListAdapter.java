/*
 * Binds RecipesMenuCategory items to list rows, each with a background image, an upper-cased name
 * and sometimes a subtitle. Rows reuse a ViewHolder stored as the view's tag, filled once by
 * initHolder and updated by editHolder on each bind. Two categories whose names match the menu_my
 * and menu_item_surprise strings load a fixed remote image through the Universal Image Loader
 * singleton. All other categories load their own image source through Picasso.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.SpecialContentFragment;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesMenuListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RecipesMenuCategory> itemsList;

	public RecipesMenuListAdapter(Context context, ArrayList<RecipesMenuCategory> itemsList) {
		this.context = context;
		this.itemsList = itemsList;

	}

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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		RecipesMenuCategory item = (RecipesMenuCategory) getItem(position);
		ViewHolder holder;
		// Inflate Layout
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = inflater.inflate(R.layout.view_list_item_recipes_menu, parent,
				false);
			holder = new ViewHolder();
			// Init Holder
			initHolder(listItem, item, holder);
			// The tag lets a recycled row get its holder back without new findViewById calls.
			listItem.setTag(holder);
		} else {
			holder = (ViewHolder) listItem.getTag();
		}
		// Edit Holder
		editHolder(listItem, item, holder);

		return listItem;
	}

	public void initHolder(View listItem, final RecipesMenuCategory item,
		final ViewHolder holder) {
		holder.recipeBG = (RecyclingImageView) listItem
			.findViewById(R.id.recipe_bg);
		holder.nameTV = (TextView) listItem.findViewById(R.id.name_tv);
		holder.nameTV.setTypeface(FontsManager
			.getMyriadProRegularFont(context));
		holder.subtitleTV = (TextView) listItem.findViewById(R.id.subtitle_tv);
		holder.subtitleTV.setTypeface(FontsManager
			.getMyriadProRegularFont(context));
	}

	public void editHolder(View listItem, final RecipesMenuCategory item,
		final ViewHolder holder) {

		
		// Names are matched, ignoring case, against the localized strings, so which branch runs
		// depends on the device language's resources.
		if(item.getName().equalsIgnoreCase(context.getString(R.string.menu_my)))
			ImageLoader.getInstance().displayImage("http://appsrv.example/index.php/WsLanguage/GetMyMenu", 
				holder.recipeBG);
		else if(item.getName().equalsIgnoreCase(context.getString(R.string.menu_item_surprise)))
			ImageLoader.getInstance().displayImage("http://appsrv.example/index.php/WsLanguage/GetSurprise", 
				holder.recipeBG);
		else {
			// Any exception while building the Picasso request clears the image, so a bad image
			// source does not stop the row from being bound.
			try {
				// getChache picks the normal Picasso request or one that bypasses the memory and
				// HTTP caches. Both are resized to the screen width less ScreenManager.parseDP(5)
				// by ScreenManager.parseDP(275) and center-cropped.
				if (SettingsManager.getChache(context))
					Picasso.with(context)
					.load(item.getImgSrc())
					.resize(ScreenManager.getScreenWidth(context)-ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
					.centerCrop()
					.into(holder.recipeBG);
				else
					Picasso.with(context)
					.load(item.getImgSrc())
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.resize(ScreenManager.getScreenWidth(context)-ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
					.centerCrop()
					.into(holder.recipeBG);
			} catch(Exception e) {
				Picasso.with(context).cancelRequest(holder.recipeBG);
				holder.recipeBG.setImageDrawable(null);
			}
		}

		
		// The name is shown upper-cased as given, with no HTML decoding.
		holder.nameTV.setText(item.getName().toUpperCase());

		
		// The subtitle is written only while the content fragment held by FragmentsManager is a
		// SpecialContentFragment; otherwise this method leaves subtitleTV as it is.
		if(FragmentsManager.getInstance().getContentFragment() instanceof SpecialContentFragment)
			holder.subtitleTV.setText(item.getDescription());

	}

	/**
	 * Child views of one row, cached for reuse across binds.
	 */
	static class ViewHolder {
		public RecyclingImageView recipeBG;
		public TextView nameTV;
		public TextView subtitleTV;
	}
}
