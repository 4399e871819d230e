/*
 * Builds recipe cards for a ViewPager page by page, inflating recipe_detail_list_item for each
 * position and filling it from the matching Recipe: background image, name, difficulty and course
 * icons, diet badges, region label and wine marker. Images load through Picasso, which skips its
 * memory and network caches when the cache setting is off. The in-evidence mode stretches the card
 * to fill its parent and shows a new-recipe label; otherwise those parts keep their layout
 * defaults. A tap on the card's container reports that card's Recipe to the OnRecipeClickListener.
 * Each inflated page view also serves as the pager's key object.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.RecyclingImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RecipeDetailViewPagerAdapter extends PagerAdapter {

    private Context context = null;

    private ArrayList<Recipe> recipeArrayList = null;

    private OnRecipeClickListener listener = null;

    /**
     * Set only by the four-argument constructor; the three-argument one, which
     * RecipeDetailListRecyclerAdapter uses, keeps it false.
     */
    private boolean isRecipesInEvidence = false;

    public RecipeDetailViewPagerAdapter(Context context, ArrayList<Recipe> recipeArrayList, OnRecipeClickListener listener) {
        this.context = context;

        this.recipeArrayList = recipeArrayList;

        this.listener = listener;

        this.isRecipesInEvidence = false;
    }

    public RecipeDetailViewPagerAdapter(Context context, ArrayList<Recipe> recipeArrayList, OnRecipeClickListener listener, boolean isRecipesInEvidence) {
        this.context = context;

        this.recipeArrayList = recipeArrayList;

        this.listener = listener;

        this.isRecipesInEvidence = isRecipesInEvidence;
    }

    @Override
    public int getCount() {
        return recipeArrayList == null ? 0 : recipeArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its object
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent passed, the root's layout attributes from XML are not applied; the view
        // is added to the container by hand at the end.
        View view = inflater.inflate(R.layout.recipe_detail_list_item, null);

        RelativeLayout pagerChildViewToMatch = (RelativeLayout) view.findViewById(R.id.pager_child_view_to_match);
        RelativeLayout recipeContainer = (RelativeLayout) view.findViewById(R.id.recipe_container);
        RecyclingImageView recipeBG = (RecyclingImageView) view.findViewById(R.id.recipe_bg);

        TextView nameTV = (TextView) view.findViewById(R.id.name_tv);
        nameTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        TextView difficultyTV = (TextView) view.findViewById(R.id.difficulty_tv);
        difficultyTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        ImageView difficultyIcon = (ImageView) view.findViewById(R.id.difficulty_icon);
        ImageView recipeTypeIcon = (ImageView) view.findViewById(R.id.recipe_type_icon);
        ImageView glutenFreeIcon = (ImageView) view.findViewById(R.id.glutenfree_icon);
        ImageView veganIcon = (ImageView) view.findViewById(R.id.vegan_icon);
        ImageView vegetarianIcon = (ImageView) view.findViewById(R.id.vegetarian_icon);
        ImageView wineIcon = (ImageView) view.findViewById(R.id.wine_icon);
        TextView regionTV = (TextView) view.findViewById(R.id.region_tv);
        regionTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

        ImageView newRecipeLabelIMG = (ImageView) view.findViewById(R.id.new_recipe_label_img);

        // When the list or entry is null, the card is still added, showing only layout defaults
        // and with no click handler.
        if (recipeArrayList != null && recipeArrayList.get(position) != null) {

            if (isRecipesInEvidence) {
                /*
                 *  Let the pager child view fill its parent
                 */
                RelativeLayout.LayoutParams pagerChildViewToMatchParams = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pagerChildViewToMatch.setLayoutParams(pagerChildViewToMatchParams);

                // The new-recipe label is toggled only in this mode; in the other mode it keeps
                // the layout's visibility.
                if (recipeArrayList.get(position).isNew()) {
                    newRecipeLabelIMG.setVisibility(View.VISIBLE);
                } else {
                    newRecipeLabelIMG.setVisibility(View.GONE);
                }
            }

            // Both branches request the same target size, screen width minus parseDP(5) wide by
            // parseDP(275) high, and center-crop, so the image fills that box without distortion.
            if (SettingsManager.getChache(context)) {
                Picasso.with(context)
                        .load(recipeArrayList.get(position).getImgSrc())
                        .resize(ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
                        .centerCrop()
                        .into(recipeBG);
            } else {
                Picasso.with(context)
                        .load(recipeArrayList.get(position).getImgSrc())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .resize(ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context))
                        .centerCrop()
                        .into(recipeBG);
            }

            // The name is parsed as HTML so entities and tags collapse to plain text before
            // uppercasing, e.g. "Pasta &amp; fagioli" becomes "PASTA & FAGIOLI".
            nameTV.setText(Html.fromHtml(recipeArrayList.get(position).getName()).toString().toUpperCase());

            String difficulty = recipeArrayList.get(position).getDifficulty().toLowerCase();
            // The drawable is found by name at runtime, e.g. a difficulty of "Easy" looks up
            // difficult_icon_easy; if no drawable has that name, getIdentifier returns 0 and
            // getDrawable throws Resources.NotFoundException.
            difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("difficult_icon_" + difficulty, "drawable", context.getPackageName()), null));

            // The course string must parse as an integer or Integer.valueOf throws
            // NumberFormatException; the number is looked up in MainActivity.categories to form
            // the recipe_icon_ drawable name.
            Integer course = Integer.valueOf(recipeArrayList.get(position).getCourse());
            recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_" + MainActivity.categories.get(course), "drawable", context.getPackageName()), null));

            if (recipeArrayList.get(position).isVegan())
                veganIcon.setVisibility(View.VISIBLE);
            else
                veganIcon.setVisibility(View.GONE);

            if (recipeArrayList.get(position).isVegetarian())
                vegetarianIcon.setVisibility(View.VISIBLE);
            else
                vegetarianIcon.setVisibility(View.GONE);

            if (recipeArrayList.get(position).isNoGlut())
                glutenFreeIcon.setVisibility(View.VISIBLE);
            else
                glutenFreeIcon.setVisibility(View.GONE);

            // Region 0 hides the label; any other id is looked up in MainActivity.regions with
            // hyphens replaced by spaces, so "a-b" is shown as "a b".
            Integer regionID = Integer.valueOf(recipeArrayList.get(position).getRegion());
            if (regionID == 0) {
                regionTV.setVisibility(View.GONE);
            } else {
                regionTV.setVisibility(View.VISIBLE);
                regionTV.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
            }

            // A null wine list and an empty one both hide the icon.
            if (recipeArrayList.get(position).getPairingWinesList() != null && recipeArrayList.get(position).getPairingWinesList().size() > 0) {
                wineIcon.setVisibility(View.VISIBLE);
            } else
                wineIcon.setVisibility(View.GONE);

            // Only the index is captured, so a tap reports whatever recipe sits at that index in
            // the list at tap time.
            recipeContainer.setOnClickListener(new OnRecipeClick(position));

        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    private class OnRecipeClick implements View.OnClickListener {

        private int position = 0;

        public OnRecipeClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored.
            if (listener != null)
                listener.onRecipeClick(recipeArrayList.get(position));
        }
    }

    public interface OnRecipeClickListener {
        void onRecipeClick(Recipe recipe);
    }
}
