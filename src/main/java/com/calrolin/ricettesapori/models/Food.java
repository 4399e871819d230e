/*
 * Holds one food's nutritional values, all kept as strings, so callers parse any number they need.
 * It is built either from a JSON row keyed by column names or from only id, food code, kcal and
 * description. With the JSON constructor, a missing key becomes an empty string. With the short
 * constructor, every field it does not set stays null.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A food of the INRAN table (nutritional values per 100 g).
 */
public class Food extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id holds the ID column, which is separate from foodCode.
     */
    private String id;
    private String category;
    private String foodCode;
    private String description;
    private String ediblePortion;
    private String water;
    private String protein;
    private String lipids;
    private String carbohydrates;
    private String starches;
    private String solubleSugars;
    private String totalFiber;
    private String kcal;
    private String kj;
    private String sodium;
    private String potassium;
    private String iron;
    private String calcium;
    private String phosphorus;
    private String thiamine;
    private String riboflavin;
    private String niacin;
    private String vitA;
    private String vitC;
    private String vitE;
    private String source;
    private String published;
    private String lastUpdate;
    private String kcalsPerCent;

    /**
     * Reads an inran row; the keys are the column names.
     */
    public Food(JSONObject jObj) {
        // optString returns an empty string for a missing key, so no field from this constructor
        // is null. A JSON null value comes back as the text "null".
        this.id = jObj.optString("ID");
        this.category = jObj.optString("CATEGORIA");
        this.foodCode = jObj.optString("Codice_Alimento");
        this.description = jObj.optString("Descrizione");
        this.ediblePortion = jObj.optString("Parte edibile");
        this.water = jObj.optString("Acqua");
        this.protein = jObj.optString("Proteine");
        this.lipids = jObj.optString("Lipidi");
        this.carbohydrates = jObj.optString("Carboidrati");
        this.starches = jObj.optString("Amido");
        this.solubleSugars = jObj.optString("Zuccheri_solubili");
        this.totalFiber = jObj.optString("Fibra_totale");
        this.kcal = jObj.optString("Kcal");
        this.kj = jObj.optString("KJ");
        this.sodium = jObj.optString("Sodio");
        this.potassium = jObj.optString("Potassio");
        this.iron = jObj.optString("Ferro");
        this.calcium = jObj.optString("Calcio");
        this.phosphorus = jObj.optString("Fosforo");
        this.thiamine = jObj.optString("Tiamina");
        this.riboflavin = jObj.optString("Riboflavina");
        this.niacin = jObj.optString("Niacina");
        this.vitA = jObj.optString("Vit_A_ret_eq");
        this.vitC = jObj.optString("Vit_C");
        this.vitE = jObj.optString("Vit_E");
        this.source = jObj.optString("FONTE");
        this.published = jObj.optString("published");
        this.lastUpdate = jObj.optString("last_update");
        // kcalsPerCent copies kcal, so getKcal and getKcalsPerCent return the same string
        // whichever constructor built the object.
        this.kcalsPerCent = kcal;
    }

    /**
     * Builds a food known only by id, code, kcal and description. Category, source, dates and
     * every other nutrient stay null, so their getters return null.
     */
    public Food(String id, String foodCode, String kcalsPerCent, String description) {
        this.id = id;
        this.foodCode = foodCode;
        this.kcalsPerCent = kcalsPerCent;
        // kcal is filled from the same argument so that getKcal matches getKcalsPerCent here too.
        this.kcal = kcalsPerCent;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getFoodCode() {
        return foodCode;
    }

    /**
     * Returns the same field as getFoodCode.
     */
    public String getCode() {
        return foodCode;
    }

    public String getDescription() {
        return description;
    }

    public String getEdiblePortion() {
        return ediblePortion;
    }

    public String getWater() {
        return water;
    }

    public String getProtein() {
        return protein;
    }

    public String getLipids() {
        return lipids;
    }

    public String getCarbohydrates() {
        return carbohydrates;
    }

    public String getStarches() {
        return starches;
    }

    public String getSolubleSugars() {
        return solubleSugars;
    }

    public String getTotalFiber() {
        return totalFiber;
    }

    public String getKcal() {
        return kcal;
    }

    public String getKj() {
        return kj;
    }

    public String getSodium() {
        return sodium;
    }

    public String getPotassium() {
        return potassium;
    }

    public String getIron() {
        return iron;
    }

    public String getCalcium() {
        return calcium;
    }

    public String getPhosphorus() {
        return phosphorus;
    }

    public String getThiamine() {
        return thiamine;
    }

    public String getRiboflavin() {
        return riboflavin;
    }

    public String getNiacin() {
        return niacin;
    }

    public String getVitA() {
        return vitA;
    }

    public String getVitC() {
        return vitC;
    }

    public String getVitE() {
        return vitE;
    }

    public String getSource() {
        return source;
    }

    public String getPublished() {
        return published;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Returns the same text as getKcal, since both constructors set the two fields together.
     */
    public String getKcalsPerCent() {
        return kcalsPerCent;
    }
}
