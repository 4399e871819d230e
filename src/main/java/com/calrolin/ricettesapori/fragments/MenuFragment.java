/*
 * Builds and drives the app's side navigation menu: a ListView with a profile header, one row per
 * section and a social-links footer, plus icons for settings, info and notifications. Rows are
 * built once from the "version" string resource, so the standard build gets extra sections and the
 * profile header while the international build hides the social links. A row click animates the
 * old and new row labels and, when the animation ends, swaps the main content for a new instance
 * of the row's fragment class and closes the menu. The selected row is tracked as a ListView
 * position in latestSelectedIndex, shared with the public reset and set selection methods. A
 * connector observer refreshes the header on login, registration, profile update and logout.
 */
package com.calrolin.ricettesapori.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.MenuListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.game.GameFragment;
import com.calrolin.ricettesapori.fragments.genius.GeniusFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiMenuFragment;
import com.calrolin.ricettesapori.models.MenuItem;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.BDCircleImageView;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class MenuFragment extends RicetteSaporiMenuFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView menuLV = null;
    private ViewGroup menuHeader = null;
    private ViewGroup menuFooter = null;
    private ImageView menuSplashBG = null;

    private ImageView settingsImg = null;
    private ImageView infoImg = null;
    private ImageView notificationIMG = null;
    private ImageView facebookIMG = null;
    private ImageView instagramIMG = null;
    private ImageView twitterIMG = null;

    private BDCircleImageView avatar = null;
    private TextView nameTV = null;
    private TextView infoTV = null;

    private TextView followUsTV = null;

    public MenuListAdapter listAdapter = null;

    /**
     * ListView position of the row shown as selected, with the header at position 0, so the
     * default 1 is the first menu item, which init marks selected.
     */
    public int latestSelectedIndex = 1;
    // True while the settings or info icon's screen is shown: no row is the one shown then.
    private boolean iconScreenShown = false;
    /**
     * Width, in pixels, that the previously selected row's label shrinks back to on the next row
     * click; 0 means not yet known, and the click handler then uses 110dp.
     */
    public int latestItemNameWidthTV = 0;

    private DBQueryHandler queryHandler;
    private BDArenaConnectorAdapter arenaHandler;

    private BDArenaPlayerData localPlayerData = null;

    /**
     * Position of the latest click, read again when a navigation's delayed step runs.
     */
    public int currentPos = 0;

    private ArrayList<MenuItem> menuList = null;
    /**
     * Item chosen by the latest accepted row click; the click's animation end listener reads this
     * field, not a captured copy, to build the fragment.
     */
    private MenuItem lastMenuItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        menuLV = (ListView) rootView.findViewById(R.id.list);

        // Inflated with the list as parent only for layout parameters; addFooterView attaches it
        // below.
        menuFooter = (ViewGroup) inflater.inflate(R.layout.view_list_item_menu_footer, menuLV, false);

        // Only the standard header has the avatar and the name and info labels, so those fields
        // stay null in other builds.
        if (getString(R.string.version).equals("standard")) {

            menuHeader = (ViewGroup) inflater.inflate(R.layout.view_list_item_menu_header, menuLV, false);
            avatar = (BDCircleImageView) menuHeader.findViewById(R.id.avatar);
            avatar.setCircleColor(getResources().getColor(R.color.orange));
            avatar.setRingSize(2);

            nameTV = (TextView) menuHeader.findViewById(R.id.name_tv);
            nameTV.setTypeface(FontsManager.getMyriadProBoldFont(getActivity()));

            infoTV = (TextView) menuHeader.findViewById(R.id.info_tv);
            infoTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        } else {

            menuHeader = (ViewGroup) inflater.inflate(R.layout.view_list_item_menu_header_international, menuLV, false);

        }

        // Header and footer are added before init sets the adapter, which older ListView versions
        // require. The header also shifts every menu item down one position, which is why item
        // index i is position i + 1 throughout.
        menuLV.addHeaderView(menuHeader);
        menuLV.addFooterView(menuFooter);
        menuLV.setOnItemClickListener(this);

        menuSplashBG = (ImageView) rootView.findViewById(R.id.menu_splash_bg);

        followUsTV = (TextView) menuFooter.findViewById(R.id.follow_us_tv);
        followUsTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        settingsImg = (ImageView) rootView.findViewById(R.id.settings_icon);
        settingsImg.setOnClickListener(this);

        infoImg = (ImageView) rootView.findViewById(R.id.info_icon);
        infoImg.setOnClickListener(this);

        notificationIMG = (ImageView) rootView.findViewById(R.id.alarm_icon);
        notificationIMG.setOnClickListener(this);

        facebookIMG = (ImageView) rootView.findViewById(R.id.fb_icon);
        facebookIMG.setOnClickListener(this);

        instagramIMG = (ImageView) rootView.findViewById(R.id.instagram_icon);
        instagramIMG.setOnClickListener(this);

        twitterIMG = (ImageView) rootView.findViewById(R.id.twitter_icon);
        twitterIMG.setOnClickListener(this);

        // The international build hides the follow-us label and all three social icons.
        if (getString(R.string.version).equals("international")) {

            followUsTV.setVisibility(View.GONE);

            facebookIMG.setVisibility(View.GONE);
            instagramIMG.setVisibility(View.GONE);
            twitterIMG.setVisibility(View.GONE);

        }

        // The bell icon starts out showing the stored notifications setting; onClick keeps the two
        // in step afterwards.
        if (SettingsManager.getNotifications(getActivity()))
            notificationIMG.setImageResource(R.drawable.ic_alarm);
        else
            notificationIMG.setImageResource(R.drawable.ic_alarm_off);

        // init needs menuLV, looked up above, to attach its adapter.
        init();

        // The observer is registered before the first header refresh, so login events from then on
        // refresh the header again.
        arenaHandler = new ArenaHandler();
        BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);

        checkUserStatusAndUpdateLayout();

        return rootView;
    }

    @Override
    public void onDestroyView() {

        // The handler is unregistered; one already in a running dispatch no longer matches
        // arenaHandler and ignores events.
        BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
        arenaHandler = null;

        super.onDestroyView();
    }

    private void init() {

        // Items are appended to whatever list is already held.
        if (menuList == null)
            menuList = new ArrayList<>();

        // The first item starts selected, matching latestSelectedIndex = 1.
        MenuItem recipeItem = new MenuItem(HomeFragment.class, getString(R.string.menu_item_recipes));
        recipeItem.setSelected(true);
        menuList.add(recipeItem);

        // Uses the same fragment class as the first item; onItemClick tells the two apart by name
        // and passes a "last_recipes" argument for this one.
        MenuItem lastRecipes = new MenuItem(HomeFragment.class, getString(R.string.menu_item_last_recipes));
        menuList.add(lastRecipes);

        MenuItem advancedSearchItem = new MenuItem(SearchAdvancedFragment.class, getString(R.string.menu_item_search_advanced));
        menuList.add(advancedSearchItem);

        MenuItem menuItem = new MenuItem(RecipesMenuFragment.class, getString(R.string.menu_item_menu));
        menuList.add(menuItem);

        // The standard build adds three items here and below, giving 16 rows against 13 in other
        // builds, so row positions differ between builds.
        if (getString(R.string.version).equals("standard")) {

            MenuItem specialItem = new MenuItem(SpecialContentFragment.class, getString(R.string.menu_item_special));
            menuList.add(specialItem);

        }

        MenuItem favouritesItem = new MenuItem(FavouritesPagerFragment.class, getString(R.string.menu_item_favourites));
        menuList.add(favouritesItem);

        MenuItem colorItem = new MenuItem(ColorWheelFragment.class, getString(R.string.menu_item_color));
        menuList.add(colorItem);

        MenuItem geniusItem = new MenuItem(GeniusFragment.class, getString(R.string.menu_item_genius));
        menuList.add(geniusItem);

        MenuItem kcalculatorItem = new MenuItem(KCalculatorFragment.class, getString(R.string.menu_item_kcalculator));
        menuList.add(kcalculatorItem);

        if (getString(R.string.version).equals("standard")) {

            MenuItem sommelierItem = new MenuItem(SommelierFragment.class, getString(R.string.menu_item_sommelier));
            menuList.add(sommelierItem);

        }

        if (getString(R.string.version).equals("standard")) {

            MenuItem yoursRecipeItem = new MenuItem(RecipesCommunityFragment.class, getString(R.string.menu_item_recipe_yours));
            menuList.add(yoursRecipeItem);

        }

        MenuItem shoppingListItem = new MenuItem(ShoppingListFragment.class, getString(R.string.menu_item_shopping_list));
        menuList.add(shoppingListItem);

        MenuItem timerItem = new MenuItem(TimerFragment.class, getString(R.string.menu_item_timer));
        menuList.add(timerItem);

        MenuItem measureItem = new MenuItem(MeasureFragment.class, getString(R.string.menu_item_measure));
        menuList.add(measureItem);

        MenuItem gamesItem = new MenuItem(GameFragment.class, getString(R.string.menu_item_games));
        menuList.add(gamesItem);

        MenuItem calendarItem = new MenuItem(CalendarFragment.class, getString(R.string.menu_item_calendar));
        menuList.add(calendarItem);

        listAdapter = new MenuListAdapter(getActivity(), menuList);
        menuLV.setAdapter(listAdapter);

    }

    /**
     * Selects the first item and deselects the rest. The stored label width is left as it is.
     */
    public void resetSelection() {

        for (int i=0; i < menuList.size(); i++) {

            MenuItem m = menuList.get(i);

            if (i == 0)
                m.setSelected(true);
            else
                m.setSelected(false);

            // Runs on every pass of the loop but always writes the same value, position 1.
            latestSelectedIndex = 1;

        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a ListView position, so the item at index position - 1 is selected; for example,
     * position 3 selects the advanced search item. For 0 or a position past the last item, every
     * item is deselected and latestSelectedIndex is left unchanged.
     */
    public void resetSelection(int position) {

        for (int i=0; i < menuList.size(); i++) {

            MenuItem m = menuList.get(i);

            if (i == position - 1) {

                m.setSelected(true);
                latestSelectedIndex = i + 1;
                // The label width to shrink back to is fixed at 322dp here, not the width of the
                // row.
                latestItemNameWidthTV = ScreenManager.parseDP(322, getActivity());

            } else {

                m.setSelected(false);

            }

        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing before init has created the list. When no name matches, every item is
     * deselected and latestSelectedIndex keeps its old value.
     */
    public void setSelection(String menuItemName) {

        if (menuList != null) {

            for (int i=0; i < menuList.size(); i++) {

                MenuItem m = menuList.get(i);

                // Names are compared case-insensitively; if several items matched,
                // latestSelectedIndex would end up at the last of them.
                if (m.getName().equalsIgnoreCase(menuItemName)) {

                    m.setSelected(true);

                    latestSelectedIndex = i + 1;

                    latestItemNameWidthTV = ScreenManager.parseDP(322, getActivity());

                } else {

                    m.setSelected(false);

                }

            }

            listAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Position 0 is the header. A click on the row already shown only closes the menu, unless the
     * settings or info icon screen is showing. Rows from 1 up to the item count start a
     * navigation. With 16 items, the footer sits at position 17, fails 17 < 16 + 1 and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        currentPos = position;

        if (position == 0) {

            // Opens the connector's console only for an authenticated player; otherwise it shows a
            // short failure toast.
            if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated())
                RicetteSaporiApplication.getApplication().launchArenaConsole(getActivity());
            else
                Toast.makeText(getActivity(), R.string.alert_authentication_failed, Toast.LENGTH_SHORT).show();

        } else if (position == latestSelectedIndex && !iconScreenShown) {

            ((MainActivity) getActivity()).toggleMenuContent();

        } else if (position > 0 && position < listAdapter.getCount() + 1) {

            // Converts the ListView position to an index into the adapter's own items, which don't
            // include the header.
            int itemPosition = position - 1;
            iconScreenShown = false;

            // Clears the flag on the item chosen by the previous click; the new item's flag is not
            // set here.
            if (lastMenuItem != null)
                lastMenuItem.setSelected(false);

            lastMenuItem = (MenuItem) listAdapter.getItem(itemPosition);

            final int viewWidth = view.getMeasuredWidth();

            // The previously selected row may be scrolled off screen; the helper then returns a
            // freshly built view, so its label animation isn't seen.
            View latestItemSelected = getViewViewByPosition(latestSelectedIndex, menuLV);
            final TextView latestItemNameTV = (TextView) latestItemSelected.findViewById(R.id.name_tv);

            if (latestItemNameWidthTV == 0)
                latestItemNameWidthTV = ScreenManager.parseDP(110, getActivity());

            // Shrinks the old row's label from its current measured width to the stored target
            // width, in step with the new row's label growing below.
            ValueAnimator latestTVAnim = ValueAnimator.ofInt(latestItemNameTV.getMeasuredWidth(), latestItemNameWidthTV);

            latestTVAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams latestLayoutParams = latestItemNameTV.getLayoutParams();
                    latestLayoutParams.width = val;
                    latestItemNameTV.setLayoutParams(latestLayoutParams);

                }
            });

            latestTVAnim.setDuration(getResources().getInteger(R.integer.anim_time_short));
            latestTVAnim.start();

            final TextView itemNameTV = (TextView) view.findViewById(R.id.name_tv);

            final int itemNameOriginalWidth = itemNameTV.getMeasuredWidth();

            // Grows the clicked row's label to the row width less 75 pixels; for a 1080 px row
            // that is 1005 px. OvershootInterpolator makes it pass that width briefly and settle
            // back.
            ValueAnimator anim = ValueAnimator.ofInt(itemNameOriginalWidth, viewWidth - 75);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = itemNameTV.getLayoutParams();
                    layoutParams.width = val;
                    itemNameTV.setLayoutParams(layoutParams);

                }
            });

            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(getResources().getInteger(R.integer.anim_time_short));

            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    Fragment fragment = null;

                    try {

                        // Reflection needs a public no-argument constructor on every fragment
                        // class in the menu.
                        fragment = (Fragment) lastMenuItem.getFragmentClass().newInstance();

                        // Compared by display name because this item shares HomeFragment with the
                        // first item.
                        if (lastMenuItem.getName().equalsIgnoreCase(getString(R.string.menu_item_last_recipes))) {

                            // PASSO GLI ARGOMENTI
                            Bundle args = new Bundle();
                            args.putBoolean("last_recipes", true);
                            fragment.setArguments(args);

                        }

                    } catch (Exception e) {
                        // A failed instantiation leaves fragment null: the content stays as it
                        // was, but the menu still closes below.
                        e.printStackTrace();
                    }

                    if (fragment != null) {

                        // The back stack is cleared first, so the back button doesn't return to
                        // screens opened before this menu choice.
                        FragmentsManager.getInstance().clearBackStack(getActivity());

                        FragmentsManager.getInstance().setContentFragment(getActivity(), fragment, true, false);

                    }

                    ((MainActivity) getActivity()).toggleMenuContent();

                    // The 500 ms delay keeps latestSelectedIndex on the old row until then, so a
                    // second click on the new row within that time starts another navigation. The
                    // Handler posts to the looper of this callback's thread, the main thread here.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // The new row's label will shrink back to the width it had before it
                            // grew.
                            latestItemNameWidthTV = itemNameOriginalWidth;
                            // currentPos is read when this runs, so it holds the position of the
                            // latest click at that moment, not necessarily this one.
                            latestSelectedIndex = currentPos;

                        }

                    }, 500);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();

        }

    }

    /**
     * Returns the row view for a position in the wrapped adapter, header included. For visible
     * rows, the child index is the position minus the first visible position; with rows 2 to 7 on
     * screen, position 4 is child 2.
     */
    public View getViewViewByPosition(int pos, ListView listView) {

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Off-screen rows are built anew by the adapter that getAdapter returns, which includes
        // the header, and are not attached to the list.
        if (pos < firstListItemPosition || pos > lastListItemPosition )
            return listView.getAdapter().getView(pos, null, listView);
        else {

            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);

        }
    }

    /**
     * Fills the profile header from the connector's local player, or shows placeholders when the
     * player is not both authenticated and registered. The international build skips all of it,
     * including the channel toggle.
     */
    public void checkUserStatusAndUpdateLayout() {

        if (!getString(R.string.version).equals("international")) {

            if (BDArenaConnector.getInstance().isLocalPlayerAuthenticated() &&
                BDArenaConnector.getInstance().isLocalPlayerRegistered()) {

                localPlayerData = BDArenaConnector.getInstance().getLocalPlayerData();

                // When the connector has no player data, the header keeps whatever it showed
                // before.
                if (localPlayerData != null) {

                    // The avatar URL is set only when present and non-empty; otherwise the current
                    // image stays.
                    if (localPlayerData.getAvatarImageThumb() != null && !localPlayerData.getAvatarImageThumb().isEmpty())
                        avatar.setImageUrl(localPlayerData.getAvatarImageThumb());

                    String nickname = localPlayerData.getNickname();
                    String age = String.valueOf(localPlayerData.getAge());
                    String gender = localPlayerData.getGender();

                    // Only "M" and "F", in either case, are mapped to the lowercased localized
                    // word; any other value is shown as received.
                    if (gender.equalsIgnoreCase("M"))
                        gender = getString(R.string.male).toLowerCase();
                    else if (gender.equalsIgnoreCase("F"))
                        gender = getString(R.string.female).toLowerCase();

                    nameTV.setText(nickname);
                    // For age 30 and gender "F", this shows "30", the years_old string, a comma,
                    // then the lowercased female string.
                    infoTV.setText(age + " " + getString(R.string.years_old) + ", " + gender);

                }

            } else {

                // Placeholder avatar and italic prompt text, rendered from HTML.
                avatar.setImageDrawable(getResources().getDrawable(R.drawable.img_avatar_menu));

                nameTV.setText(Html.fromHtml("<i>non sei registrato</i>"));
                infoTV.setText(Html.fromHtml("<i>clicca qui</i>"));

            }

            // Runs after either branch, so channels follow both the login state and the
            // notifications setting.
            RicetteSaporiApplication.getApplication().toggleChannels(getActivity());

        }

    }

    /**
     * The three social icons are hidden in the international build, so only the standard build
     * reaches those branches.
     */
    @Override
    public void onClick(View v) {

        if (v == settingsImg) {

            // Marks the icon screen as shown, so that a later click on the previously selected row
            // navigates instead of only closing the menu.
            iconScreenShown = true;
            FragmentsManager.getInstance().clearBackStack(getActivity());
            FragmentsManager.getInstance().setContentFragment(getActivity(), new OptionsFragment(), true, false);
            ((MainActivity) getActivity()).toggleMenuContent();

        } else if (v == infoImg) {

            iconScreenShown = true;
            FragmentsManager.getInstance().clearBackStack(getActivity());
            FragmentsManager.getInstance().setContentFragment(getActivity(), new InfoFragment(), true, false);
            ((MainActivity) getActivity()).toggleMenuContent();

        } else if (v == notificationIMG) {

            // Flips the stored setting and swaps the icon to match the new value.
            if (SettingsManager.getNotifications(getActivity())) {

                SettingsManager.setNotifications(getActivity(), false);
                notificationIMG.setImageResource(R.drawable.ic_alarm_off);

            } else {

                SettingsManager.setNotifications(getActivity(), true);
                notificationIMG.setImageResource(R.drawable.ic_alarm);

            }

            // Re-applies channels with the new setting.
            RicetteSaporiApplication app = RicetteSaporiApplication.getApplication();
            app.toggleChannels(getActivity());

        } else if (v == facebookIMG) {

            Intent facebookIntent;

            try {

                // getPackageInfo throws when the Facebook app isn't installed, which sends control
                // to the web URL below.
                getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000"));
                facebookIntent.setPackage("com.facebook.katana");
            } catch (Exception e) {
                // Any exception while building the app intent leads to the browser page.
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage?fref=ts"));
            }

            startActivity(facebookIntent);

        } else if (v == instagramIMG) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/examplepage/"));
            startActivity(browserIntent);

        } else if (v == twitterIMG) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Example_Page"));
            startActivity(browserIntent);

        }

    }

    public ImageView getMenuSplashBG() {
        return menuSplashBG;
    }

    public int getLatestSelectedIndex() {
        return latestSelectedIndex;
    }

    /**
     * Expects a ListView position with the header at 0, not an item index.
     */
    public void setLatestSelectedIndex(int latestSelectedIndex) {
        this.latestSelectedIndex = latestSelectedIndex;
    }

    public int getLatestItemNameWidthTV() {
        return latestItemNameWidthTV;
    }

    public void setLatestItemNameWidthTV(int latestItemNameWidthTV) {
        this.latestItemNameWidthTV = latestItemNameWidthTV;
    }

    // ************************************************
    //                ***  LISTENERS  ***
    // ************************************************

    private class DBQueryHandler extends DBQueryAdapter {

        @Override
        public void onQueryFailed(String queryName) {
        }

        @Override
        public void onTruncate() {
        }

    }

    /**
     * Connector observer for one view lifetime; each profile event refreshes the header only while
     * this instance is still the registered one.
     */
    private class ArenaHandler extends BDArenaConnectorAdapter {

        /**
         * The two ad callbacks only defer to the adapter's default behavior.
         */
        @Override
        public void arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(LinearLayout targetView, BDArenaError error) {
            super.arenaAdvConnectorDidFailToReceiveAdForBannerViewWithError(targetView, error);
        }

        @Override
        public void arenaAdvConnectorDidReceiveAdForBannerView(LinearLayout targetView) {
            super.arenaAdvConnectorDidReceiveAdForBannerView(targetView);
        }

        @Override
        public void arenaConnectorRegisterProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {

            // After onDestroyView sets arenaHandler to null, or once a newer handler replaces this
            // one, the event is ignored and no old views are touched.
            if (arenaHandler != this)
                return;

            checkUserStatusAndUpdateLayout();
        }

        @Override
        public void arenaConnectorLoginSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {

            if (arenaHandler != this)
                return;

            checkUserStatusAndUpdateLayout();

        }

        @Override
        public void arenaConnectorLogoutSuccess() {

            if (arenaHandler != this)
                return;

            checkUserStatusAndUpdateLayout();

            // After the header switches to placeholders, the stored last-update marker for the
            // player's recipes is reset and the local recipes table is emptied, so the logged-out
            // player's data is dropped from this device.
            SettingsManager.resetLastUpdateRecipesMy(getActivity());

            DBManager db = new DBManager(getActivity(), queryHandler);
            db.truncateMyRecipesTable();

        }

        @Override
        public void arenaConnectorUpdateProfileSuccessForLocalPlayerWithData(BDArenaPlayerData localPlayerData) {

            if (arenaHandler != this)
                return;

            checkUserStatusAndUpdateLayout();

        }

    }

}
