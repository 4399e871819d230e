/*
 * Builds the pages of a horizontal pager, one page per recipe in the list passed in, each showing
 * the background image, the upper-cased name, the difficulty and course icons, the dietary badges
 * and the region. instantiateItem inflates a page, fills it from the recipe at that index, adds it
 * to the container and returns the view itself as the page key; destroyItem removes that same
 * view. Because getItemPosition always answers POSITION_NONE, every notifyDataSetChanged rebuilds
 * all live pages. Tapping a page background reports the constructor's list index and the page
 * index to the detail fragment. The inner query handler attaches a loaded wine list to the recipes
 * whose id matches and triggers that rebuild.
 */
package com.calrolin.ricettesapori.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.RecipesMenuDetailFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.views.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipesMenuPagerAdapter extends PagerAdapter {

    private ArrayList<Recipe> recipesList;
    /**
     * Passed unchanged as the first argument of RecipesMenuDetailFragment.onItemClick on every
     * page tap; nothing else here reads it.
     */
    private int listPosition;

    public RecipesMenuPagerAdapter(ArrayList<Recipe> recipesList, int listPosition) {
        this.recipesList = recipesList;
        this.listPosition = listPosition;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every live page on each
        // notifyDataSetChanged, so a changed recipe is always drawn from scratch rather than
        // matched to an existing view.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return recipesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as its key, so a view belongs to a key
        // exactly when they are the same object.
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @SuppressLint("InflateParams")
	@Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Context context = container.getContext();

        Recipe item = recipesList.get(position);

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added to the container by hand further down; with a null
        // root the layout's own root layout params are not applied, and the lint annotation above
        // silences that warning.
        View pagerItem = inflater.inflate(R.layout.view_pager_item_menu_detail, null);

        // Background
        RecyclingImageView recipeBG = (RecyclingImageView) pagerItem.findViewById(R.id.recipe_bg);
        // The listener captures the final position, so each page reports its own index even after
        // other pages are created.
        recipeBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click assumes the fragment currently shown by FragmentsManager is a
                // RecipesMenuDetailFragment; any other fragment would fail the cast.
                RecipesMenuDetailFragment fragment = (RecipesMenuDetailFragment) FragmentsManager
                        .getInstance()
                        .getContentFragment();
                fragment.onItemClick(listPosition, position);
            }
        });

        // Nome
        TextView recipeNameTV = (TextView) pagerItem.findViewById(R.id.recipe_name_tv);
        recipeNameTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        // getName() must not be null here; the name is shown fully upper-cased.
        recipeNameTV.setText(recipesList.get(position).getName().toUpperCase());

        // Immagine
        ImageLoader.getInstance().displayImage(recipesList.get(position).getImgSrc(), recipeBG);

        // Difficoltà
        ImageView difficultyIcon = (ImageView) pagerItem.findViewById(R.id.difficulty_icon);
        // The difficulty text, lower-cased, picks a drawable named difficult_icon_ plus that text;
        // getIdentifier gives 0 when no such drawable exists, and ResourcesCompat.getDrawable then
        // throws, with no catch around this lookup.
        String difficulty = item.getDifficulty().toLowerCase();

        difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(
                context.getResources(),
                context.getResources().getIdentifier("difficult_icon_"+difficulty, "drawable", context.getPackageName()),
                null)
        );

        // Tipo
        ImageView recipeTypeIcon = (ImageView) pagerItem.findViewById(R.id.recipe_type_icon);
        // The course id names its category (MainActivity.categories, as RecipesListAdapter finds
        // it); spaces become underscores so the name forms a resource name, e.g. recipe_icon_primi.
        String course = MainActivity.categories.get(Integer.valueOf(item.getCourse()))
                .replaceAll(" ", "_")
                .toLowerCase();

        // The same 0-identifier case is caught here: a missing course icon is only logged and the
        // icon keeps whatever the layout gave it.
        try {
            recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(
                    context.getResources(),
                    context.getResources().getIdentifier("recipe_icon_"+course, "drawable", context.getPackageName()),
                    null)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Senza glutine
        ImageView glutenFreeIcon = (ImageView) pagerItem.findViewById(R.id.glutenfree_icon);
        if(item.isNoGlut())
            glutenFreeIcon.setVisibility(View.VISIBLE);
        else
            glutenFreeIcon.setVisibility(View.GONE);

        // Vegana
        ImageView veganIcon = (ImageView) pagerItem.findViewById(R.id.vegan_icon);
        if(item.isVegan())
            veganIcon.setVisibility(View.VISIBLE);
        else
            veganIcon.setVisibility(View.GONE);

        // Vegetariana
        ImageView vegetarianIcon = (ImageView) pagerItem.findViewById(R.id.vegetarian_icon);
        if(item.isVegetarian())
            vegetarianIcon.setVisibility(View.VISIBLE);
        else
            vegetarianIcon.setVisibility(View.GONE);

        // Regione
        TextView regionTV = (TextView) pagerItem.findViewById(R.id.region_tv);
        regionTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

        // The region id must parse as an integer; 0 hides the label, any other id is looked up in
        // MainActivity.regions.
        Integer regionID = Integer.valueOf(item.getRegion());

        if (regionID == 0)
            regionTV.setVisibility(View.GONE);
        else {
            regionTV.setVisibility(View.VISIBLE);
            // Hyphens in the region name become spaces, e.g. "Emilia-Romagna" is shown as "Emilia
            // Romagna".
            regionTV.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
        }

        // ViewPager expects instantiateItem itself to add the page to the container before
        // returning its key.
        container.addView(pagerItem);
        
        return pagerItem;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so removing it undoes the addView in instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Receives database callbacks; onWinesLoaded stores the list on recipes matching recipeID.
     */
    private class DBQueryHandler extends DBQueryAdapter {

        private String recipeID;

        @Override
        public void onWinesLoaded(ArrayList<Wine> winesList) {

            // Every recipe with a matching id gets the same list object, and each match calls
            // notifyDataSetChanged, which rebuilds all pages because of POSITION_NONE.
            for (Recipe r : recipesList) {
                if (r.getId().equals(recipeID)) {
                    r.setPairingWinesList(winesList);
                    notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onQueryFailed(String queryName) {
            // DO NOTHING
        }

    }

}
