/*
 * Builds request parameters for the recipe web service's endpoints, sends each one through a new
 * RESTClientNew, and turns the raw string answers back into model objects for a single listener.
 * Requests go out through executeGETMethod or one of the executePOSTMethod overloads. The client
 * calls back onResponseReceived or onError with the same URL it was given, and that URL is the
 * only key used to pick a parser and a listener method. Results reach the listener through
 * callSuccessCallback or callErrorCallback, which post to the static mainHandler, so
 * createMainHandler must have run before any answer arrives while a listener is set. The
 * byte-array upload path writes the photo to a cache temp file kept in photoToSend, and both
 * answer paths delete that file.
 */
package com.calrolin.ricettesapori.ws;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.models.CommunityWrapper;
import com.calrolin.ricettesapori.models.Food;
import com.calrolin.ricettesapori.models.InranMeasureUnit;
import com.calrolin.ricettesapori.models.Language;
import com.calrolin.ricettesapori.models.MeasureUnit;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipeIngredient;
import com.calrolin.ricettesapori.models.RecipeNutritional;
import com.calrolin.ricettesapori.models.RecipeSend;
import com.calrolin.ricettesapori.models.RecipeStep;
import com.calrolin.ricettesapori.models.RecipesMenu;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;
import com.calrolin.ricettesapori.models.SpecialInEvidence;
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
import com.calrolin.utils.LogUtils;

import it.solladex.ricettesapori.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the RESTClientListener of every client it creates, so all answers for
 * requests made through one instance come back here and go to that instance's listener.
 */
public class WSManager implements RESTClientNew.RESTClientListener{


    /**
     * Every method here is invoked from a Runnable posted to mainHandler, so implementations run
     * on the main looper's thread and may touch views directly.
     */
    public interface WSManagerListener{

        /**
         * Receives the GetSplash body as a string, passed through without any parsing.
         */
        void onSplashDidLoad(String responseMethod, String url);
        /**
         * The list is untyped and mixes table model objects in the fixed order in which
         * onResponseReceived appends them.
         */
        void onDataDidLoad(String responseMethod, ArrayList dataList);
        /**
         * recipeID comes from optInt, so it is 0 when the answer has no usable recipe_id field.
         */
        void onRecipeOfDayDidLoad(String responseMethod , int recipeID);
        /**
         * destImgPath is null when the SendRecipe body is empty; otherwise it is the raw response
         * string, which was only checked to be valid JSON.
         */
        void onRecipeSent(String responseMethod, Object destImgPath);
        /**
         * Shared by GetMyRecipes and GetCommunity; responseMethod is the only way to tell the two
         * answers apart.
         */
        void onRecipesDidLoad(String responseMethod, CommunityWrapper recipesList);
        /**
         * Reached only from an empty deleteRecipe body, and then arg is null.
         */
        void onRecipeDeleted(String responseMethod, Object arg);
        /**
         * Unlike the other success callbacks, no responseMethod is passed, so the endpoint is
         * implied by the method itself.
         */
        void onSpecialsInEvidenceDidLoad(SpecialInEvidence specialInEvidence);
        /**
         * errorMessage is a localized app string picked by result code, never text taken from the
         * server.
         */
        void onWSError(String responseMethod, String errorMessage);
        /**
         * Receives a Language built from the whole GetLanguageForRecipe response object.
         */
        void onLanguagesForRecipeReceived(Language language);
        /**
         * The map holds only the keys whose sections were present and non-empty: recipe,
         * recipe_ingredients, recipe_steps and recipe_info.
         */
        void onRecipeInLanguageReceived(HashMap<String,Object> recipeData);

    }

    /**
     * May be null; every callback method checks it and then drops the result without posting
     * anything.
     */
    private WSManagerListener listener;
    // The photo's temp file, deleted once the upload is answered
    private File photoToSend;
    /**
     * Static, so one main-thread handler is shared by every WSManager instance and outlives them.
     */
    static private Handler mainHandler = null;

    /**
     * Must be called once before any response is delivered, since the callback methods post to
     * mainHandler without a null check.
     */
    static public void createMainHandler( Context context ){
        // Uses the context's main looper, so posted callbacks run on the UI thread whatever thread
        // the REST client answers on.
        mainHandler = new Handler( context.getMainLooper() );
    }

    /**
     * The listener is kept as given and receives every callback for requests started through this
     * instance.
     */
    public WSManager( WSManagerListener listener ){
        this.listener = listener;
    }




    /**
     * Picks the last_update value sent to GetData. On a first install, or once the first update is
     * done, the stored value is sent cut to ten characters. Otherwise a fixed default is logged,
     * saved and sent whole.
     */
    public void getData( Context context ){

        TreeMap< String, Object > getData = new TreeMap< String, Object>();
        getData.put( "lang", context.getString(R.string.lang));
        // Requires the application context to be a RicetteSaporiApplication, or the cast throws.
        if ( ((RicetteSaporiApplication) context.getApplicationContext()).isFirstInstall() ){
            // substring(0,10) needs a stored string of at least ten characters; a value shaped
            // like "yyyy-MM-dd HH:mm" is sent as "yyyy-MM-dd".
            getData.put( "last_update", SettingsManager.getLastUpdateData( context ).substring(0,10) );
        } else if( SettingsManager.getIsFirstUpdateDone( context ) ){
            getData.put( "last_update", SettingsManager.getLastUpdateData( context ).substring(0,10) );
        } else {
            // The log tag is the app name resource, upper-cased.
            Log.d( context.getString(com.baoyz.actionsheet.R.string.app_name).toUpperCase(), "2016-12-01 00:00 data FORCED" );
            // Saving the forced value keeps SettingsManager in step with what was just sent,
            // before the request is made.
            SettingsManager.setLastUpdateData( context, "2016-12-01 00:00" );
            getData.put( "last_update", "2016-12-01 00:00" );
        }
        // Sent as a plain POST; the answer is parsed by the GetData branch of onResponseReceived
        // into a list of table rows.
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetData", getData );

    }

    /**
     * Asks for the recipe of the day at the current moment, sent as whole seconds since the epoch.
     */
    public void getRecipeOfDay(Context context){
        // Integer division drops the milliseconds; for example 12,345 ms becomes 12.
        long utc = new Date().getTime()/1000;
        TreeMap< String, Object> recipeOfDay = new TreeMap< String, Object>();
        recipeOfDay.put( "lang", context.getString(R.string.lang) );
        // TreeMap keeps the parameter keys sorted, so the client receives them in alphabetical
        // order.
        recipeOfDay.put( "date", String.valueOf(utc) );
        executeGETMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay", recipeOfDay );
    }

    /**
     * Sends the player's auid and registration state. onResponseReceived matches SetAuid with
     * contains and then does nothing, so no callback ever follows a success.
     */
    public void setAuid( Context context, BDArenaPlayerData playerData ){
        TreeMap< String, Object > setAuidParams = new TreeMap< String, Object>();
        setAuidParams.put( "lang", context.getString(R.string.lang) );
        setAuidParams.put( "auid", String.valueOf( playerData.getAuid() ) );
        // The boolean is sent as the string "1" or "0".
        setAuidParams.put("registered",playerData.isRegistered()?"1":"0");
        executeGETMethod( "http://ws.cookbook.example/index.php/WsLanguage/SetAuid", setAuidParams );
    }


    /**
     * Collects the recipe fields plus the local player's auid and nickname and uploads them with
     * the recipe's photo bytes as a multipart POST. The answer comes back as onRecipeSent or
     * onWSError.
     */
    public void sendRecipe( Context context, RecipeSend recipe ){
        // Taken from the BDArenaConnector singleton, so a local player must be available before a
        // recipe is sent.
        BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();

        TreeMap<String, Object> params = new TreeMap< String, Object>();
        params.put( "lang", context.getString(R.string.lang));
        params.put( "auid", String.valueOf( playerData.getAuid() ));
        params.put( "difficulty", recipe.getDifficulty() );
        params.put( "nickname", playerData.getNickname() );
        params.put( "head", recipe.getName() );
        params.put( "preptime", recipe.getPrepTime() );
        params.put( "cooktime", recipe.getCookTime() );
        params.put( "tempo", recipe.getTime() );
        params.put( "difficulty", recipe.getDifficulty() );
        params.put( "step", recipe.getStepsDesc() );
        params.put( "nota", recipe.getNote().getDescription() );
        params.put( "ingredient", recipe.getIngredientsDesc() );
        params.put( "vini", recipe.getWinesDesc() );
        params.put( "dose", recipe.getNumPersons() );
        params.put( "platform", "1" );
        // Goes through the byte-array overload, which first writes the photo to a temp file; the
        // file part is named "image" and typed as PHOTO_TYPE by its ordinal.
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/SendRecipe", params,recipe.getBitmapdata(), "image", WSConfig.Type.PHOTO_TYPE.ordinal() );

    }

    /**
     * Uses the stored marker of the last personal-recipe update, so the server can limit the
     * answer to changes since then.
     */
    public void getMyRecipes( Context context ){

        BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();

        TreeMap< String, Object > getMyRecipes = new TreeMap< String, Object >();
        getMyRecipes.put( "auid", String.valueOf( playerData.getAuid() ) );
        getMyRecipes.put( "lang", context.getString(R.string.lang) );
        // The stored value is sent as-is, without the ten-character cut that getData applies.
        getMyRecipes.put( "last_update", SettingsManager.getLastUpdateRecipesMy(context) );
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes", getMyRecipes );

    }

    /**
     * Same request as the single-argument form, but the caller chooses last_update, for example to
     * fetch from a different point than the stored marker.
     */
    public void getMyRecipes( Context context, String lastUpdate ){

        BDArenaPlayerData playerData = BDArenaConnector.getInstance().getLocalPlayerData();

        TreeMap< String, Object > getMyRecipes = new TreeMap< String, Object >();
        getMyRecipes.put( "auid", String.valueOf( playerData.getAuid() ) );
        getMyRecipes.put( "lang", context.getString(R.string.lang) );
        getMyRecipes.put( "last_update", lastUpdate );
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes", getMyRecipes );

    }


    /**
     * Both this and getMyRecipes are answered through onRecipesDidLoad with a CommunityWrapper.
     */
    public void getCommunityRecipes( Context context ){

        TreeMap< String, Object> getCommunityParams = new TreeMap< String, Object>();
        getCommunityParams.put( "lang", context.getString(R.string.lang) );
        // Uses the community-specific marker, kept apart from the personal-recipe one.
        getCommunityParams.put( "last_update", SettingsManager.getLastUpdateRecipesCommunity(context) );
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetCommunity", getCommunityParams );

    }

    /**
     * Takes the language code directly instead of reading it from a Context.
     */
    public void getSplashBG( String lang ){

        TreeMap<String, Object> getSplashBGParams = new TreeMap<String, Object>();
        getSplashBGParams.put( "lang", lang );
        executePOSTMethod( "http://ws.cookbook.example/index.php/WsLanguage/GetSplash", getSplashBGParams );

    }

    /**
     * Identifies the recipe by its own auid and id, not by the local player's auid.
     */
    public void deletePersonalRecipe(Context context, Recipe recipe) {

        TreeMap<String, Object> deletePersonalParams = new TreeMap< String, Object >();
        // Both values are turned into strings so every parameter value sent is a String.
        deletePersonalParams.put( "auid", String.valueOf(recipe.getAuid()) );
        deletePersonalParams.put( "recipe_id", String.valueOf(recipe.getId()) );
        executeGETMethod("http://ws.cookbook.example/index.php/WsLanguage/deleteRecipe",deletePersonalParams);

    }

    /**
     * Answered through onSpecialsInEvidenceDidLoad with a SpecialInEvidence built from the whole
     * response.
     */
    public void getSpecialsInEvidence(Context context){
        TreeMap<String, Object> getSpecialsInEvidenceParams = new TreeMap<String, Object>();
        getSpecialsInEvidenceParams.put( "lang",context.getString(R.string.lang));
        executeGETMethod("http://ws.cookbook.example/index.php/WsLanguage/GetSpecialEvidenza",getSpecialsInEvidenceParams);
    }

    /**
     * The caller passes both the current language and the recipe's internal id; the answer becomes
     * a Language.
     */
    public void getLanguagesForRecipe(String currentLang, String internalID){
        TreeMap<String,Object> getLangugagesParams =  new TreeMap<String, Object>();
        getLangugagesParams.put("lang",currentLang);
        getLangugagesParams.put("internal_id",internalID);
        executeGETMethod("http://ws.cookbook.example/index.php/WsLanguage/GetLanguageForRecipe",getLangugagesParams);
    }

    /**
     * lang here is the wanted language, not the app's own, so the answer holds the recipe in that
     * language.
     */
    public void getRecipeInLanguage(String desiredLang, String internalID){
        TreeMap<String,Object> getRecipeInLanguageParams =  new TreeMap<String, Object>();
        getRecipeInLanguageParams.put("lang",desiredLang);
        getRecipeInLanguageParams.put("internal_id",internalID);
        executeGETMethod("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeInLanguage",getRecipeInLanguageParams);
    }


    /**
     * A new client per request, so requests run independently and each reports back here with its
     * own URL.
     */
    protected void executeGETMethod(String wsMethod, Map<String, Object> params){

        // The three-argument executeMethod is the one used for every GET request in this class.
        RESTClientNew httpThread = new RESTClientNew();
        httpThread.executeMethod(this, wsMethod, params);

    }

    /**
     * Same client call with an empty fourth argument and "POST" as the verb.
     */
    protected void executePOSTMethod(String wsMethod, Map<String, Object> params){

        RESTClientNew httpThread = new RESTClientNew();
        // The answer arrives at onResponseReceived with wsMethod as methodName, which picks the
        // parsing branch.
        httpThread.executeMethod(this, wsMethod, params, "", "POST");

    }

    /**
     * Sends an existing file as-is; photoToSend is left untouched, so onResponseReceived and
     * onError do not delete this file.
     */
    protected void executePOSTMethod(String wsMethod, Map<String, Object> params, File photoData, String photoName, int type){

        RESTClientNew httpThread = new RESTClientNew();
        httpThread.executePostMultipartMethod(this, wsMethod, params, photoData, photoName, type);

    }

    /**
     * Used by sendRecipe. Writes the bytes to a fresh cache file, stores it in photoToSend and
     * uploads it; the file is removed when the answer or the error arrives.
     */
    protected void executePOSTMethod(String wsMethod, Map<String, Object> params, byte[] photoData, String photoName, int type){

        //create a temp file to send as a parameter
        photoToSend  = null;
        try {
            // createTempFile gives a unique name in the app cache directory, so two uploads never
            // share a file name.
            photoToSend = File.createTempFile("temp", ".jpeg", RicetteSaporiApplication.getApplication().getCacheDir());
            photoToSend.createNewFile();

            //Write the bytes in file
            FileOutputStream fos;
            fos = new FileOutputStream(photoToSend);
            // With null bytes the file stays empty and is still uploaded.
            if (photoData != null)
                fos.write(photoData);
            fos.close();

        } catch (IOException e) {
            // A write failure is only printed; the upload below still runs with whatever
            // photoToSend holds, which is null if the temp file could not be created.
            e.printStackTrace();
        }

        // Runs even after an IOException, so the caller still gets an answer or error callback.
        RESTClientNew httpThread = new RESTClientNew();
        httpThread.executePostMultipartMethod(this, wsMethod, params, photoToSend, photoName, type);

    }

    /**
     * Chosen by overload resolution for every call whose argument is not statically a HashMap,
     * including null JSONObject values and boxed ints. It dispatches by URL on the main thread; a
     * URL with no branch here posts a Runnable that does nothing.
     */
    private void callSuccessCallback(final String methodName, final Object response) {

        // The check happens before posting, so no Runnable is queued while the listener is null.
        if( listener != null ){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Matched with equals, so the URL must be exactly the one the request used.
                    if( methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetSplash") ){
                        listener.onSplashDidLoad( methodName, response.toString() );
                    } else if( methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetData") ){
                        // Requires response to be an ArrayList; only the GetData branch of
                        // onResponseReceived sends one.
                        listener.onDataDidLoad( methodName, (ArrayList) response );
                    }else if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay")){
                        // Unboxes the Integer that autoboxing produced from the int recipeID in
                        // onResponseReceived.
                        listener.onRecipeOfDayDidLoad(methodName,(Integer)response);
                    }else if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/SendRecipe")){
                        listener.onRecipeSent( methodName, response );
                    }else if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes") || methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetCommunity")){
                        // The cast expects a CommunityWrapper, which the GetMyRecipes and
                        // GetCommunity branch builds.
                        listener.onRecipesDidLoad( methodName, (CommunityWrapper) response );
                    } else if ( methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/deleteRecipe" ) ){
                        listener.onRecipeDeleted(methodName,response);
                    }else if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetLanguageForRecipe")){
                        listener.onLanguagesForRecipeReceived((Language) response);
                    }else if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetSpecialEvidenza")){
                        listener.onSpecialsInEvidenceDidLoad((SpecialInEvidence) response);
                    }

                }
            });
        }

    }

    /**
     * Picked at compile time only when the argument's static type is HashMap<String,Object>, which
     * in this class means the GetRecipeInLanguage result map.
     */
    private void callSuccessCallback(final String methodName, final HashMap<String,Object> response) {

        if( listener != null ){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Any other URL reaching this overload posts a Runnable that does nothing.
                    if(methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeInLanguage")){
                        listener.onRecipeInLanguageReceived(response);
                    }

                }
            });
        }

    }

    /**
     * Turns a result code into one of two localized messages, posted to the listener on the main
     * thread along with the endpoint URL.
     */
    private void callErrorCallback(final String methodName, final int resultCode) {

        if( listener != null ){
            mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 500 gets its own message; every other code, including a 200 whose
                        // body failed to parse, gets the generic one.
                        if (resultCode == 500) {
                            listener.onWSError(methodName, RicetteSaporiApplication.getApplication().getString(R.string.ws_error_500));
                        } else {
                            listener.onWSError(methodName, RicetteSaporiApplication.getApplication().getString(R.string.ws_error_generic));
                        }
                    }
                });
            }
    }





    /**
     * Cleans up the upload file, gives empty bodies for SendRecipe and deleteRecipe a null
     * success, then branches by URL. GetSplash is forwarded raw, SetAuid ignored, GetRecipeOfDay
     * read for recipe_id, and every other URL parsed as JSON with failures turned into error
     * callbacks.
     */
    @Override
    public void onResponseReceived(String methodName, int responseCode, Object response) {

        // Deletes whatever photoToSend currently holds, whichever request this answer belongs to.
        if (photoToSend != null)
            photoToSend.delete();


        // Assumes the response is a String. Empty bodies count as success only for SendRecipe and
        // deleteRecipe; for other URLs they fall through, where JSON parsing of an empty string
        // throws and the code reports an error.
        if ( ((String) response).isEmpty() ){

            // Declared as JSONObject but left null, so the Object overload of callSuccessCallback
            // is used and the listener receives null.
            JSONObject successResponse = null;

            if( methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/SendRecipe" ) ){

                // Returns early so the empty body is never handed to the JSON parser below.
                callSuccessCallback( methodName, successResponse );
                return;

            }
            else if( methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/deleteRecipe" ) ){

                callSuccessCallback( methodName, successResponse );
                return;

            }

        }

        // Splash answers are not parsed, so any body, including an empty one, is forwarded as
        // text.
        if( methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/GetSplash") ){
            callSuccessCallback( methodName, response );
        } else if( methodName.contains("http://ws.cookbook.example/index.php/WsLanguage/SetAuid" ) ){
            //do nothing
        } else if( methodName.contains("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeOfDay") ){
            // A GetRecipeOfDay body that is not valid JSON is swallowed here, so the listener gets
            // neither a success nor an error.
            try{
                String jsonResponse = (String) response;
                JSONObject jsonData = new JSONObject(jsonResponse);
                // optInt returns 0 when recipe_id is missing or cannot be read as a number, and 0
                // is then delivered as the recipe id.
                int recipeID = jsonData.optInt("recipe_id");
                // The int is autoboxed to Integer and so goes through the Object overload.
                callSuccessCallback(methodName, recipeID);
            } catch (Exception e){
                //do nothing
            }

        } else{
            try{
                // Throws on a body that is not a JSON object; the catch at the end turns that into
                // an error callback with the original response code.
                JSONObject jsonResponse = new JSONObject((String) response);

                // Logs the whole raw body before any branch runs.
                LogUtils.logDebug("WSManager", "WS response:\n" + response);

                // Turns each known section of the GetData answer into its table model and appends
                // them to one list in a fixed order: recipes, ingredients, recipe-wine links,
                // steps, ingredient calories, boxes, info, seasons, tipologies, menu categories,
                // menus, wines, inran foods, genius ingredients, specials, special recipes, genius
                // aliases, measure units, inran measure units.
                if( methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/GetData" ) ){

                    // Raw ArrayList, since it holds many unrelated model types; with every section
                    // absent it stays empty and is still delivered.
                    ArrayList dbList = new ArrayList();

                    // optJSONArray yields null when a key is missing or is not an array, so that
                    // section is simply skipped.
                    JSONArray recipesArray = jsonResponse.optJSONArray( "recipe" );
                    JSONArray ingredientsArray = jsonResponse.optJSONArray( "ingredient" );
                    JSONArray recipeWineArray = jsonResponse.optJSONArray( "ricette_vino" );
                    JSONArray stepArray = jsonResponse.optJSONArray( "step" );
                    JSONArray ingredientCaloriesArray = jsonResponse.optJSONArray( "recipe_ingredienti_calorie" );
                    JSONArray recipeBoxArray = jsonResponse.optJSONArray( "recipe_box" );
                    JSONArray recipeInfoArray = jsonResponse.optJSONArray( "recipe_info" );
                    JSONArray recipeSeasonArray = jsonResponse.optJSONArray( "recipe_season" );
                    JSONArray recipeTipologyArray = jsonResponse.optJSONArray( "recipe_tipology" );
                    JSONArray menuCategoriesArray = jsonResponse.optJSONArray( "menuCategory" );
                    JSONArray specialArray = jsonResponse.optJSONArray( "special" );
                    JSONArray specialRecipeArray = jsonResponse.optJSONArray( "special_recipe" );
                    JSONArray menuArray = jsonResponse.optJSONArray( "menu" );
                    JSONArray winesArray = jsonResponse.optJSONArray( "vini" );
                    JSONArray inranArray = jsonResponse.optJSONArray( "inran" );
                    JSONArray ingredientsGeniusArray = jsonResponse.optJSONArray( "ingredienti_genio_frigorifero" );
                    JSONArray ingredientsGeniusAliasArray = jsonResponse.optJSONArray( "ingredienti_genio_frigorifero_alias" );
                    JSONArray measureUnitsArray = jsonResponse.optJSONArray("unita");

                    JSONArray inranMeasureUnitsArray = jsonResponse.optJSONArray( "unita4inran" );



                    // For example, a recipe array of three elements where the second is not an
                    // object adds two TableRecipe rows.
                    if( recipesArray != null ){
                        for (int i = 0; i < recipesArray.length(); i++) {
                            // optJSONObject returns null for non-object elements, and those are
                            // skipped rather than failing the whole answer.
                            JSONObject jObj = recipesArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipe( jObj ) );
                            }
                        }
                    }

                    if( ingredientsArray != null ){
                        for (int i = 0; i < ingredientsArray.length(); i++) {
                            JSONObject jObj = ingredientsArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableIngredient( jObj ) );
                            }
                        }
                    }

                    if( recipeWineArray != null ){
                        for (int i = 0; i < recipeWineArray.length(); i++) {
                            JSONObject jObj = recipeWineArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeWine( jObj ) );
                            }
                        }
                    }

                    if( stepArray != null ){
                        for (int i = 0; i < stepArray.length(); i++) {
                            JSONObject jObj = stepArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableStep( jObj ) );
                            }
                        }
                    }

                    if( ingredientCaloriesArray != null ){
                        for (int i = 0; i < ingredientCaloriesArray.length(); i++) {
                            JSONObject jObj = ingredientCaloriesArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeIngredientCalories( jObj ) );
                            }
                        }
                    }

                    if( recipeBoxArray != null ){
                        for (int i = 0; i < recipeBoxArray.length(); i++) {
                            JSONObject jObj = recipeBoxArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeBox( jObj ) );
                            }
                        }
                    }

                    if( recipeInfoArray != null ){
                        for (int i = 0; i < recipeInfoArray.length(); i++) {
                            JSONObject jObj = recipeInfoArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeInfo( jObj ) );
                            }
                        }
                    }

                    if( recipeSeasonArray != null ){
                        for (int i = 0; i < recipeSeasonArray.length(); i++) {
                            JSONObject jObj = recipeSeasonArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeSeason( jObj ) );
                            }
                        }
                    }

                    if( recipeTipologyArray != null ){
                        for (int i = 0; i < recipeTipologyArray.length(); i++) {
                            JSONObject jObj = recipeTipologyArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableRecipeTipology( jObj ) );
                            }
                        }
                    }

                    if( menuCategoriesArray != null ){
                        for (int i = 0; i < menuCategoriesArray.length(); i++) {
                            JSONObject jObj = menuCategoriesArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new RecipesMenuCategory( jObj ) );
                            }
                        }
                    }

                    if( menuArray != null ){
                        for (int i = 0; i < menuArray.length(); i++) {
                            JSONObject jObj = menuArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new RecipesMenu( jObj ) );
                            }
                        }
                    }

                    if( winesArray != null ){
                        for (int i = 0; i < winesArray.length(); i++) {
                            JSONObject jObj = winesArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new Wine( jObj ) );
                            }
                        }
                    }

                    if( inranArray != null ){
                        for (int i = 0; i < inranArray.length(); i++) {
                            JSONObject jObj = inranArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new Food( jObj ) );
                            }
                        }
                    }

                    if( ingredientsGeniusArray != null ){
                        for (int i = 0; i < ingredientsGeniusArray.length(); i++) {
                            JSONObject jObj = ingredientsGeniusArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableIngredientGenius( jObj ) );
                            }
                        }
                    }

                    if( specialArray != null ){
                        for (int i = 0; i < specialArray.length(); i++) {
                            JSONObject jObj = specialArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableSpecial( jObj ) );
                            }
                        }
                    }

                    if( specialRecipeArray != null ){
                        for (int i = 0; i < specialRecipeArray.length(); i++) {
                            JSONObject jObj = specialRecipeArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableSpecialRecipe( jObj ) );
                            }
                        }
                    }

                    if( ingredientsGeniusAliasArray != null ){
                        for (int i = 0; i < ingredientsGeniusAliasArray.length(); i++) {
                            JSONObject jObj = ingredientsGeniusAliasArray.optJSONObject(i);
                            if( jObj != null ){
                                dbList.add( new TableIngredientGeniusAlias( jObj ) );
                            }
                        }
                    }

                    // The two measure-unit sections skip the per-element null check used above, so
                    // each element's optJSONObject result, null included, goes straight to the
                    // constructor.
                    if( measureUnitsArray != null && measureUnitsArray.length()>0){

                        for (int i = 0; i < measureUnitsArray.length(); i++) {
                            MeasureUnit measureUnit = new MeasureUnit( measureUnitsArray.optJSONObject(i) );
                            dbList.add(measureUnit);
                        }
                    }

                    if( inranMeasureUnitsArray != null && inranMeasureUnitsArray.length()>0){

                        for (int i = 0; i < inranMeasureUnitsArray.length(); i++) {
                            InranMeasureUnit inranMeasureUnit = new InranMeasureUnit( inranMeasureUnitsArray.optJSONObject(i) );
                            dbList.add(inranMeasureUnit);
                        }
                    }


                    // Delivered through the Object overload, where the GetData branch casts it
                    // back to ArrayList.
                    callSuccessCallback( methodName, dbList );

                } else if( methodName.equals("http://ws.cookbook.example/index.php/WsLanguage/SendRecipe") ){
                    // The body has already passed JSON parsing above, yet the listener receives
                    // the raw string, not the parsed object.
                    callSuccessCallback( methodName, response );
                } else if( methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/GetMyRecipes" ) || methodName.equals( "http://ws.cookbook.example/index.php/WsLanguage/GetCommunity" ) ){

                    // Each of the four community sections becomes its own typed list; a missing
                    // section or non-object entries simply leave a list shorter or empty.
                    JSONArray communityRecipesJArray = jsonResponse.optJSONArray( "community_recipe" );
                    ArrayList<Recipe> recipesList = new ArrayList<>();
                    if( communityRecipesJArray != null ){
                        for( int i = 0; i < communityRecipesJArray.length(); i++ ){
                            JSONObject jObj = communityRecipesJArray.optJSONObject(i);
                            if( jObj != null ){
                                Recipe recipe = new Recipe( jObj );
                                recipesList.add( recipe );
                            }
                        }
                    }


                    JSONArray communityIngredientsJArray = jsonResponse.optJSONArray( "community_ingredient" );
                    ArrayList<RecipeIngredient> ingredientsList = new ArrayList<>();
                    if( communityIngredientsJArray != null ){
                        for( int i = 0; i < communityIngredientsJArray.length(); i++ ){
                            JSONObject jObj = communityIngredientsJArray.optJSONObject(i);
                            if( jObj != null ){
                                RecipeIngredient ingredient = new RecipeIngredient( jObj );
                                ingredientsList.add( ingredient );
                            }
                        }
                    }


                    JSONArray communityWinesJArray = jsonResponse.optJSONArray( "community_vini" );
                    ArrayList<Wine> winesList = new ArrayList<>();
                    if( communityWinesJArray != null ){
                        for( int i = 0; i < communityWinesJArray.length(); i++ ){
                            JSONObject jObj = communityWinesJArray.optJSONObject(i);
                            if( jObj != null ){
                                Wine wine = new Wine( jObj );
                                winesList.add( wine );
                            }
                        }
                    }


                    ArrayList<RecipeNutritional> infoList = new ArrayList<>();
                    JSONArray communityInfoJArray = jsonResponse.optJSONArray( "community_info" );
                    if( communityInfoJArray != null ){
                        for(int i = 0; i<communityInfoJArray.length(); i++){
                            JSONObject jObj = communityInfoJArray.optJSONObject(i);
                            if(jObj != null){
                                RecipeNutritional info = new RecipeNutritional(jObj);
                                infoList.add(info);
                            }
                        }
                    }




                    // The wrapper is built even when all four lists are empty, so an answer of {}
                    // still reaches onRecipesDidLoad.
                    CommunityWrapper communityWrapper = new CommunityWrapper( recipesList, ingredientsList, winesList, infoList );

                    callSuccessCallback(methodName, communityWrapper);


                } else if ( methodName.equalsIgnoreCase("http://ws.cookbook.example/index.php/WsLanguage/GetLanguageForRecipe")) {

                    if(jsonResponse!=null){
                        // Built from the whole response object; this branch and the two below
                        // match the URL with equalsIgnoreCase.
                        Language language = new Language(jsonResponse);
                        if(language!=null){
                            callSuccessCallback(methodName, language);
                        } else{
                            callErrorCallback( methodName, responseCode );
                        }
                    } else{
                        callErrorCallback( methodName, responseCode );
                    }
                } else if(methodName.equalsIgnoreCase("http://ws.cookbook.example/index.php/WsLanguage/GetRecipeInLanguage")){
                    if (jsonResponse != null){
                        HashMap<String,Object> toReturn =  new HashMap<>();
                        // Only the first element of the recipe array is used; any further elements
                        // are ignored.
                        JSONArray recipeJArray = jsonResponse.optJSONArray("recipe");
                        // The length check keeps optJSONObject(0) from being called on an empty
                        // array.
                        if(recipeJArray!=null&&recipeJArray.length()>0){
                            Recipe recipe = new Recipe(recipeJArray.optJSONObject(0));
                            if(recipe!=null){
                                toReturn.put("recipe",recipe);
                            }
                        }
                        // Ingredients are stored under recipe_ingredients only when at least one
                        // element was an object; for example, an answer with a recipe and two
                        // steps gives a map holding just recipe and recipe_steps.
                        JSONArray ingredientsJArray = jsonResponse.optJSONArray("ingredient");
                        if(ingredientsJArray!=null && ingredientsJArray.length()>0){
                            ArrayList<RecipeIngredient> recipeIngredientArrayList = new ArrayList<>();
                            for(int i=0; i<ingredientsJArray.length();i++){
                                if(ingredientsJArray.optJSONObject(i)!=null){
                                    recipeIngredientArrayList.add(new RecipeIngredient(ingredientsJArray.optJSONObject(i)));
                                }
                            }
                            if(!recipeIngredientArrayList.isEmpty()){
                                toReturn.put("recipe_ingredients",recipeIngredientArrayList);
                            }
                        }

                        // Steps follow the same rule and become RecipeStep objects under
                        // recipe_steps.
                        JSONArray stepsJArray = jsonResponse.optJSONArray("step");
                        if(stepsJArray!=null && stepsJArray.length()>0){
                            ArrayList<RecipeStep> recipeStepArrayList = new ArrayList<>();
                            for(int i=0; i<stepsJArray.length();i++){
                                if(stepsJArray.optJSONObject(i)!=null){
                                    recipeStepArrayList.add(new RecipeStep(stepsJArray.optJSONObject(i)));
                                }
                            }
                            if(!recipeStepArrayList.isEmpty()){
                                toReturn.put("recipe_steps",recipeStepArrayList);
                            }
                        }

                        // Nutritional info is read from the recipe_info key and stored under the
                        // same key name.
                        JSONArray infoJArray = jsonResponse.optJSONArray("recipe_info");
                        if(infoJArray!=null && infoJArray.length()>0){
                            ArrayList<RecipeNutritional> recipeInfoArrayList = new ArrayList<>();
                            for(int i=0; i<infoJArray.length();i++){
                                if(infoJArray.optJSONObject(i)!=null){
                                    recipeInfoArrayList.add(new RecipeNutritional(infoJArray.optJSONObject(i)));
                                }
                            }
                            if(!recipeInfoArrayList.isEmpty()){
                                toReturn.put("recipe_info",recipeInfoArrayList);
                            }
                        }

                        // An answer with none of the four sections yields an empty map, and that
                        // is reported as an error instead of a success.
                        if(!toReturn.isEmpty()){
                            callSuccessCallback(methodName, toReturn);
                        } else {
                            // Passes the HTTP code received, so a 200 with no usable sections
                            // shows the generic error message.
                            callErrorCallback(methodName,responseCode);
                        }

                    } else{
                        callErrorCallback( methodName, responseCode );
                    }

                } else if(methodName.equalsIgnoreCase("http://ws.cookbook.example/index.php/WsLanguage/GetSpecialEvidenza")){
                    // SpecialInEvidence is built from the whole response object, like Language
                    // above.
                    if(jsonResponse!=null){
                        SpecialInEvidence specialInEvidence = new SpecialInEvidence(jsonResponse);
                        if(specialInEvidence!=null){
                            callSuccessCallback(methodName,specialInEvidence);
                        } else {
                            callErrorCallback( methodName, responseCode );
                        }
                    } else{
                        callErrorCallback( methodName, responseCode );
                    }
                }
            }catch (Exception e) {
                // Catches JSON errors and any exception from the model constructors, so one bad
                // section fails the whole answer with an error callback.
                callErrorCallback(methodName, responseCode);
            }

        }



    }

    /**
     * Called by the client when a request fails; errorMessage is ignored and the message is picked
     * from responseCode alone.
     */
    @Override
    public void onError(String methodName, int responseCode, String errorMessage) {

        // The temp upload file is removed on failure as well, so a failed upload does not leave it
        // in the cache.
        if (photoToSend != null)
            photoToSend.delete();

        // The listener receives the endpoint URL so it can tell which request failed.
        callErrorCallback( methodName, responseCode );

    }

}
