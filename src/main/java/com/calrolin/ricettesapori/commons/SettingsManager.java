/*
 * Stores the app's settings and small cached data in one private SharedPreferences file named by
 * SETTINGS, through static getter and setter pairs that each open that file from the Context they
 * are given. Flags, counters and date strings are read with a default for each key, so a key that
 * was never written behaves as its default. Lists and single objects are kept as JSON text:
 * org.json is used for home recipes, the shopping list and ringtones, and Gson for the special in
 * evidence. Readers swallow parse errors and return an empty list or null, and every setter except
 * setSpecialInEvidence writes with commit.
 */
package com.calrolin.ricettesapori.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.Ringtone;
import com.calrolin.ricettesapori.models.SpecialInEvidence;
import com.google.gson.Gson;

import it.solladex.ricettesapori.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state: every method looks up the SETTINGS file again, so a value written by one
 * call is what the next call reads.
 */
public class SettingsManager {

    /**
     * Name of the preferences file used by every method; each opens it with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    public static final String SETTINGS = "ricettesapori_settings";

    /**
     * Key for the int read and written by getImageLastUpdate and setImageLastUpdate; it reads back
     * as 0 until it is first set.
     */
    private static final String TIMESTAMP_KEY = "timestamp";
    /**
     * Base key for the data update date; for some languages a "_" and the language code from
     * R.string.lang are appended to it.
     */
    public static final String LAST_UPDATE_DATA = "last_update_data";
    public static final String LAST_UPDATE_DATA_HOUR = "last_update_data_hour";
    private static final String DEFAULT_DATE_COMMUNITY = "2015-01-01";
    public static final String LAST_UPDATE_RECIPES_COMMUNITY = "last_update_recipes_community";
    private static final String DEFAULT_DATE_MY = "2015-01-01";
    public static final String LAST_UPDATE_RECIPES_MY  = "last_update_recipes_my";
    /**
     * Fallback for the base LAST_UPDATE_DATA key, in the same "yyyy-MM-dd HH:mm" form that
     * setLastUpdateData(Context) writes.
     */
    public static final String DEFAULT_DATE = "2016-12-01 00:00";
    /**
     * Fallbacks for the language-suffixed update keys; getLastUpdateData picks one of these by
     * language code.
     */
    public static final String DEFAULT_DATE_EN = "2015-06-16 00:00";
    public static final String DEFAULT_DATE_ES = "2015-06-16 00:00";
    public static final String DEFAULT_DATE_PT = "2015-06-16 00:00";
    public static final String DEFAULT_DATE_RU = "2015-06-16 00:00";
    public static final String NOTIFICATIONS = "notifications";
    public static final String MENU_CUSTOM_ID = "menu_custom_id";
    public static final String HOME_RECIPES = "home_recipes";
    public static final String SHOPPING_LIST = "shopping_list";
    public static final String EFFECTS = "effects";
    public static final String SCREENSAVER = "screensaver";
    /**
     * Key for the flag read by getChache, which defaults to true.
     */
    public static final String CHACHE = "chache";
    public static final String TOOLTIP = "tooltip";
    public static final String COMUNITY_RECIPE_TOOLTIP = "comunity_recipe_tooltip";
    private static final String GENIUS_TOOLTIP = "genius_tooltip";
    private static final String CALENDAR_TOOLTIP = "calendar_tooltip";
    private static final String LEGEND_TOOLTIP = "legend_tooltip";
    /**
     * Key holding the Gson JSON text of the special in evidence.
     */
    private static final String SPECIAL_IN_EVIDENCE = "special_in_evidence";


    public static final String DIFFICULTY = "difficulty";

    private static final String SPLASH_BG_UPDATED = "splash_bg_updated";
    private static final String SPLASH_FIRST_LUNCH = "splash_first_lunch";
    /**
     * A file name, not a preference key; only getSplashFileName returns it.
     */
    private static final String SPLASH_BG_FN = "splash_bg.png";
    // Ringtones
    private static final String RINGTONES = "ringtones";
    /**
     * Key holding one ringtone as the JSON text that Ringtone.toJson produces.
     */
    private static final String SELECTED_RINGTONE = "selected_ringtone";
    public static final String LAST_UPDATE_SPLASH_BG = "last_update_splash_bg";
    public static final String LATEST_SAVED_USE = "latest_saved_use";
    private static final String IS_FIRST_UDAPTE_DONE = "is_first_update_done";
    private static final String IS_FIXED_VERSION_2 = "is_fixed_version_2";


    public static int getImageLastUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        int timestamp = settings.getInt(TIMESTAMP_KEY, 0);
        return timestamp;
    }

    public static void setImageLastUpdate(Context context, int timestamp) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TIMESTAMP_KEY, timestamp);
        editor.commit();
    }

    public static String getLatestSavedUse(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date = settings.getString(LATEST_SAVED_USE, "");
        return date;
    }

    public static void setLatestSavedUse(Context context, String latestSavedUse) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LATEST_SAVED_USE, latestSavedUse);
        editor.commit();
    }

    /**
     * Uses a literal key that is not declared as a constant, so any rename must change the getter
     * and the setter together; it defaults to false.
     */
    public static boolean getMissingRecipesUpdateState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean updated = settings.getBoolean("special_recipes_updated", false);
        return updated;
    }

    public static void setMissingRecipesUpdateState(Context context, boolean updated) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("special_recipes_updated", updated);
        editor.commit();
    }

    /**
     * Same pattern as the missing-recipes flag, under its own literal key, and it also defaults to
     * false.
     */
    public static boolean getMissingRicetteVinoUpdateState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean updated = settings.getBoolean("ricette_vino_updated", false);
        return updated;
    }

    public static void setMissingRicetteVinoUpdateState(Context context, boolean updated) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ricette_vino_updated", updated);
        editor.commit();
    }

    /**
     * Picks the key and its fallback from the language code: for "en" it reads
     * "last_update_data_en" with DEFAULT_DATE_EN, and likewise for sp, po and ru with their
     * defaults. Any other code, including "it", reads the base key with DEFAULT_DATE. The
     * comparison ignores case.
     */
    public static String getLastUpdateData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date;
        String lang = context.getString(R.string.lang);
        if (lang.equalsIgnoreCase("en")) {
            date = settings.getString(LAST_UPDATE_DATA + "_" + lang, DEFAULT_DATE_EN);
        } else if (lang.equalsIgnoreCase("sp")) {
            date = settings.getString(LAST_UPDATE_DATA + "_" + lang, DEFAULT_DATE_ES);
        } else if (lang.equalsIgnoreCase("po")) {
            date = settings.getString(LAST_UPDATE_DATA + "_" + lang, DEFAULT_DATE_PT);
        } else if (lang.equalsIgnoreCase("ru")) {
            date = settings.getString(LAST_UPDATE_DATA + "_" + lang, DEFAULT_DATE_RU);
        } else {
            date = settings.getString(LAST_UPDATE_DATA, DEFAULT_DATE);
        }
        return date;
    }

    /**
     * Writes the date under the suffixed key for the current language, and when the code equals
     * "it" also under the base key. getLastUpdateData reads a suffixed key only for en, sp, po and
     * ru, so for any other code it sees only the base key, which this method fills just for "it".
     */
    public static void setLastUpdateData(Context context, String date) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        String lang = context.getString(R.string.lang);
        editor.putString(LAST_UPDATE_DATA + "_" + lang, date);
        if (!lang.equals("it")) {
            editor.putString(LAST_UPDATE_DATA + "_" + lang, date);
        } else {
            editor.putString(LAST_UPDATE_DATA, date);
        }
        editor.commit();
    }

    /**
     * Stamps the current local time as "yyyy-MM-dd HH:mm" with Joda-Time and stores it through the
     * two-argument overload, so the language-based key choice still applies.
     */
    public static void setLastUpdateData(Context context) {
        DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withLocale(Locale.ITALIAN);
        DateTime current = DateTime.now();
        String date = dateFormat.print(current);
        setLastUpdateData(context, date);
    }

    /**
     * Falls back to DEFAULT_DATE_MY, a date with no time part, while the setter can store either
     * form (see below).
     */
    public static String getLastUpdateRecipesMy(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date = settings.getString(LAST_UPDATE_RECIPES_MY, DEFAULT_DATE_MY);
        return date;
    }

    /**
     * Copies the string under the base LAST_UPDATE_DATA key, which holds a date with hours and
     * minutes, into LAST_UPDATE_RECIPES_MY. When that key is empty or absent it stores today's
     * date as "yyyy-MM-dd" in the default time zone, so the stored value may have either length.
     */
    public static void setLastUpdateRecipesMy(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date = settings.getString(LAST_UPDATE_DATA, "");
        if (date.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date();
            date = dateFormat.format(d);
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_UPDATE_RECIPES_MY, date);
        editor.commit();
    }

    public static void resetLastUpdateRecipesMy(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Writes the same literal that DEFAULT_DATE_MY holds, so after a reset the getter returns
        // what it would for a key that was never set.
        editor.putString(LAST_UPDATE_RECIPES_MY, "2015-01-01");
        editor.commit();
    }

    public static String getLastUpdateRecipesCommunity(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date = settings.getString(LAST_UPDATE_RECIPES_COMMUNITY, DEFAULT_DATE_COMMUNITY);
        return date;
    }

    /**
     * Same steps as setLastUpdateRecipesMy, but the result goes under the community key.
     */
    public static void setLastUpdateRecipesCommunity(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String date = settings.getString(LAST_UPDATE_DATA, "");
        if (date.isEmpty()) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date();
            date = dateFormat.format(d);
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAST_UPDATE_RECIPES_COMMUNITY, date);
        editor.commit();
    }

    public static int getCustomMenuId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        return settings.getInt(MENU_CUSTOM_ID, 0);
    }

    /**
     * Builds the id text from the stored counter, for example "CUSTOM0" before any increment and
     * "CUSTOM1" after one call to setCustomMenuId.
     */
    public static String getCustomMenuIdAsString(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        return "CUSTOM" + settings.getInt(MENU_CUSTOM_ID, 0);
    }

    /**
     * Reads the counter and writes it back plus one, so the first call stores 1. The read and the
     * write are separate steps, so two concurrent callers can both store the same value. Past
     * Integer.MAX_VALUE the int wraps to a negative number.
     */
    public static void setCustomMenuId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        int incrementalId = getCustomMenuId(context) + 1;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(MENU_CUSTOM_ID, incrementalId);
        editor.commit();
    }

    /**
     * Parses the stored JSON array of recipe ids. An empty or absent value makes the JSONArray
     * constructor throw, and the outer catch returns an empty list. optString turns an element
     * that is not a string into its text form.
     */
    public static ArrayList<String> getHomeRecipesList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        ArrayList<String> recipesList = new ArrayList<String>();
        String savedString = settings.getString(HOME_RECIPES, "");
        try {
            JSONArray toLoadArray = new JSONArray(savedString);
            for (int i = 0; i < toLoadArray.length(); i++) {
                String jRecipeId = toLoadArray.optString(i);
                try {
                    recipesList.add(jRecipeId);
                } catch (Exception ex) {/*nothing*/}
            }
        } catch (Exception ex) {/*nothing*/}
        return recipesList;
    }

    /**
     * Replaces the stored id list with the given list, keeping its order and any duplicates.
     */
    public static void setHomeRecipesList(Context context, ArrayList<String> recipesList) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        JSONArray toSaveArray = new JSONArray();
        for (String item : recipesList) {
            toSaveArray.put(item);
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(HOME_RECIPES, toSaveArray.toString());
        editor.commit();
    }

    /**
     * Each element is read as text with optString and parsed into a JSONObject. A parse failure
     * there is caught only by the outer try, which ends the loop and returns the items read so
     * far. A failure in the RecipeIngredient constructor skips just that element.
     */
    public static ArrayList<RecipeIngredient> getShoppingList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        ArrayList<RecipeIngredient> shoppingList = new ArrayList<RecipeIngredient>();
        String savedString = settings.getString(SHOPPING_LIST, "");
        try {
            JSONArray toLoadArray = new JSONArray(savedString);
            for (int i = 0; i < toLoadArray.length(); i++) {
                JSONObject jRecipeIngredient = new JSONObject(toLoadArray.optString(i));
                try {
                    shoppingList.add(new RecipeIngredient(jRecipeIngredient));
                } catch (Exception ex) {/*nothing*/}
            }
        } catch (Exception ex) {/*nothing*/}
        return shoppingList;
    }

    /**
     * Overwrites the whole stored list with the given one; nothing is merged or deduplicated.
     */
    public static void setShoppingList(Context context, ArrayList<RecipeIngredient> shoppingList) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        JSONArray toSaveArray = new JSONArray();
        for (RecipeIngredient item : shoppingList) {
            toSaveArray.put(item.toJson());
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOPPING_LIST, toSaveArray.toString());
        editor.commit();
    }

    /**
     * Unlike setShoppingList, this merges the given list into the one already stored (see
     * checkShoppingListIngredients) before saving, so existing entries are kept.
     */
    public static void editShoppingList(Context context, ArrayList<RecipeIngredient> shoppingList) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        // The result is the list already saved with the new items appended, so it must be built
        // before this method writes.
        ArrayList<RecipeIngredient> checkedShoppingList = checkShoppingListIngredients(context, shoppingList);

        JSONArray toSaveArray = new JSONArray();
        for (RecipeIngredient item : checkedShoppingList) {
            toSaveArray.put(item.toJson());
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOPPING_LIST, toSaveArray.toString());
        editor.commit();
    }

    /**
     * Has the same body as setShoppingList: the stored list is overwritten with the given one.
     */
    public static void replaceShoppingList(Context context, ArrayList<RecipeIngredient> shoppingList) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        JSONArray toSaveArray = new JSONArray();
        for (RecipeIngredient item : shoppingList) {
            toSaveArray.put(item.toJson());
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHOPPING_LIST, toSaveArray.toString());
        editor.commit();
    }

    /**
     * Starts from the saved list and appends each incoming ingredient whose description matches no
     * entry in it. Because added items join the list being searched, duplicates within the input
     * are dropped too. Example: saved [salt], input [salt, flour, flour] gives [salt, flour].
     * Matching compares descriptions exactly and is case-sensitive.
     */
    private static ArrayList<RecipeIngredient> checkShoppingListIngredients(Context context, ArrayList<RecipeIngredient> shoppingList) {
        boolean alreadyBought;
        ArrayList<RecipeIngredient> savedShoppingList = getShoppingList(context);
        for (RecipeIngredient ingredient : shoppingList) {
            alreadyBought = false;
            for (int i = 0; i < savedShoppingList.size(); i++) {
                RecipeIngredient savedIngredient = savedShoppingList.get(i);
                // A null description on an incoming ingredient would throw here, and this method
                // does not catch it.
                if (ingredient.getDescription().equals(savedIngredient.getDescription())) {
                    alreadyBought = true;
                    break;
                }
            }
            if (!alreadyBought) savedShoppingList.add(ingredient);
        }
        return savedShoppingList;
    }

    /**
     * The notifications flag reads back as true until it is first set.
     */
    public static void setNotifications(Context context, boolean notifications) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(NOTIFICATIONS, notifications);
        editor.commit();
    }

    public static boolean getNotifications(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean notifications = settings.getBoolean(NOTIFICATIONS, true);
        return notifications;
    }

    public static void setEffects(Context context, boolean effect) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(EFFECTS, effect);
        editor.commit();
    }

    public static boolean getEffects(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean effect = settings.getBoolean(EFFECTS, true);
        return effect;
    }

    public static void setScreensaver(Context context, boolean screensaver) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SCREENSAVER, screensaver);
        editor.commit();
    }

    /**
     * The screensaver is the one display flag here that defaults to false.
     */
    public static boolean getScreensaver(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean screensaver = settings.getBoolean(SCREENSAVER, false);
        return screensaver;
    }

    /**
     * Stores the boolean argument under CHACHE, whatever the parameter's name.
     */
    public static void setChache(Context context, boolean screensaver) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CHACHE, screensaver);
        editor.commit();
    }

    public static boolean getChache(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean chache = settings.getBoolean(CHACHE, true);
        return chache;
    }

    public static void setTooltip(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(TOOLTIP, tooltip);
        editor.commit();
    }

    public static boolean getTooltip(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(TOOLTIP, true);
        return tooltip;
    }

    public static void setComunityRecipeTooltip(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(COMUNITY_RECIPE_TOOLTIP, tooltip);
        editor.commit();
    }

    /**
     * Every tooltip flag defaults to true, so each tooltip counts as not yet dismissed until its
     * setter stores false.
     */
    public static boolean getComunityRecipeTooltip(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(COMUNITY_RECIPE_TOOLTIP, true);
        return tooltip;
    }

    public static void setGeniusTooltip(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(GENIUS_TOOLTIP, tooltip);
        editor.commit();
    }

    public static boolean getGeniusTooltip(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(GENIUS_TOOLTIP, true);
        return tooltip;
    }

    public static void setCalendarTooltip(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(CALENDAR_TOOLTIP, tooltip);
        editor.commit();
    }

    public static boolean getCalendarTooltip(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(CALENDAR_TOOLTIP, true);
        return tooltip;
    }

    public static void setLegendTooltip(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(LEGEND_TOOLTIP, tooltip);
        editor.commit();
    }

    public static boolean getLegendTooltip(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(LEGEND_TOOLTIP, true);
        return tooltip;
    }

    public static void setSplashBGUpdated(Context context, boolean tooltip) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SPLASH_BG_UPDATED, tooltip);
        editor.commit();
    }

    /**
     * Defaults to false, so the splash background counts as not updated until
     * setSplashBGUpdated(true) is called.
     */
    public static boolean isSplashBGUpdated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(SPLASH_BG_UPDATED, false);
        return tooltip;
    }

    public static void setSplashFirstLunch(Context context, boolean fisrtLunch) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SPLASH_FIRST_LUNCH, fisrtLunch);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as the first launch until this flag is set to
     * false.
     */
    public static boolean isSplashFirstLunch(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean tooltip = settings.getBoolean(SPLASH_FIRST_LUNCH, true);
        return tooltip;
    }

    public static void setDifficulty(Context context, int difficulty) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(DIFFICULTY, difficulty);
        editor.commit();
    }

    /**
     * Falls back to 3 when no difficulty has been saved.
     */
    public static int getDifficulty(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        return settings.getInt(DIFFICULTY, 3);
    }

    /**
     * Stores each Ringtone.toJson() string as one array element; getRingtones parses each element
     * back into a JSONObject.
     */
    public static void setProposedRingtones(Context context, AbstractList<Ringtone> ringtones) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        JSONArray toSaveArray = new JSONArray();
        for (Ringtone item : ringtones) {
            toSaveArray.put(item.toJson());
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RINGTONES, toSaveArray.toString());
        editor.commit();
    }

    /**
     * Returns an empty list when nothing is saved or the array can't be parsed. An element that
     * isn't valid JSON object text ends the loop early and keeps the ringtones read before it.
     */
    public static ArrayList<Ringtone> getRingtones(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        ArrayList<Ringtone> ringtones = new ArrayList<Ringtone>();
        String savedString = settings.getString(RINGTONES, "");
        try {
            JSONArray toLoadArray = new JSONArray(savedString);
            for (int i = 0; i < toLoadArray.length(); i++) {
                JSONObject jRingtone = new JSONObject(toLoadArray.optString(i));
                try {
                    ringtones.add(new Ringtone(jRingtone));
                } catch (Exception ex) {/*nothing*/}
            }
        } catch (Exception ex) {/*nothing*/}
        return ringtones;
    }

    /**
     * Ringtone.toJson already returns a String, so the toString call below hands back the same
     * text.
     */
    public static void setSelectedRingtone(Context context, Ringtone ringtone) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String toSaveObject = ringtone.toJson();

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SELECTED_RINGTONE, toSaveObject.toString());
        editor.commit();
    }

    /**
     * Returns null when no ringtone has been saved (the empty string fails to parse) or when the
     * Ringtone constructor throws, so callers must check for null.
     */
    public static Ringtone getSelectedRingtone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);

        Ringtone ringtone = null;
        String savedString = settings.getString(SELECTED_RINGTONE, "");
        try {
            JSONObject jRingtone = new JSONObject(savedString);
            ringtone = new Ringtone(jRingtone);
        } catch (Exception ex) {/*nothing*/}
        return ringtone;
    }

    public static String getSplashFileName() {
        return SettingsManager.SPLASH_BG_FN;
    }

    /**
     * Flag that defaults to false until setIsFixedVersion2 stores true.
     */
    public static boolean getIsFixedVersion2(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean updated = settings.getBoolean(IS_FIXED_VERSION_2, false);
        return updated;
    }

    public static void setIsFixedVersion2(Context context, boolean isFixedVersion2) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_FIXED_VERSION_2, isFixedVersion2);
        editor.commit();
    }

    /**
     * Key constant IS_FIRST_UDAPTE_DONE holds "is_first_update_done"; the flag defaults to false.
     */
    public static boolean getIsFirstUpdateDone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        boolean updated = settings.getBoolean(IS_FIRST_UDAPTE_DONE, false);
        return updated;
    }

    public static void setIsFirstUpdateDone(Context context, boolean isFirstUpdateDone) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_FIRST_UDAPTE_DONE, isFirstUpdateDone);
        editor.commit();
    }

    /**
     * Gson returns null for the empty default string, so this gives null until
     * setSpecialInEvidence has stored a value. Malformed stored JSON makes Gson throw, and this
     * method does not catch it.
     */
    public static SpecialInEvidence getSpecialInEvidence(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        String specialInEvidenceJson = settings.getString(SPECIAL_IN_EVIDENCE, "");
        Gson gson = new Gson();
        SpecialInEvidence specialInEvidence = gson.fromJson(specialInEvidenceJson, SpecialInEvidence.class);
        return specialInEvidence;
    }

    /**
     * Serializes the object's fields with Gson. The write uses apply, which updates memory at once
     * and writes to disk in the background, unlike the commit used by every other setter here.
     */
    public static void setSpecialInEvidence(Context context, SpecialInEvidence specialInEvidence) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, 0);
        Gson gson = new Gson();
        String specialInEvidenceJson = gson.toJson(specialInEvidence);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SPECIAL_IN_EVIDENCE, specialInEvidenceJson);
        editor.apply();
    }
}
