/*
 * Shows a list of RecipesMenu entries. Each row has a course count, a ViewPager over that menu's
 * recipes and a row of indicator dots. getView reuses the row's ViewHolder, editHolder rebuilds
 * the count and the dots, and showPager attaches a pager adapter. Pager adapters are cached by
 * list position in a map capped at three entries. A page-change listener moves the selected dot
 * through showPreviewForRecipe.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.Region;
import com.calrolin.utils.ScreenManager;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class RecipesMenuDetailListAdapter  extends BaseAdapter {

	private Context context;
	private ArrayList<RecipesMenu> itemsList;
	/**
	 * Keyed by list position; a TreeMap so firstKey and lastKey give the lowest and highest cached
	 * positions, which eviction compares.
	 */
	private TreeMap<Integer, RecipesMenuPagerAdapter> adaptersMap;
	private String parentCategoryId;
	/**
	 * Most pager adapters kept at once before one is evicted.
	 */
	private static final int ADAPTER_MAX_SIZE = 3;

	private ArrayList<Region> regions;

	public RecipesMenuDetailListAdapter(Context context, ArrayList<RecipesMenu> itemsList, String parentCategoryId) {
		this.context = context;
		this.itemsList = itemsList;
		adaptersMap = new TreeMap<Integer, RecipesMenuPagerAdapter>();
		this.parentCategoryId = parentCategoryId;
	}

	public RecipesMenuDetailListAdapter(Context context, ArrayList<RecipesMenu> itemsList, String parentCategoryId,
		ArrayList<Region> regions) {
		this.context = context;
		this.itemsList = itemsList;
		adaptersMap = new TreeMap<Integer, RecipesMenuPagerAdapter>();
		this.parentCategoryId = parentCategoryId;
		this.regions = regions;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		final RecipesMenu item = (RecipesMenu) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = inflater.inflate(
				R.layout.view_list_item_recipes_menu_detail, parent,
				false);
			holder = new ViewHolder();
			// Init Holder
			initHolder(listItem, item, holder);
			listItem.setTag(holder);
		} else {
			holder = (ViewHolder) listItem.getTag();
		}
		// Edit Holder
		editHolder(listItem, item, holder);

		// Runs after editHolder, so the dots for this menu already exist when the listener starts
		// updating them.
		showPager(holder, listItem, item, position);

		return listItem;
	}

	public void initHolder(View listItem, final RecipesMenu item,
		final ViewHolder holder) {
		holder.pager = (ViewPager) listItem.findViewById(R.id.pager);
		holder.pagerIndicatorsContainer = (LinearLayout) listItem.findViewById(R.id.pager_indicators_container);
		holder.nameTV = (TextView) listItem.findViewById(R.id.name_tv);
		holder.nameTV.setTypeface(FontsManager
			.getMyriadProRegularFont(context));
	}

	public void editHolder(View listItem, final RecipesMenu item,
		final ViewHolder holder) {
		final ArrayList<Recipe> recipesList = item.getRecipesList();

		try {
			// A menu with no recipes hides its whole row; exactly one recipe uses the singular
			// course string, otherwise the plural, e.g. "4 <courses>".
			listItem.setVisibility(recipesList == null || recipesList.size() == 0 ? View.GONE : View.VISIBLE);
				
			if(recipesList != null && recipesList.size() == 1)
				holder.nameTV.setText(recipesList.size() + " " 
					+ context.getString(R.string.course));
			else
				holder.nameTV.setText(recipesList.size() + " " 
					+ context.getString(R.string.courses));
		} catch(Exception e) {
			// The exception is only printed, and binding goes on with the indicators below.
			e.printStackTrace();
		}

		// The recycled row still holds the previous menu's dots, so they are removed before one
		// dot per recipe is added, the first marked selected, each with a right margin of
		// ScreenManager.parseDP(5).
		holder.pagerIndicatorsContainer.removeAllViews();
		for(int i=0; i<recipesList.size(); i++) {
			ImageView pagerIndicator = new ImageView(context);

			if(i==0)
				pagerIndicator.setImageResource(R.drawable.indicator_pager_selected);
			else
				pagerIndicator.setImageResource(R.drawable.indicator_pager);

			LinearLayout.LayoutParams pagerIndicatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pagerIndicatorParams.setMargins(0, 0, ScreenManager.parseDP(5, context) , 0);
			pagerIndicator.setLayoutParams(pagerIndicatorParams);
			holder.pagerIndicatorsContainer.addView(pagerIndicator);
		}
		
		// Brings the dots back to the first recipe for each new bind.
		showPreviewForRecipe(holder, recipesList, 0);
	}

	/**
	 * Reuses the cached adapter for this position, otherwise builds one and caches it after any
	 * eviction.
	 */
	private void showPager(final ViewHolder holder, View listItem, final RecipesMenu item, final int position) {
		RecipesMenuPagerAdapter pagerAdapter;

		if(!adaptersMap.containsKey(position)) {
			// When the map is full, the key farthest from position is removed first, and key 2 only
			// if that removal throws.
			if(adaptersMap.size() >= ADAPTER_MAX_SIZE) {
				try {
					// Keys {0,1,2} and position 5: 5-0=5 > 2-5=-3, so 0 is removed, leaving
					// {1,2,5}. Keys {4,5,6} and position 1: -3 > 5 is false, so 6 is removed.
					adaptersMap.remove(position - adaptersMap.firstKey() > adaptersMap.lastKey() - position
						? adaptersMap.firstKey() : adaptersMap.lastKey());
				} catch(Exception e) {
					adaptersMap.remove(2);
				}
			}

			pagerAdapter = new RecipesMenuPagerAdapter(item.getRecipesList(), position);
			adaptersMap.put(position, pagerAdapter);
		} else
			pagerAdapter = adaptersMap.get(position);

		// Replaced on every bind; it closes over this call's holder and item, so swipes update the
		// dots of the menu the row now shows.
		holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				showPreviewForRecipe(holder, item.getRecipesList(), arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		holder.pager.setAdapter(pagerAdapter);
	}


	/**
	 * Marks only the dot at position as selected; a position past the last dot leaves all dots
	 * unselected.
	 */
	private void showPreviewForRecipe(final ViewHolder holder, ArrayList<Recipe> recipesList, int position) {
		//Select and deselect all pager indicators
		for(int j=0; j<holder.pagerIndicatorsContainer.getChildCount(); j++) {
			ImageView pagerIndicator = (ImageView) holder.pagerIndicatorsContainer.getChildAt(j);

			if(j==position)
				pagerIndicator.setImageResource(R.drawable.indicator_pager_selected);
			else
				pagerIndicator.setImageResource(R.drawable.indicator_pager);
		}

	}

	/**
	 * Child views of one row, found once in initHolder and reused on recycling.
	 */
	static class ViewHolder {
		public TextView nameTV;
		private ViewPager pager;
		public LinearLayout pagerIndicatorsContainer;
	}

}
