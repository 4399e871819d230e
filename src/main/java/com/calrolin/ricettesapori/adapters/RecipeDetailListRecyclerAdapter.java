/*
 * Feeds a RecyclerView in which each row shows one course group from a list of SurpriseWrapper
 * items, as a horizontal MultiViewPager of recipes next to a course icon. The constructor starts
 * every group on its middle recipe and records that index in a map keyed by course number. Each
 * bind gives the pager a fresh RecipeDetailViewPagerAdapter and a PageChangeListener that writes
 * the selected page back to both the wrapper and the map. The pager is then restored from the map,
 * so a row that scrolls off screen and is bound again reopens on the page last selected. Recipe
 * taps go straight to the listener given at construction.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.SurpriseWrapper;
import com.pixplicity.multiviewpager.MultiViewPager;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecipeDetailListRecyclerAdapter extends RecyclerView.Adapter<RecipeDetailListRecyclerAdapter.RecipesListViewHolder> {

    private Context context = null;
    private ArrayList<SurpriseWrapper> items = null;
    private OnItemClickListener listener = null;

    /**
     * Maps a course number to the pager index last selected for that course; groups with the same
     * course number share one entry.
     */
    private HashMap<Integer, Integer> positions = null;


    /**
     * Each wrapper's current index starts at size / 2, so a group of 5 recipes opens on index 2,
     * one of 4 also on index 2, and an empty group on 0; items and every entry must be non-null
     * because the loop dereferences them.
     */
    public RecipeDetailListRecyclerAdapter(Context context, ArrayList<SurpriseWrapper> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        positions = new HashMap<Integer, Integer>();

        int i = 0;
        for (SurpriseWrapper item : items) {

            item.setCurrent(item.getRecipesList().size() / 2);

            positions.put(item.getCourse(), item.getRecipesList().size() / 2);

            i++;
        }
    }

    @Override
    public RecipesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_list_item, parent, false);
        RecipesListViewHolder recipesListViewHolder = new RecipesListViewHolder(view);
        return recipesListViewHolder;
    }

    @Override
    public void onBindViewHolder(RecipesListViewHolder holder, int position) {

        if(items != null && items.get(position) != null) {

            // A new inner adapter is built on every bind, so a recycled holder never shows the
            // previous row's recipes.
            holder.adapter = new RecipeDetailViewPagerAdapter(context, items.get(position).getRecipesList(), listener);

            holder.pager.setAdapter(holder.adapter);

            // The pager's tag holds the listener added for whatever row this holder showed before;
            // removing it stops a recycled pager from still writing page changes into the old
            // row's wrapper.
            if (holder.pager.getTag() != null)
                holder.pager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) holder.pager.getTag());

            PageChangeListener pageChangeListener = new PageChangeListener(items.get(position), position);
            holder.pager.setTag(pageChangeListener);
            holder.pager.addOnPageChangeListener(pageChangeListener);

            // The listener is attached first, so when the restored index differs from the page
            // setAdapter left selected, the listener is notified and writes back the same value.
            holder.pager.setCurrentItem(positions.get(items.get(position).getCourse()));

            // Course numbers 0 to 5 each pick an icon; any other value leaves the ImageView with
            // whatever image an earlier bind set.
            switch (items.get(position).getCourse()){
                case 0:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_appetizer);
                    break;
                case 1:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_starter);
                    break;
                case 2:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_main);
                    break;
                case 3:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_side_dishes);
                    break;
                case 4:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_pizza);
                    break;
                case 5:
                    holder.courseIV.setImageResource(R.drawable.ic_surprise_menu_dessert);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Bound to one wrapper, so swipes in a row update only that group's current index and its
     * course entry in the shared map.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private SurpriseWrapper surpriseWrapper;

        public PageChangeListener(SurpriseWrapper surpriseWrapper, int position) {
            this.surpriseWrapper = surpriseWrapper;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The map drives restores on rebind, while the wrapper keeps the choice in the items
            // list the caller passed in.
            surpriseWrapper.setCurrent(position);
            positions.put(surpriseWrapper.getCourse(), position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class RecipesListViewHolder extends RecyclerView.ViewHolder {

        private MultiViewPager pager = null;
        private RecipeDetailViewPagerAdapter adapter = null;
        private ImageView courseIV = null;

        public RecipesListViewHolder(View view) {
            super(view);

            pager = (MultiViewPager) view.findViewById(R.id.pager);
            courseIV = (ImageView) view.findViewById(R.id.iv_course);
        }
    }

    /**
     * Narrows the inner adapter's click callback so one listener object can be handed unchanged to
     * every RecipeDetailViewPagerAdapter.
     */
    public interface OnItemClickListener extends RecipeDetailViewPagerAdapter.OnRecipeClickListener {
        @Override
        void onRecipeClick(Recipe recipe);
    }
}
