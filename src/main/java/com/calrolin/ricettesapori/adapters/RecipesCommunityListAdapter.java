/*
 * Binds a list of recipes to rows of an Android list, optionally followed by one extra footer row
 * that shows a loader and notifies a caller when it is reached. getView reuses rows through
 * ViewHolder: initHolder looks up the child views once when a row is inflated, and editHolder
 * rebinds the recipe data every time the row is shown. In community mode a row shows its author,
 * read from the shared static playerMap. Otherwise it shows the recipe's submission status and,
 * for some statuses, action buttons whose clicks reach OnUpdateRecipeListener through
 * OnRecipeClickListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.BDCircleImageView;
import com.calrolin.views.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import it.solladex.ricettesapori.R;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class RecipesCommunityListAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount, so RECIPE
     * is 0 and LOADER is 1.
     */
    private static final int RECIPE = 0;
    private static final int LOADER = 1;
    private Context context;
    private ArrayList<Recipe> itemsList;
    /**
     * Chooses the row layout in editHolder: true shows author nickname and info, false shows the
     * submission status label and buttons.
     */
    private boolean community = false;
    private OnCollectionChangeListener listener;
    /**
     * When true, one loader row is appended after the recipes and a second view type is declared
     * for it.
     */
    private boolean paginate = false;
    /**
     * Static, so every adapter instance reads the same map; rows look players up by the recipe's
     * auid parsed as an int.
     */
    public static TreeMap<Integer, BDArenaPlayerData> playerMap = new TreeMap<>();
    private OnUpdateRecipeListener recipeListener;
    private OnUserClickListener userClickListener;

    /**
     * Keeps the list by reference, so later changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    public RecipesCommunityListAdapter(Context context, OnCollectionChangeListener listener, ArrayList<Recipe> itemsList, boolean community, boolean paginate, OnUpdateRecipeListener recipeListener, OnUserClickListener userClickListener) {
        this.context = context;
        this.listener = listener;
        this.itemsList = itemsList;
        this.community = community;
        this.paginate = paginate;
        this.recipeListener = recipeListener;
        this.userClickListener = userClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Two types with pagination keep recipe rows and the loader row in separate recycle pools,
        // so getView never receives a loader view as convertView for a recipe row.
        if (paginate) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        // The pagination footer counts as one extra row: with 20 recipes and paginate true the
        // count is 21, and position 20 is the loader.
        if (paginate) {
            return itemsList.size() + 1;
        } else {
            return itemsList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Valid only for recipe positions; getView asks for an item only after getItemViewType has
        // returned RECIPE.
        return itemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the loader, and only when paginate is set; every other
        // position maps directly to itemsList.
        if (paginate && position == getCount() - 1) {
            return LOADER;
        } else {
            return RECIPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recipe rows inflate and fill a ViewHolder only when no recycled view is offered; a
        // recycled view already carries its holder as its tag, and editHolder then rebinds it.
        if (getItemViewType(position) == RECIPE) {
            final Recipe item = (Recipe) getItem(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.view_list_item_recipe_community, parent, false);
                viewHolder = new ViewHolder();
                // The holder is stored as the view's tag so later calls can skip the findViewById
                // lookups.
                initHolder(view, item, viewHolder);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            editHolder(view, item, viewHolder);
        } else {
            // The loader layout is inflated once per recycled footer view, but the listener is
            // called on every bind, so each time the footer scrolls into view the caller gets the
            // loader view again.
            if (getItemViewType(position) == LOADER) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.view_loader, parent, false);
                }
                View loader = view.findViewById(R.id.loader);
                listener.onCollectionChange(loader);
            }
        }
        return view;
    }

    /**
     * Caches every child view of view_list_item_recipe_community in the holder and sets the shared
     * font on the text views; it only looks up views and binds no recipe data, which is left to
     * editHolder.
     */
    public void initHolder(View view, Recipe item, ViewHolder viewHolder) {
        viewHolder.playerLabelContainer = (FrameLayout) view.findViewById(R.id.player_label_container);
        viewHolder.recipeBG = (RecyclingImageView) view.findViewById(R.id.recipe_bg);
        viewHolder.nameTV = (TextView) view.findViewById(R.id.name_tv);
        viewHolder.nameTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        viewHolder.difficultyTV = (TextView) view.findViewById(R.id.difficulty_tv);
        viewHolder.difficultyTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        viewHolder.nameTV = (TextView) view.findViewById(R.id.name_tv);
        viewHolder.labelNameTV = (TextView) view.findViewById(R.id.label_name_tv);
        viewHolder.labelInfoTV = (TextView) view.findViewById(R.id.label_info_tv);
        viewHolder.labelStatusTV = (TextView) view.findViewById(R.id.label_status_tv);
        viewHolder.avatar = (BDCircleImageView) view.findViewById(R.id.avatar);
        // edit / delete buttons
        viewHolder.updateLayout = (LinearLayout) view.findViewById(R.id.lay_update);
        viewHolder.editLayout = (RelativeLayout) view.findViewById(R.id.lay_edit);
        viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.lay_delete);
        viewHolder.editTV = (TextView) view.findViewById(R.id.tv_edit);
        viewHolder.deleteTV = (TextView) view.findViewById(R.id.tv_delete);
        viewHolder.editTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        viewHolder.deleteTV.setTypeface(FontsManager.getMyriadProRegularFont(context));
        viewHolder.difficultyIcon = (ImageView) view.findViewById(R.id.difficulty_icon);
        viewHolder.recipeTypeIcon = (ImageView) view.findViewById(R.id.recipe_type_icon);
        viewHolder.glutenFreeIcon = (ImageView) view.findViewById(R.id.glutenfree_icon);
        viewHolder.veganIcon = (ImageView) view.findViewById(R.id.vegan_icon);
        viewHolder.vegetarianIcon = (ImageView) view.findViewById(R.id.vegetarian_icon);
        viewHolder.wineIcon = (ImageView) view.findViewById(R.id.wine_icon);
        // rejected view
        viewHolder.rejectedUpdateLayout = (LinearLayout) view.findViewById(R.id.lay_refused);
        viewHolder.rejectedInfoLayout = (RelativeLayout) view.findViewById(R.id.lay_rej_info);
        viewHolder.rejectedEditLayout = (RelativeLayout) view.findViewById(R.id.lay_rej_edit);
        viewHolder.rejectedDeleteLayout = (RelativeLayout) view.findViewById(R.id.lay_rej_delete);
    }

    /**
     * Binds one recipe into an existing holder. Because rows are recycled, each visibility that
     * some branch can change is set explicitly here, so a row does not keep state from the recipe
     * it showed before.
     */
    public void editHolder(View view, Recipe item, ViewHolder viewHolder) {
        // The player label container is only made visible here when a status is present; no branch
        // in this method hides it.
        if (item.getStatus() != null && !item.getStatus().isEmpty()) {
            viewHolder.playerLabelContainer.setVisibility(View.VISIBLE);
        }
        // With no image, pending requests in both image loaders are cancelled first, so a late
        // download meant for the previous recipe cannot replace the placeholder.
        if (item.getImgSrc() == null || item.getImgSrc().isEmpty()) {
            Picasso.with(context).cancelRequest(viewHolder.recipeBG);
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.recipeBG);
            viewHolder.recipeBG.setImageResource(R.drawable.img_community_placeholder);
        } else {
            // Status "3" with a path that has no "http" in it is treated as a file on the device
            // and loaded from disk with Picasso; everything else goes to Universal Image Loader.
            if (item.getStatus() != null && item.getStatus().equals("3") && !item.getImgSrc().toLowerCase().contains("http")) {
                // load local
                if (SettingsManager.getChache(context)) {
                    Picasso.with(context).load(new File(item.getImgSrc())).resize(ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context)).centerCrop().into(viewHolder.recipeBG);
                } else {
                    // With the cache setting off, Picasso's memory and network caches are both
                    // skipped, so an edited local image is read again from the file.
                    Picasso.with(context).load(new File(item.getImgSrc())).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).resize(ScreenManager.getScreenWidth(context) - ScreenManager.parseDP(5, context), ScreenManager.parseDP(275, context)).centerCrop().into(viewHolder.recipeBG);
                }
            } else {
                ImageLoader.getInstance().displayImage(item.getImgSrc(), viewHolder.recipeBG);
            }
        }
        // The name may hold HTML entities or markup; it is reduced to plain text and upper-cased,
        // so "Pasta &amp; Fagioli" becomes "PASTA & FAGIOLI".
        viewHolder.nameTV.setText(Html.fromHtml(item.getName()).toString().toUpperCase());
        // Difficulty manage
        String diff = item.getDifficulty().toLowerCase();
        viewHolder.difficultyIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("difficult_icon_" + diff, "drawable", context.getPackageName()), null));
        // Course icon manage
        if (item.getCourse() != null && !item.getCourse().isEmpty()) {
            // The course is a numeric string used as the key into MainActivity.categories, whose
            // value completes the drawable name "recipe_icon_" plus that value.
            Integer courseID = Integer.valueOf(item.getCourse());
            viewHolder.recipeTypeIcon.setVisibility(View.VISIBLE);
            viewHolder.recipeTypeIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), context.getResources().getIdentifier("recipe_icon_" + MainActivity.categories.get(courseID), "drawable", context.getPackageName()), null));
        } else {
            viewHolder.recipeTypeIcon.setVisibility(View.GONE);
        }
        // vegan e vegetarian manage
        if (item.isVegan()) {
            viewHolder.veganIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.veganIcon.setVisibility(View.GONE);
        }
        if (item.isVegetarian()) {
            viewHolder.vegetarianIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vegetarianIcon.setVisibility(View.GONE);
        }
        if (item.isNoGlut()) {
            viewHolder.glutenFreeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.glutenFreeIcon.setVisibility(View.GONE);
        }
        // Reset to visible because status "3" hides the avatar, and a recycled row could otherwise
        // keep it hidden.
        viewHolder.avatar.setVisibility(View.VISIBLE);
        // Default gone
        viewHolder.updateLayout.setVisibility(View.GONE);
        viewHolder.rejectedUpdateLayout.setVisibility(View.GONE);
        if (community) {
            viewHolder.labelInfoTV.setVisibility(View.VISIBLE);
            viewHolder.labelNameTV.setVisibility(View.VISIBLE);
            viewHolder.labelStatusTV.setVisibility(View.GONE);
            // playerData
            try {
                final BDArenaPlayerData player = playerMap.get(Integer.parseInt(item.getAuid()));
                String gender = context.getString(R.string.gender_male);
                // Gender defaults to the male string and changes only for "F", in either case.
                if (player.getGender().equalsIgnoreCase("F")) {
                    gender = context.getString(R.string.gender_female);
                }
                if (player.getAvatarImageThumb() != null && !player.getAvatarImageThumb().isEmpty()) {
                    viewHolder.avatar.setImageUrl(player.getAvatarImageThumb());
                } else {
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_avatar));
                }
                if (player.getNickname() != null && !player.getNickname().isEmpty()) {
                    viewHolder.labelNameTV.setText(player.getNickname());
                } else {
                    viewHolder.labelNameTV.setText("Nickname");
                }
                // For example, a female player aged 30 gets the label "<female string>, 30 anni".
                viewHolder.labelInfoTV.setText(gender + ", " + player.getAge() + " anni");
                // The listener captures this row's player, and the catch removes it, so a recycled
                // row never opens a different player's profile.
                viewHolder.playerLabelContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userClickListener.OnUserClick(player);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.labelNameTV.setText("Nickname");
                viewHolder.labelInfoTV.setText("");
                viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_avatar));
                // Clears any listener left from an earlier bind so tapping a row with no player
                // data does nothing.
                viewHolder.playerLabelContainer.setOnClickListener(null);
            }
        } else {
            viewHolder.labelInfoTV.setVisibility(View.GONE);
            viewHolder.labelNameTV.setVisibility(View.GONE);
            viewHolder.labelStatusTV.setVisibility(View.VISIBLE);
            // The status label is indented 60 dp on the left to leave room for the status icon in
            // the avatar spot; status "3" changes this to 12 dp because it hides that icon.
            viewHolder.labelStatusTV.setPadding(ScreenManager.parseDP(60, context), 0, ScreenManager.parseDP(30, context), 0);
            // Non-community rows expect a non-null status; "0" is shown as waiting and "1" as
            // approved, with no action buttons for either.
            if (item.getStatus().equals("0")) {
                viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_recipes_status_0));
                viewHolder.labelStatusTV.setText(context.getString(R.string.recipe_send_status_waiting));
                viewHolder.updateLayout.setVisibility(View.GONE);
                viewHolder.rejectedUpdateLayout.setVisibility(View.GONE);
            } else {
                if (item.getStatus().equals("1")) {
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_recipes_status_1));
                    viewHolder.labelStatusTV.setText(context.getString(R.string.recipe_send_status_approved));
                    viewHolder.updateLayout.setVisibility(View.GONE);
                    viewHolder.rejectedUpdateLayout.setVisibility(View.GONE);
                } else if (item.getStatus().equals("2")) {
                    viewHolder.updateLayout.setVisibility(View.GONE);
                    viewHolder.rejectedUpdateLayout.setVisibility(View.VISIBLE);
                    viewHolder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_recipes_status_2));
                    viewHolder.labelStatusTV.setText(context.getString(R.string.recipe_send_status_refused));
                    viewHolder.rejectedDeleteLayout.setOnClickListener(new OnRecipeClickListener(item, OnRecipeClickListener.DELETE_ACTION));
                    viewHolder.rejectedEditLayout.setOnClickListener(new OnRecipeClickListener(item, OnRecipeClickListener.EDIT_ACTION));
                    viewHolder.rejectedInfoLayout.setOnClickListener(new OnRecipeClickListener(item, OnRecipeClickListener.INFO_ACTION));
                } else if (item.getStatus().equals("3")) {
                    viewHolder.avatar.setVisibility(View.GONE);
                    viewHolder.labelStatusTV.setText(context.getString(R.string.recipe_send_status_not_sent));
                    viewHolder.labelStatusTV.setPadding(ScreenManager.parseDP(12, context), 0, 0, 0);
                    viewHolder.updateLayout.setVisibility(View.VISIBLE);
                    viewHolder.rejectedUpdateLayout.setVisibility(View.GONE);
                    viewHolder.deleteLayout.setOnClickListener(new OnRecipeClickListener(item, OnRecipeClickListener.DELETE_ACTION));
                    viewHolder.editTV.setText(context.getString(R.string.recipe_send_btn_upper));
                    viewHolder.editLayout.setOnClickListener(new OnRecipeClickListener(item, OnRecipeClickListener.SEND_ACTION));
                }
            }
        }

    }

    /**
     * Routes one button tap to recipeListener, carrying the recipe and the action chosen when the
     * row was bound; a new instance is made on each bind, replacing the old one.
     */
    private class OnRecipeClickListener implements View.OnClickListener {
        private static final int DELETE_ACTION = 0;
        private static final int EDIT_ACTION = 1;
        private static final int SEND_ACTION = 2;
        private static final int INFO_ACTION = 3;
        private Recipe item;
        private int action;

        public OnRecipeClickListener(Recipe item, int action) {
            this.item = item;
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            switch (action) {
                case DELETE_ACTION:
                    recipeListener.onDelete(item);
                    break;
                case EDIT_ACTION:
                    recipeListener.onEdit(item);
                    break;
                // SEND and INFO cast the recipe to RecipeSend, so these actions must only be
                // attached to items of that subclass; DELETE and EDIT accept any Recipe.
                case SEND_ACTION:
                    recipeListener.onSend((RecipeSend) item);
                    break;
                case INFO_ACTION:
                    recipeListener.onInfo((RecipeSend) item);
                    break;
            }
        }
    }

    /**
     * Called with the footer's loader view each time the pagination row is bound by getView.
     */
    public interface OnCollectionChangeListener {
        void onCollectionChange(View loader);
    }

    /**
     * Holds the looked-up child views of one recipe row; it is attached as the row's tag in
     * getView and filled by initHolder.
     */
    static class ViewHolder {
        public RecyclingImageView recipeBG;
        public TextView nameTV;
        public TextView difficultyTV;
        public TextView labelNameTV;
        public TextView labelInfoTV;
        public TextView labelStatusTV;
        public TextView editTV;
        public TextView deleteTV;
        public ImageView veganIcon;
        public ImageView vegetarianIcon;
        public ImageView glutenFreeIcon;
        public ImageView difficultyIcon;
        public ImageView recipeTypeIcon;
        public ImageView wineIcon;
        public BDCircleImageView avatar;
        public FrameLayout playerLabelContainer;
        // edit / delete buttons
        public LinearLayout updateLayout;
        public RelativeLayout editLayout;
        public RelativeLayout deleteLayout;
        // rejected view
        public LinearLayout rejectedUpdateLayout;
        public RelativeLayout rejectedInfoLayout;
        public RelativeLayout rejectedEditLayout;
        public RelativeLayout rejectedDeleteLayout;
    }

    /**
     * Wine query callback: it attaches the loaded wines to each recipe whose id equals recipeID
     * and refreshes the list.
     */
    private class DBQueryHandler extends DBQueryAdapter {
        private String recipeID;

        @Override
        public void onWinesLoaded(ArrayList<Wine> winesList) {
            for (Recipe r : itemsList) {
                // Matching uses equals on the id string, and the list is refreshed once for each
                // matching recipe.
                if (r.getId().equals(recipeID)) {
                    r.setPairingWinesList(winesList);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * A failed query leaves the recipes and the list unchanged.
         */
        @Override
        public void onQueryFailed(String queryName) {

        }
    }

    /**
     * Receives the actions from the status buttons; onSend and onInfo are only called with items
     * that were cast to RecipeSend.
     */
    public interface OnUpdateRecipeListener {
        void onSend(RecipeSend recipeSend);

        void onEdit(Recipe recipeSend);

        void onDelete(Recipe recipeSend);

        void onInfo(RecipeSend recipeSend);
    }

    /**
     * Called with the author's data when the player label of a community row is tapped.
     */
    public interface OnUserClickListener {
        void OnUserClick(BDArenaPlayerData playerData);
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the adapter.
     */
    public ArrayList<Recipe> getItemsList() {
        return itemsList;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setItemsList(ArrayList<Recipe> itemsList) {
        this.itemsList = itemsList;
    }
}
