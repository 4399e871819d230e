/*
 * Keeps the local recipe database in step with two bundled JSON assets and a web service by
 * chaining single-row writes, where each DBManager callback starts the next write. requestData
 * replays recipe.json and then ricette_vino.json through their own handlers and counters,
 * recording each stage as done in SettingsManager, and then asks WSManager for data. The rows
 * WSManager returns are kept in dbList and written in order by updateDB, which DBQueryHandler
 * advances after each success or failure. When the index reaches the list size, finishUpdate
 * stores the new last update time. All stages share this singleton's counters, handlers and
 * context.
 */
package com.calrolin.ricettesapori.db;

import android.content.Context;
import android.content.res.AssetManager;

import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.InranMeasureUnit;
import com.calrolin.ricettesapori.models.MeasureUnit;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.TableIngredient;
import com.calrolin.ricettesapori.models.TableIngredientGenius;
import com.calrolin.ricettesapori.models.TableIngredientGeniusAlias;
import com.calrolin.ricettesapori.models.TableRecipe;
import com.calrolin.ricettesapori.models.TableRecipeBox;
import com.calrolin.ricettesapori.models.TableRecipeInfo;
import com.calrolin.ricettesapori.models.TableRecipeIngredientCalories;
import com.calrolin.ricettesapori.models.TableRecipeSeason;
import com.calrolin.ricettesapori.models.TableRecipeTipology;
import com.calrolin.ricettesapori.models.TableRecipeWine;
import com.calrolin.ricettesapori.models.TableSpecial;
import com.calrolin.ricettesapori.models.TableSpecialRecipe;
import com.calrolin.ricettesapori.models.TableStep;
import com.calrolin.ricettesapori.models.Wine;
import com.calrolin.ricettesapori.ws.WSManager;
import com.calrolin.ricettesapori.ws.WSManagerAdapter;

import it.solladex.ricettesapori.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class DBUpdateManager {
    /**
     * Index into dbList of the next row updateDB writes. It is reset to zero when web service data
     * arrives and advanced by DBQueryHandler after each row, whether the write succeeded or not.
     */
    private int numDatabaseUpdates = 0;
    /**
     * Set when all web service rows are written, when requestData throws, or on a web service
     * error for one particular method.
     */
    private boolean updateComplete = false;
    /**
     * Count of recipe.json entries written so far, which is also the array index of the next entry
     * to insert.
     */
    private int specialRecipesDBUpdates = 0;
    /**
     * Count of ricette_vino.json entries written so far, which is also the array index of the next
     * entry to insert.
     */
    private int ricetteVinoDBUpdates = 0;
    private Context context;
    private static DBUpdateManager instance;
    private DBManager dbManager;
    /**
     * Mixed list of model objects from the web service, whose runtime types updateDB dispatches
     * on. It is replaced wholesale on each load.
     */
    private ArrayList dbList;
    private DBQueryHandler queryHandler;
    private WSManagerHandler wsHandler;
    private SpecialRecipesDBQueryHandler specialRecipesDBQueryHandler;
    private DBManager ricetteVinoDBManager;
    private RicetteVinoDBQueryHandler ricetteVinoDBQueryHandler;

    private DBUpdateManager(Context context) {
        this.context = context;
        queryHandler = new DBQueryHandler();
        dbManager = new DBManager(context, queryHandler);
        wsHandler = new WSManagerHandler();
    }

    /**
     * Lazily creates the single instance with the first Context given. The Context passed on later
     * calls is ignored.
     */
    public static DBUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBUpdateManager(context);
        }

        return instance;
    }

    /**
     * Chooses the starting stage. The international build marks the bundled recipes as done, so it
     * goes straight to the web service. Otherwise, if the wine links stage never finished, the
     * recipes flag is cleared so both asset stages run again. For example, recipes done but wine
     * links not done gives a fresh replay of recipe.json.
     */
    public void requestData() {
        try {
            DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withLocale(Locale.ITALIAN);
            DateTime currentDate = DateTime.now();
            // The stored value must match the yyyy-MM-dd HH:mm pattern, or parsing throws and the
            // catch marks the update complete without calling the web service.
            DateTime lastDate = dateFormat.parseDateTime(SettingsManager.getLastUpdateData(context));
            int minutesFromLastUpdate = Minutes.minutesBetween(lastDate, currentDate).getMinutes();

            if (context.getString(R.string.version).equalsIgnoreCase("international")) {
                SettingsManager.setMissingRecipesUpdateState(context, true);
            } else if (!SettingsManager.getMissingRicetteVinoUpdateState(context)) {
                SettingsManager.setMissingRecipesUpdateState(context, false);
            }

            if (SettingsManager.getMissingRecipesUpdateState(context) == false) {
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open("recipe.json");
                // The buffer is sized from available() and filled by one read call, then decoded
                // as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String json = new String(buffer, "UTF-8");
                final JSONArray jResponse = new JSONArray(json);
                // The counter reset and the new handler must come before the first insert, because
                // the handler's callback reads both to pick the next entry.
                specialRecipesDBUpdates = 0;
                specialRecipesDBQueryHandler = new SpecialRecipesDBQueryHandler(jResponse);
                // Only entry 0 is written here. SpecialRecipesDBQueryHandler writes the rest one
                // by one as each write reports back.
                JSONObject jObj = jResponse.optJSONObject(0);
                TableRecipe object = new TableRecipe(jObj);
                DBManager dbMan = new DBManager(context, specialRecipesDBQueryHandler);
                dbMan.insertOrUpdateRecipe(object);
            } else {
                WSManager wsManager = new WSManager(wsHandler);
                wsManager.getData(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateComplete = true;
        }
    }

    /**
     * Writes the row at numDatabaseUpdates with a fresh DBManager chosen by the row's runtime
     * type, and relies on the DBQueryHandler callback to advance the index and call back in. With
     * three rows the sequence is write 0, callback, write 1, callback, write 2, callback; the
     * index then equals the size of 3 and finishUpdate runs. An empty list finishes at once.
     */
    private void updateDB() {
        if (numDatabaseUpdates == dbList.size()) {
            finishUpdate();
        } else {
            try {
                Object row = dbList.get(numDatabaseUpdates);
                if (row instanceof TableRecipe) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipe((TableRecipe) row);
                } else if (row instanceof TableIngredient) {
                    new DBManager(context, queryHandler).insertOrUpdateIngredient((TableIngredient) row);
                } else if (row instanceof TableRecipeWine) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeWine((TableRecipeWine) row);
                } else if (row instanceof TableStep) {
                    new DBManager(context, queryHandler).insertOrUpdateStep((TableStep) row);
                } else if (row instanceof TableRecipeIngredientCalories) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeIngredientCalories((TableRecipeIngredientCalories) row);
                } else if (row instanceof TableRecipeBox) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeBox((TableRecipeBox) row);
                } else if (row instanceof TableRecipeInfo) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeInfo((TableRecipeInfo) row);
                } else if (row instanceof TableRecipeSeason) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeSeason((TableRecipeSeason) row);
                } else if (row instanceof TableRecipeTipology) {
                    new DBManager(context, queryHandler).insertOrUpdateRecipeTipology((TableRecipeTipology) row);
                } else if (row instanceof Wine) {
                    new DBManager(context, queryHandler).insertOrUpdateWine((Wine) row);
                } else if (row instanceof Food) {
                    new DBManager(context, queryHandler).insertOrUpdateInran((Food) row);
                } else if (row instanceof TableIngredientGenius) {
                    new DBManager(context, queryHandler).insertOrUpdateGenius((TableIngredientGenius) row);
                } else if (row instanceof RecipesMenu) {
                    new DBManager(context, queryHandler).insertOrUpdateMenu((RecipesMenu) row);
                } else if (row instanceof RecipesMenuCategory) {
                    new DBManager(context, queryHandler).insertOrUpdateMenuCategory((RecipesMenuCategory) row);
                } else if (row instanceof TableSpecial) {
                    new DBManager(context, queryHandler).insertOrUpdateTableSpecial((TableSpecial) row);
                } else if (row instanceof TableSpecialRecipe) {
                    new DBManager(context, queryHandler).insertOrUpdateTableSpecialRecipe((TableSpecialRecipe) row);
                } else if (row instanceof TableIngredientGeniusAlias) {
                    new DBManager(context, queryHandler).insertOrUpdateTableIngredientGeniusAlias((TableIngredientGeniusAlias) row);
                } else if (row instanceof MeasureUnit) {
                    new DBManager(context, queryHandler).insertOrUpdateMeasureUnit((MeasureUnit) row);
                } else if (row instanceof InranMeasureUnit) {
                    new DBManager(context, queryHandler).insertOrUpdateInranMeasureUnit((InranMeasureUnit) row);
                } else {
                    // An unsupported row type is treated as a failed query, so the chain skips it
                    // instead of stalling.
                    queryHandler.onQueryFailed("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown exception is likewise turned into a skip of this row.
                queryHandler.onQueryFailed("");
            }

        }
    }

    /**
     * Checks the stored timestamp before overwriting it. If it still holds the fixed initial
     * value, this is the first completed update, so that is recorded before the last update time
     * is refreshed.
     */
    private void finishUpdate() {
        updateComplete = true;
        if (SettingsManager.getLastUpdateData(context).equalsIgnoreCase("2016-12-01 00:00")) {
            SettingsManager.setIsFirstUpdateDone(context, true);
        }

        SettingsManager.setLastUpdateData(context);
    }

    /**
     * Second asset stage: the same pattern as recipe.json, but for recipe-wine rows and using
     * RicetteVinoDBQueryHandler. If the asset can't be read or parsed, the stage is skipped and
     * the web service is called directly. The wine links flag then stays unset, so the next
     * requestData retries both asset stages.
     */
    private void insertMissingRicetteVino() {
        try {
            AssetManager assetManagerRV = context.getAssets();
            InputStream isRV = assetManagerRV.open("ricette_vino.json");
            int sizeRV = isRV.available();
            byte[] bufferRV = new byte[sizeRV];
            isRV.read(bufferRV);
            isRV.close();

            String jsonRV = new String(bufferRV, "UTF-8");
            final JSONArray jResponseRV = new JSONArray(jsonRV);
            ricetteVinoDBUpdates = 0;
            ricetteVinoDBQueryHandler = new RicetteVinoDBQueryHandler(jResponseRV);
            JSONObject jObjRV = jResponseRV.optJSONObject(0);
            TableRecipeWine objectRV = new TableRecipeWine(jObjRV);
            ricetteVinoDBManager = new DBManager(context, ricetteVinoDBQueryHandler);
            ricetteVinoDBManager.insertOrUpdateRecipeWine(objectRV);
        } catch (Exception e) {
            e.printStackTrace();
            WSManager wsManager = new WSManager(wsHandler);
            wsManager.getData(context);
        }
    }

    private void operationsCompleted() {
    }

    // ##############################################################
    // Db manager
    // ##############################################################

    private class DBQueryHandler extends DBQueryAdapter {
        /**
         * Each completed row write moves the chain to the next row.
         */
        @Override
        public void onDBRowEdit() {
            numDatabaseUpdates++;
            updateDB();
        }

        @Override
        public void onQueryFailed(String queryName) {
            // Failures of these two queries end the chain through operationsCompleted instead of
            // advancing it. Any other failure skips the row just as a success moves past it.
            if (queryName.equals("updateOrderRecipe") || queryName.equals("getRandomRecipes")) {
                operationsCompleted();
            } else {
                numDatabaseUpdates++;
                updateDB();
            }
        }
    }

    /**
     * Walks recipe.json one entry per callback. Reaching the array length, or any failure, sets
     * the recipes flag and hands off to the wine links stage.
     */
    class SpecialRecipesDBQueryHandler extends  DBQueryAdapter {

        JSONArray jResponse;

        public SpecialRecipesDBQueryHandler(JSONArray jResponse) {
            this.jResponse = jResponse;
        }

        @Override
        public void onDBRowEdit() {
            specialRecipesDBUpdates++;

            // After the last entry, for example the 5th of 5, the counter equals the length of 5,
            // so index 5 is never read.
            if (specialRecipesDBUpdates == jResponse.length()) {
                SettingsManager.setMissingRecipesUpdateState(context, true);
                insertMissingRicetteVino();
            } else {
                JSONObject jObj = jResponse.optJSONObject(specialRecipesDBUpdates);
                // optJSONObject gives null for an entry that isn't a JSON object, and in that case
                // no insert is started for it.
                if (jObj != null) {
                    TableRecipe object = new TableRecipe(jObj);
                    DBManager dbMan = new DBManager(context, specialRecipesDBQueryHandler);
                    dbMan.insertOrUpdateRecipe(object);
                }
            }
        }

        @Override
        public void onQueryFailed(String queryName) {
            // A failed write ends this stage early, but it still sets the recipes flag and moves
            // on to the wine links.
            SettingsManager.setMissingRecipesUpdateState(context, true);
            insertMissingRicetteVino();
        }
    }

    /**
     * Performs the same walk over ricette_vino.json with its own counter. At the end, or on any
     * failure, it sets the wine links flag and requests web service data, which is where the asset
     * stages join the main update.
     */
    class RicetteVinoDBQueryHandler extends DBQueryAdapter {

        JSONArray jResponse;

        public RicetteVinoDBQueryHandler(JSONArray jResponse) {
            this.jResponse = jResponse;
        }

        @Override
        public void onDBRowEdit() {
            ricetteVinoDBUpdates++;

            if (ricetteVinoDBUpdates == jResponse.length()) {
                SettingsManager.setMissingRicetteVinoUpdateState(context, true);
                WSManager wsManager = new WSManager(wsHandler);
                wsManager.getData(context);
            } else {
                JSONObject jObj = jResponse.optJSONObject(ricetteVinoDBUpdates);
                TableRecipeWine object = new TableRecipeWine(jObj);
                DBManager dbMan = new DBManager(context, ricetteVinoDBQueryHandler);
                dbMan.insertOrUpdateRecipeWine(object);
            }
        }

        @Override
        public void onQueryFailed(String queryName) {
            // Because this sets the wine links flag, a later requestData in the non-international
            // build no longer clears the recipes flag, so neither asset is replayed.
            SettingsManager.setMissingRicetteVinoUpdateState(context, true);
            WSManager wsManager = new WSManager(wsHandler);
            wsManager.getData(context);
        }
    }

    // ##############################################################
    // WS manager
    // ##############################################################

    private class WSManagerHandler extends WSManagerAdapter {

        @Override
        public void onDataDidLoad(String methodName, ArrayList response) {
            dbList = response;
            numDatabaseUpdates = 0;
            updateDB();
        }

        @Override
        public void onWSError(String methodName, String message) {
            // Only an error for this one method marks the update complete; errors for other
            // methods leave the flag as it is.
            if (methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetData")) {
                updateComplete = true;
            }
        }
    }
}
