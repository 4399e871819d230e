package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class which extends {@link RicetteSaporiObject} representing recipes menu table object.
 *
 */
public class RecipesMenu extends RicetteSaporiObject implements Serializable {


    private static final long serialVersionUID = 7171960475154639208L;


    //Attributes
    private String  id;
    private String  appetizerId;
    private String  starterId;
    private String  mainCourseId;
    private String  sideDishId;
    private String  dessertId;
    private String  snackId;
    private ArrayList<Recipe>   recipesList;
    /**
     * toJson serializes these fields with Gson under their field names. Renaming any field,
     * including these upper-case ones, changes the JSON keys that are produced.
     */
    private String 	CATEGORIA;
    private String 	SOTTOCATEGORIA;
    private String	published;
    private String   last_update;

    /**
     * Only this constructor creates recipesList. The other constructors leave it null until
     * setRecipesList is called.
     */
    public RecipesMenu() {
        this.recipesList = new ArrayList<Recipe>();
    }


    /**
     * Constructor with JSON.
     */
    public RecipesMenu(JSONObject jObj) {
        // optString gives "" for absent keys, so missing ids become empty strings rather than
        // null. snackId is not read from JSON and stays null, as does recipesList.
        this.id             = jObj.optString("ID");
        this.appetizerId    = jObj.optString("ID_ANTIPASTO");
        this.starterId      = jObj.optString("ID_PRIMO");
        this.mainCourseId   = jObj.optString("ID_SECONDO");
        this.sideDishId     = jObj.optString("ID_CONTORNO");
        this.dessertId      = jObj.optString("ID_DOLCE");
        this.CATEGORIA		= jObj.optString("CATEGORIA");
        this.setSOTTOCATEGORIA(jObj.optString("SOTTOCATEGORIA"));
        this.published		= jObj.optString("published");
        this.last_update		= jObj.optString("last_update");
    }

    /**
     * Public constructor.
     */
    public RecipesMenu(   String id,
                          String appetizerId,
                          String starterId,
                          String mainCourseId,
                          String sideDishId,
                          String dessertId) {

        // This constructor leaves snackId, CATEGORIA, SOTTOCATEGORIA, published and last_update
        // null.
        this.id             = id;
        this.appetizerId    = appetizerId;
        this.starterId      = starterId;
        this.mainCourseId   = mainCourseId;
        this.sideDishId     = sideDishId;
        this.dessertId      = dessertId;
    }

    /**
     * Public constructor.
     */
    public RecipesMenu(   String id,
                          String appetizerId,
                          String starterId,
                          String mainCourseId,
                          String sideDishId,
                          String dessertId,
                          String pizzeId) {

        this.id             = id;
        this.appetizerId    = appetizerId;
        this.starterId      = starterId;
        this.mainCourseId   = mainCourseId;
        this.sideDishId     = sideDishId;
        this.dessertId      = dessertId;
        // The seventh argument is stored as snackId. Apart from that, this constructor matches the
        // six-argument one.
        this.snackId = pizzeId;
    }

    /**
     * @return the menu id.
     */
    public String getId() {
        return id;
    }
    /**
     * @param id the id to set.
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * @return the appetizerId.
     */
    public String getAppetizerId() {
        return appetizerId;
    }
    /**
     * @param appetizerId the appetizerId to set.
     */
    public void setAppetizerId(String appetizerId) {
        this.appetizerId = appetizerId;
    }
    /**
     * @return the starterId.
     */
    public String getStarterId() {
        return starterId;
    }
    /**
     * @param starterId the starterId to set.
     */
    public void setStarterId(String starterId) {
        this.starterId = starterId;
    }
    /**
     * @return the mainCourseId.
     */
    public String getMainCourseId() {
        return mainCourseId;
    }
    /**
     * @param mainCourseId the mainCourseId to set.
     */
    public void setMainCourseId(String mainCourseId) {
        this.mainCourseId = mainCourseId;
    }
    /**
     * @return the sideDishId.
     */
    public String getSideDishId() {
        return sideDishId;
    }
    /**
     * @param sideDishId the sideDishId to set.
     */
    public void setSideDishId(String sideDishId) {
        this.sideDishId = sideDishId;
    }

    public String getSnackId() {
        return this.snackId;
    }

    /**
     * @param pizzeId the snackId to set.
     */
    public void setSnackId(String pizzeId) {
        this.snackId = pizzeId;
    }


    /**
     * @return the dessertId.
     */
    public String getDessertId() {
        return dessertId;
    }
    /**
     * @param dessertId the dessertId to set.
     */
    public void setDessertId(String dessertId) {
        this.dessertId = dessertId;
    }
    /**
     * @return the recipesList.
     */
    public ArrayList<Recipe> getRecipesList() {
        // Returns the list itself, so changes made by the caller show up in this menu.
        return recipesList;
    }
    /**
     * @param recipesList the recipesList to set.
     */
    public void setRecipesList(ArrayList<Recipe> recipesList) {
        this.recipesList = recipesList;
    }
    /**
     * @return the cATEGORIA.
     */
    public String getCATEGORIA() {
        return CATEGORIA;
    }
    /**
     * @param cATEGORIA the cATEGORIA to set.
     */
    public void setCATEGORIA(String cATEGORIA) {
        CATEGORIA = cATEGORIA;
    }
    /**
     * @return the sOTTOCATEGORIA.
     */
    public String getSOTTOCATEGORIA() {
        return SOTTOCATEGORIA;
    }
    /**
     * @param sOTTOCATEGORIA the sOTTOCATEGORIA to set.
     */
    public void setSOTTOCATEGORIA(String sOTTOCATEGORIA) {
        SOTTOCATEGORIA = sOTTOCATEGORIA;
    }

    /**
     * @return the published.
     */
    public String getPublished() {
        return published;
    }
    /**
     * @param published the published to set.
     */
    public void setPublished(String published) {
        this.published = published;
    }

    /**
     * @return the last_update.
     */
    public String getLast_update() {
        return last_update;
    }
    /**
     * @param last_update the last_update to set.
     */
    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

}
