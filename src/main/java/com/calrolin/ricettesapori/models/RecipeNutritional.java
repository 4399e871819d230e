/*
 * Holds a recipe's kcal and macronutrient values as floats. From a JSON row, missing or
 * non-numeric values become 0. From five numeric strings, Float.parseFloat converts each one and
 * throws on null or unparsable text. The string constructor leaves id, idRecipe and lastUpdate
 * null.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Nutritional values of a recipe (a row of recipe_info or of its community/personal copies).
 */
public class RecipeNutritional implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String idRecipe;
    private String lastUpdate;
    private float kcal;
    private float proteins;
    private float fats;
    private float carbohydrates;
    private float fibers;

    public RecipeNutritional(JSONObject jObj) {
        this.id = jObj.optString("id");
        this.idRecipe = jObj.optString("id_recipe");
        this.lastUpdate = jObj.optString("last_update");
        // optDouble with a fallback of 0 gives 0 for a missing key or a non-numeric value, while
        // numeric text such as "12.5" is parsed.
        this.kcal = (float) jObj.optDouble("kcal", 0);
        this.proteins = (float) jObj.optDouble("proteine", 0);
        this.fats = (float) jObj.optDouble("lipidi", 0);
        this.carbohydrates = (float) jObj.optDouble("carboidrati", 0);
        this.fibers = (float) jObj.optDouble("fibre", 0);
    }

    public RecipeNutritional(String kcal, String proteins, String fats, String carbohydrates, String fibers) {
        // parseFloat throws NumberFormatException on text such as "" or "12,5" and
        // NullPointerException on null, so the object is built only if all five strings are
        // numbers.
        this.kcal = Float.parseFloat(kcal);
        this.proteins = Float.parseFloat(proteins);
        this.fats = Float.parseFloat(fats);
        this.carbohydrates = Float.parseFloat(carbohydrates);
        this.fibers = Float.parseFloat(fibers);
    }

    public String getId() {
        return id;
    }

    public String getIdRecipe() {
        return idRecipe;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public float getKcal() {
        return kcal;
    }

    public float getProteins() {
        return proteins;
    }

    public float getFats() {
        return fats;
    }

    public float getCarbohydrates() {
        return carbohydrates;
    }

    public float getFibers() {
        return fibers;
    }
}
