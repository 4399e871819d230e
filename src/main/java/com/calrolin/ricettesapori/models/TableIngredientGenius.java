/*
 * Holds one ingredient record read from a JSON object, keeping every column as a string exactly as
 * the JSON supplies it. The JSON constructor copies each field from a fixed key, mostly Italian,
 * and the no-argument constructor leaves every field null so that a caller can fill it through the
 * setters. No value is parsed, validated or trimmed, so a number such as the edible weight stays
 * text until a caller converts it.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableIngredientGenius extends RicetteSaporiObject implements Serializable{

    /**
     * Fixed so that serialized instances stay readable while this value is unchanged; changing it
     * makes earlier serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5287497377011246549L;

    private String id;
    private String foodCode;
    private String ingredient;
    private String onlyCal;
    private String edibleMediumWeightGrams;
    private String season;
    private String season2;
    private String macroCategory;
    private String notes;
    private String published;
    private String lastUpdate;

    /**
     * Constructor.
     */
    public TableIngredientGenius(){

    }

    /**
     * Costruttore ingredient genius by Json Object object.
     *
     * @param jObj the JSON object from where extract ingredient genius information
     */
    public TableIngredientGenius(final JSONObject jObj){
        super();
        // jObj must be non-null. JSON keys are case-sensitive, so "ID" must stay upper case.
        // optString returns an empty string for a missing key, so absent columns become "" here,
        // while the no-argument constructor leaves them null.
        this.id =  jObj.optString("ID");
        this.foodCode =  jObj.optString("Codice_Alimento");
        this.ingredient =  jObj.optString("Ingrediente");
        this.onlyCal =  jObj.optString("SOLO_CALORIE");
        // The key contains spaces and must match the JSON exactly; a mismatch gives an empty
        // string instead of an error.
        this.edibleMediumWeightGrams =  jObj.optString("Peso medio edibile Grammi");
        this.season =  jObj.optString("Stagione");
        // season2 is read from its own key and is never derived from season.
        this.season2 =  jObj.optString("Stagione_2");
        this.macroCategory =  jObj.optString("Macrocategoria");
        this.notes =  jObj.optString("Note");
        this.published =  jObj.optString("published");
        this.lastUpdate =  jObj.optString("last_update");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getOnlyCal() {
        return onlyCal;
    }

    public void setOnlyCal(String onlyCal) {
        this.onlyCal = onlyCal;
    }

    public String getEdibleMediumWeightGrams() {
        return edibleMediumWeightGrams;
    }

    public void setEdibleMediumWeightGrams(String edibleMediumWeightGrams) {
        this.edibleMediumWeightGrams = edibleMediumWeightGrams;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeason2() {
        return season2;
    }

    public void setSeason2(String season2) {
        this.season2 = season2;
    }

    public String getMacroCategory() {
        return macroCategory;
    }

    public void setMacroCategory(String macroCategory) {
        this.macroCategory = macroCategory;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
