/*
 * Binds a list of Recipe objects to reusable rows in an Android list. getView inflates a row only
 * when it gets no recycled view. initHolder then finds that row's child views once and keeps them
 * in a ViewHolder stored as the row's tag. editHolder runs on every call and fills the image,
 * texts, icons and visibilities from the current recipe. Course and region lookups read the static
 * MainActivity.categories and MainActivity.regions. The inner DBQueryAdapter subclass attaches
 * loaded wines to the matching recipe and asks the list to redraw.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.models.GeniusRecipe;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.RecyclingImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and read directly by getCount and getItem; after this list changes or is
	 * replaced, the list view only picks it up on notifyDataSetChanged.
	 */
	private ArrayList<Recipe> itemsList;

	public RecipesListAdapter(Context context, ArrayList<Recipe> itemsList) {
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		Recipe item = (Recipe) getItem(position);
		ViewHolder holder;
		// Inflate Layout
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = inflater.inflate(R.layout.view_list_item_recipe, parent,
					false);
			holder = new ViewHolder();
			// Init Holder
			initHolder(listItem, item, holder);
			// Storing the holder as the tag is what lets the else branch recover it when this view
			// comes back as convertView.
			listItem.setTag(holder);
		} else {
			holder = (ViewHolder) listItem.getTag();
		}
		// Edit Holder
		editHolder(listItem, item, holder);

		return listItem;
	}

	/**
	 * Runs once per inflated row; typefaces are set here rather than in editHolder because they do
	 * not depend on the recipe.
	 */
	public void initHolder(View listItem, final Recipe item,
			final ViewHolder holder) {
		holder.videoIMG = (ImageView) listItem.findViewById(R.id.video_img);
		holder.newRecipeLabelIMG = (ImageView) listItem
				.findViewById(R.id.new_recipe_label_img);
		holder.recipeBG = (RecyclingImageView) listItem
				.findViewById(R.id.recipe_bg);
		holder.nameTV = (TextView) listItem.findViewById(R.id.name_tv);
		holder.nameTV.setTypeface(FontsManager
				.getMyriadProRegularFont(context));
		holder.difficultyTV = (TextView) listItem
				.findViewById(R.id.difficulty_tv);
		holder.difficultyTV.setTypeface(FontsManager
				.getMyriadProRegularFont(context));

		holder.geniusIngredientLayout = (RelativeLayout) listItem
			.findViewById(R.id.lay_genius_ingredient);
		holder.geniusIngredientTV = (TextView) listItem.findViewById(R.id.tv_genius_ingredient);
		holder.geniusIngredientTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
		
		holder.difficultyIcon = (ImageView) listItem
				.findViewById(R.id.difficulty_icon);

		holder.recipeTypeIcon = (ImageView) listItem
				.findViewById(R.id.recipe_type_icon);
		holder.glutenFreeIcon = (ImageView) listItem
				.findViewById(R.id.glutenfree_icon);
		holder.veganIcon = (ImageView) listItem.findViewById(R.id.vegan_icon);
		holder.vegetarianIcon = (ImageView) listItem
				.findViewById(R.id.vegetarian_icon);
		holder.wineIcon = (ImageView) listItem.findViewById(R.id.wine_icon);
		holder.regionTV = (TextView) listItem.findViewById(R.id.region_tv);
		holder.regionTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

	}

	/**
	 * Runs for every bind, including recycled rows, so each view it touches is set in both
	 * branches and no state from the previous recipe survives.
	 */
	public void editHolder(View listItem, final Recipe item,
			final ViewHolder holder) {
		// The image is resized to the screen width less ScreenManager.parseDP(5) by
		// ScreenManager.parseDP(275) and center-cropped to fill that box.
		if(item.getImgSrc() != null && !item.getImgSrc().isEmpty()) {
			// When getChache returns false, the NO_CACHE memory and network policies make Picasso
			// skip its memory cache and the HTTP cache on every bind.
			if(SettingsManager.getChache(context))
				Picasso.with(context).load(item.getImgSrc())
				.resize(ScreenManager.getScreenWidth(context)-ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
				.centerCrop()
				.into(holder.recipeBG);
			else
				Picasso.with(context).load(item.getImgSrc())
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.resize(ScreenManager.getScreenWidth(context)-ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
				.centerCrop()
				.into(holder.recipeBG);
		} else {
			// Cancelling first stops a pending load started for the row's previous recipe from
			// landing over the cleared image.
			Picasso.with(context).cancelRequest(holder.recipeBG);
			holder.recipeBG.setImageDrawable(null);
		}


		// The name may carry HTML markup or entities; Html.fromHtml turns it into plain text
		// before it is upper-cased.
		holder.nameTV.setText(Html.fromHtml(item.getName()).toString().toUpperCase());

		// The lower-cased difficulty picks a drawable by name at runtime, e.g. "Easy" looks up
		// difficult_icon_easy, so every difficulty value needs a drawable with that name.
		String difficulty = (item.getDifficulty().toLowerCase());

		holder.difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(
			context.getResources(), context.getResources().getIdentifier(
			"difficult_icon_" + difficulty, "drawable",
			context.getPackageName()), null));
		if(item.getCourse() != null) {

			// The course string is parsed as a number and used as the key into
			// MainActivity.categories; a category "dessert" would pick recipe_icon_dessert.
			Integer course = Integer.valueOf(item.getCourse());

			holder.recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(
				context.getResources(),
				context.getResources().getIdentifier(
					"recipe_icon_"
					+ MainActivity.categories.get(course),
					"drawable", context.getPackageName()), null));
			
		} else {
			holder.recipeTypeIcon.setImageDrawable(null);
		}
		if (item.isVegan()) {
			holder.veganIcon.setVisibility(View.VISIBLE);
		} else {
			holder.veganIcon.setVisibility(View.GONE);
		}
		if (item.isVegetarian()) {
			holder.vegetarianIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vegetarianIcon.setVisibility(View.GONE);
		}
		if (item.isNoGlut()) {
			holder.glutenFreeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.glutenFreeIcon.setVisibility(View.GONE);
		}

		// A missing region and region "0" both hide the label; otherwise the name from
		// MainActivity.regions has hyphens turned into spaces, e.g. "emilia-romagna" shows as
		// "emilia romagna".
		Integer regionID = 0;
		if(item.getRegion() != null)
			regionID = Integer.valueOf(item.getRegion());
		if (regionID == 0) {
			holder.regionTV.setVisibility(View.GONE);
		} else {
			holder.regionTV.setVisibility(View.VISIBLE);
			holder.regionTV
				.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
		}

		// The pairing list can be filled later by DBQueryHandler, after which a redraw shows the
		// icon.
		if ((item.getPairingWinesList() != null)
			&& (item.getPairingWinesList().size() > 0)) {
			holder.wineIcon.setVisibility(View.VISIBLE);
		} else {
			holder.wineIcon.setVisibility(View.GONE);
		}

		// The total is the static GeniusRecipe.totalIngredient, shared by every row; with 3 used
		// and a total of 5 the text reads "3 <genius_ingredient_number> 5".
		if(item instanceof GeniusRecipe) {
			GeniusRecipe geniusRecipe = (GeniusRecipe) item;
			String ingredientNumbers = geniusRecipe.getUsedIngredient() + " "
				+ context.getString(R.string.genius_ingredient_number) + " "
				+ GeniusRecipe.totalIngredient;
			holder.geniusIngredientTV.setText(ingredientNumbers);
			holder.geniusIngredientLayout.setVisibility(View.VISIBLE);
		} else {
			holder.geniusIngredientLayout.setVisibility(View.GONE);
		}

		if(item.isNew())
			holder.newRecipeLabelIMG.setVisibility(View.VISIBLE);
		else
			holder.newRecipeLabelIMG.setVisibility(View.GONE);

		if(item.getVideo() != null && !item.getVideo().isEmpty())
			holder.videoIMG.setVisibility(View.VISIBLE);
		else
			holder.videoIMG.setVisibility(View.GONE);
		

	}

	public ArrayList<Recipe> getItemsList() {
		return itemsList;
	}

	public void setItemsList(ArrayList<Recipe> itemsList) {
		this.itemsList = itemsList;
	}

	/**
	 * onWinesLoaded gives the wines to each recipe whose id equals recipeID and calls
	 * notifyDataSetChanged, so getView runs again and the wine icon appears; onQueryFailed leaves
	 * the list unchanged.
	 */
	private class DBQueryHandler extends DBQueryAdapter {

		private String recipeID;

		@Override
		public void onWinesLoaded(ArrayList<Wine> winesList) {
			for (Recipe r : itemsList) {
				if (r.getId().equals(recipeID)) {
					r.setPairingWinesList(winesList);
					notifyDataSetChanged();
				}
			}
		}
		@Override
		public void onQueryFailed(String queryName) {
		}

	}

	/**
	 * Child views of one row, filled once by initHolder and reused by every later editHolder on
	 * that row.
	 */
	static class ViewHolder {
		public RecyclingImageView recipeBG;
		public TextView nameTV;
		public TextView regionTV;
		public TextView difficultyTV;
		public ImageView difficultyIcon;
		public ImageView recipeTypeIcon;
		public ImageView glutenFreeIcon;
		public ImageView veganIcon;
		public ImageView vegetarianIcon;
		public ImageView wineIcon;
		public FrameLayout playerLabelContainer;
		public RelativeLayout geniusIngredientLayout;
		public TextView geniusIngredientTV;
		public ImageView newRecipeLabelIMG;
		public ImageView videoIMG;
	}

}
