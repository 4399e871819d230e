/*
 * Feeds a ListView that mixes single recipe rows, carousel rows of recipes shown in evidence, and
 * one trailing loader row. Each element of itemsList is either a Recipe or an ArrayList of
 * recipes, and getItemViewType picks the row kind from that, with the extra last position always
 * the loader. Recipe rows use a view holder filled once by initHolder and rebound by editHolder on
 * every call, and they ask the recipe request listener for wines while a recipe has none. Carousel
 * rows build their page-indicator dots and a RecipeDetailViewPagerAdapter once per inflated view,
 * and a page listener moves the filled dot as the user swipes. Binding the loader row hands its
 * view to the collection listener.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RecipesPagingListAdapter
        extends BaseAdapter {

    // Identificano i tipi di label da mostrare
    private static final int RECIPE = 0;
    /**
     * ListView uses these values as indices into its view recycler, so each must stay in 0 to
     * getViewTypeCount() - 1.
     */
    private static final int LOADER = 1;
    private static final int RECIPES_IN_EVIDENCE = 2;

    private Context context;
    /**
     * Raw list: each element is either a Recipe or an ArrayList of recipes for a carousel row.
     */
    private ArrayList itemsList = null;
    /**
     * Called with the loader view each time the last row is bound.
     */
    private RecipesCommunityListAdapter.OnCollectionChangeListener listener;
    /**
     * Asked for the wines of any recipe row whose pairing list is still null.
     */
    private RecipesPagingListAdapter.OnRecipeRequestListener recipeRequestListener;
    private RecipeDetailViewPagerAdapter.OnRecipeClickListener onRecipeClickListener = null;


    // Costruttore
    public RecipesPagingListAdapter(
            Context context,
            ArrayList itemsList,
            RecipesCommunityListAdapter.OnCollectionChangeListener listener,
            OnRecipeRequestListener recipeRequestListener,
            RecipeDetailViewPagerAdapter.OnRecipeClickListener onRecipeClickListener) {

        this.context = context;
        this.itemsList = itemsList;
        this.listener = listener;
        this.recipeRequestListener = recipeRequestListener;
        this.onRecipeClickListener = onRecipeClickListener;

    }


    /**
     * With 3 items the count is 4: positions 0 to 2 are items and 3 is the loader; an empty list
     * still yields a single loader row.
     */
    @Override
    public int getCount() {
        // Aggiungo uno al conteggio per la label di caricamento
        return itemsList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return: RECIPE, LOADER and
        // RECIPES_IN_EVIDENCE.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The loader test comes first because the last position lies past the end of itemsList and
        // must not be looked up in it.
        return (position == getCount() - 1) ?
                LOADER :
                (itemsList.get(position) instanceof ArrayList) ?
                        RECIPES_IN_EVIDENCE : RECIPE;
    }

    @Override
    public Object getItem(int position) {
        // The loader position, past the end of itemsList, has no item.
        return position < itemsList.size() ? itemsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // ListView only passes back a recycled view of the same view type, so each branch below
        // can cast its tag to its own holder kind.
        View listItem = view;


        if (getItemViewType(i) == RECIPE) {

            final Recipe item = (Recipe) getItem(i);
            RecipeViewHolder recipeViewholder;

            // Inizializzazione pattern holder
            if (view == null) {

                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = li.inflate(R.layout.view_list_item_recipe, viewGroup, false);

                recipeViewholder = new RecipeViewHolder();
                // Child lookups and fonts are set only when a row is inflated; recycled rows reuse
                // the holder stored in the tag.
                initHolder(listItem, item, recipeViewholder);
                listItem.setTag(recipeViewholder);

            } else
                recipeViewholder = (RecipeViewHolder) listItem.getTag();

            // Viene effettuata la modifica degli elementi della view
            editHolder(listItem, item, recipeViewholder);


            // Carico vini corrispondenti
            if (item.getPairingWinesList() == null) {
                // Fires on every bind of this row while the list is still null, so the request can
                // repeat until the listener stores a list, even an empty one.
                recipeRequestListener.onRecipeWineRequest(item.getId());
            }

        }

        else if (getItemViewType(i) == RECIPES_IN_EVIDENCE) {

            PagerViewHolder pagerViewHolder;

            // Inizializzazione pattern holder
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = inflater.inflate(R.layout.recipes_in_evidence_item, viewGroup, false);

                pagerViewHolder = new PagerViewHolder();

                pagerViewHolder.inEvidenceTV = (TextView)
                        listItem.findViewById(R.id.in_evidence_tv);
                pagerViewHolder.inEvidenceTV.setTypeface(FontsManager.getMyriadProBoldFont(context));
                pagerViewHolder.selectorsContainer = (LinearLayout)
                        listItem.findViewById(R.id.selectors_container);
                pagerViewHolder.recipesInEvidencePager = (ViewPager)
                        listItem.findViewById(R.id.recipes_in_evidence_pager);
                // The page listener is attached once per inflated view and keeps this holder, so
                // it updates the dots of this very row.
                pagerViewHolder.recipesInEvidencePager.addOnPageChangeListener(new RecipesInEvidenceOnPageChangeListener(pagerViewHolder));

                listItem.setTag(pagerViewHolder);

            } else
                pagerViewHolder = (PagerViewHolder) listItem.getTag();

            // Selezionatore del ViewPager
            // L'operazione è valida per la prima richiesta, che non inizializza gli elementi
            if (pagerViewHolder.selectorsContainer.getChildCount() <= 0) {

                // One dot per recipe in the carousel: 5dp square, with a 5dp left gap from the
                // second dot on; for 4 recipes that gives 4 dots, the first filled and the rest
                // empty.
                int selectorDimen = ScreenManager.parseDP(5, context);
                for (int selectorIndex = 0; selectorIndex < ((ArrayList) itemsList.get(i)).size(); selectorIndex++) {

                    View selector = new View(context);

                    LinearLayout.LayoutParams selectorParams = new LinearLayout.LayoutParams(selectorDimen, selectorDimen);
                    if (selectorIndex != 0)
                        selectorParams.leftMargin = selectorDimen;

                    selector.setLayoutParams(selectorParams);
                    selector.setBackgroundResource(R.drawable.recipes_in_evidence_selector);
                    // mutate gives this dot its own drawable state, so setting its colour does not
                    // recolour other dots that share the same background resource.
                    selector.getBackground().mutate();

                    if (selectorIndex == 0)
                        ((GradientDrawable) selector.getBackground()).setColor(ContextCompat.getColor(context, R.color.recipe_in_evidence_selector_filled));
                    else
                        ((GradientDrawable) selector.getBackground()).setColor(ContextCompat.getColor(context, R.color.recipe_in_evidence_selector));

                    pagerViewHolder.selectorsContainer.addView(selector);

                }

            }

            // L'adapter del ViewPager
            // L'operazione è valida per la prima richiesta, che non inizializza gli elementi
            if (pagerViewHolder.recipeDetailPagerAdapter == null) {

                // Created once per inflated view; later binds of this view keep both this adapter
                // and its recipe list.
                pagerViewHolder.recipeDetailPagerAdapter = new RecipeDetailViewPagerAdapter(
                        context,
                        ((ArrayList)itemsList.get(i)),
                        onRecipeClickListener,
                        true
                );

                pagerViewHolder.recipesInEvidencePager.setAdapter(pagerViewHolder.recipeDetailPagerAdapter);

            }

        }

        else if (getItemViewType(i) == LOADER) {

            // Recupero ed inizializzo la view
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The loader layout holds a child with id loader, which is looked up on every
                // bind.
                listItem = inflater.inflate(R.layout.view_loader, viewGroup, false);

            } else
                listItem = view;

            View loaderView = listItem.findViewById(R.id.loader);

            // Notifico all'adapter che la view è pronta
            listener.onCollectionChange(loaderView);

        }

        return listItem;

    }


    public void initHolder(View listItem, Recipe item, RecipeViewHolder holder) {

        // === STATO ===
        holder.videoIMG = (ImageView) listItem.findViewById(R.id.video_img);

        holder.newRecipeLabelIMG = (ImageView) listItem.findViewById(R.id.new_recipe_label_img);


        // === SFONDO ===
        holder.recipeBG = (RecyclingImageView) listItem.findViewById(R.id.recipe_bg);


        // === NOME ===
        holder.nameTV = (TextView) listItem.findViewById(R.id.name_tv);
        holder.nameTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

        // === DIFFICOLTA ===
        holder.difficultyTV = (TextView) listItem.findViewById(R.id.difficulty_tv);
        holder.difficultyTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

        holder.difficultyIcon = (ImageView) listItem.findViewById(R.id.difficulty_icon);

        // === TIPOLOGIA ===
        holder.recipeTypeIcon = (ImageView) listItem.findViewById(R.id.recipe_type_icon);

        // === VINO ===
        holder.wineIcon = (ImageView) listItem.findViewById(R.id.wine_icon);

        // === PROPRIETÀ' ===
        holder.glutenFreeIcon = (ImageView) listItem.findViewById(R.id.glutenfree_icon);

        holder.veganIcon = (ImageView) listItem.findViewById(R.id.vegan_icon);

        holder.vegetarianIcon = (ImageView) listItem.findViewById(R.id.vegetarian_icon);

        // === REGIONE ===
        holder.regionTV = (TextView) listItem.findViewById(R.id.region_tv);
        holder.regionTV.setTypeface(FontsManager.getMyriadProRegularFont(context));

    }


    /**
     * Rebinds every part of a recipe row, setting each view in both branches, because a recycled
     * row may still show another recipe's values.
     */
    public void editHolder(View listItem, Recipe item, RecipeViewHolder holder) {

        // === SFONDO ===
        if (SettingsManager.getChache(context)) {

            // With the cache setting on, Picasso's usual caching applies; an empty image path
            // becomes null because Picasso rejects an empty path string, and centerCrop fills a
            // box as wide as the screen less 5dp and 275dp tall.
            Picasso.with(context)
                    .load(item.getImgSrc() == null || item.getImgSrc().isEmpty() ? null : item.getImgSrc())
                    .resize(
                            ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context),
                            ScreenManager.parseDP(275, context)
                    )
                    .centerCrop()
                    .into(holder.recipeBG);

        } else {

            // With the cache setting off, loads bypass both the memory cache and the HTTP cache.
            if (item.getImgSrc() != null && !item.getImgSrc().isEmpty()) {
                Picasso.with(context)
                        .load(item.getImgSrc())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .resize(
                                ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context),
                                ScreenManager.parseDP(275, context)
                        )
                        .centerCrop()
                        .into(holder.recipeBG);
            } else {
                // With no image, the pending load for this recycled view is cancelled and its
                // image cleared, so a late result for an earlier recipe cannot appear in this row.
                Picasso.with(context).cancelRequest(holder.recipeBG);
                holder.recipeBG.setImageDrawable(null);
            }

        }

        // === NOME ===
        holder.nameTV.setText(Html.fromHtml(item.getName()).toString().toUpperCase());

        // === DIFFICOLTA ===
        String difficulty = item.getDifficulty().toLowerCase();

        // As in the pager adapter, the lower-cased difficulty names a drawable difficult_icon_
        // plus that text; a missing drawable makes getDrawable throw.
        holder.difficultyIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        context.getResources().getIdentifier("difficult_icon_" + difficulty, "drawable", context.getPackageName()),
                        null
                ));

        // === TIPOLOGIA ===
        Integer course = Integer.valueOf(item.getCourse());

        // The category name from MainActivity.categories is used as-is, without lower-casing or
        // replacing spaces, so it must already form a valid drawable name after recipe_icon_.
        holder.recipeTypeIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        context.getResources().getIdentifier("recipe_icon_" + MainActivity.categories.get(course), "drawable", context.getPackageName()),
                        null)
        );

        // === PROPRIETA' ===

        // Vegano
        if (item.isVegan())
            holder.veganIcon.setVisibility(View.VISIBLE);
        else
            holder.veganIcon.setVisibility(View.GONE);

        // Vegetariano
        if (item.isVegetarian())
            holder.vegetarianIcon.setVisibility(View.VISIBLE);
        else
            holder.vegetarianIcon.setVisibility(View.GONE);

        // SenzaGlutine
        if (item.isNoGlut())
            holder.glutenFreeIcon.setVisibility(View.VISIBLE);
        else
            holder.glutenFreeIcon.setVisibility(View.GONE);

        // === REGIONE ===
        Integer regionID = Integer.valueOf(item.getRegion());

        // Region id 0 hides the label; any other id is shown from MainActivity.regions with
        // hyphens turned into spaces.
        if (regionID == 0)
            holder.regionTV.setVisibility(View.GONE);
        else {
            holder.regionTV.setVisibility(View.VISIBLE);
            holder.regionTV.setText(MainActivity.regions.get(regionID).replaceAll("-", " "));
        }

        // == VINO ===
        if (item.getPairingWinesList() != null && item.getPairingWinesList().size() > 0)
            holder.wineIcon.setVisibility(View.VISIBLE);
        else
            holder.wineIcon.setVisibility(View.GONE);

        // === NUOVA ===
        if (item.isNew())
            holder.newRecipeLabelIMG.setVisibility(View.VISIBLE);
        else
            holder.newRecipeLabelIMG.setVisibility(View.GONE);

        // === STATO ===
        if (item.getVideo() != null && !item.getVideo().isEmpty())
            holder.videoIMG.setVisibility(View.VISIBLE);
        else
            holder.videoIMG.setVisibility(View.GONE);

    }


    /**
     * Caches the child views of a recipe row, filled by initHolder and stored as the row's tag.
     */
    static class RecipeViewHolder {

        public ImageView videoIMG;
        public ImageView newRecipeLabelIMG;
        public RecyclingImageView recipeBG;
        public TextView nameTV;
        public TextView difficultyTV;
        public ImageView difficultyIcon;
        public ImageView recipeTypeIcon;
        public ImageView wineIcon;
        public TextView regionTV;
        public ImageView glutenFreeIcon;
        public ImageView veganIcon;
        public ImageView vegetarianIcon;
        public FrameLayout playerLabelContainer;

    }


    /**
     * A null recipeDetailPagerAdapter marks a carousel view not yet bound; getView sets it once.
     */
    static class PagerViewHolder {

        public RecipeDetailViewPagerAdapter recipeDetailPagerAdapter = null;
        public TextView inEvidenceTV;
        public LinearLayout selectorsContainer;
        public ViewPager recipesInEvidencePager;

    }


    /**
     * Keeps the dot row of its holder in step with the selected carousel page, using the outer
     * adapter's context for colours.
     */
    private class RecipesInEvidenceOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private RecipesPagingListAdapter.PagerViewHolder pagerViewHolder;

        public RecipesInEvidenceOnPageChangeListener(RecipesPagingListAdapter.PagerViewHolder pagerViewHolder) {
            this.pagerViewHolder = pagerViewHolder;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Fills the dot of the new page and resets only its two neighbours, so this relies on
            // the previous page being adjacent to the new one.
            if (pagerViewHolder.selectorsContainer.getChildAt(position) != null) {

                View selector = pagerViewHolder.selectorsContainer.getChildAt(position);
                ((GradientDrawable) selector.getBackground()).setColor(ContextCompat.getColor(context, R.color.recipe_in_evidence_selector_filled));

                if (pagerViewHolder.selectorsContainer.getChildAt(position + 1) != null) {
                    View selectorAfter = pagerViewHolder.selectorsContainer.getChildAt(position + 1);
                    ((GradientDrawable) selectorAfter.getBackground()).setColor(ContextCompat.getColor(context, R.color.recipe_in_evidence_selector));
                }

                // At position 0, getChildAt(-1) returns null, so only the next dot is reset.
                if (pagerViewHolder.selectorsContainer.getChildAt(position - 1) != null) {
                    View selectorBefore = pagerViewHolder.selectorsContainer.getChildAt(position - 1);
                    ((GradientDrawable) selectorBefore.getBackground()).setColor(ContextCompat.getColor(context, R.color.recipe_in_evidence_selector));
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }


    public ArrayList<Recipe> getItemsList() {
        // Returns the backing list itself; the cast is unchecked, and carousel positions hold
        // ArrayList elements, not Recipe.
        return ((ArrayList<Recipe>)itemsList);
    }


    /**
     * Implemented by the list's owner to load the wines of the recipe with the given id.
     */
    public interface OnRecipeRequestListener {
        void onRecipeWineRequest(String recipeID);
    }

}
