/*
 * Measure-unit record built from a JSON object or left at its defaults, where each field keeps its
 * default when the JSON lacks a usable value.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class InranMeasureUnit implements Serializable {

    private int id = 0;
    private int idInran = 0;
    private int idUnit = 0;
    private float weight = 0.0f;
    private float deleted = 0.0f;
    private String lastUpdate = "";

    public InranMeasureUnit(){

    }

    /**
     * optInt yields 0 for a missing or non-numeric key, so id, idInran and idUnit stay 0 in that
     * case.
     */
    public InranMeasureUnit(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.idInran = jsonObject.optInt("id_inran");
        this.idUnit = jsonObject.optInt("id_unita");

        // optDouble returns NaN for a missing or non-numeric value, which leaves weight at 0.0f;
        // BigDecimal.valueOf goes through the double's decimal form, so 12.5 becomes 12.5f.
        if(!Double.isNaN(jsonObject.optDouble("peso"))) {
            this.weight = BigDecimal.valueOf(jsonObject.optDouble("peso")).floatValue();
        }

        // Read as an int and widened to float, so 1 becomes 1.0f, while a fractional 0.5 is cut to
        // 0 by optInt.
        this.deleted = jsonObject.optInt("deleted");

        // optString gives an empty string for a missing key, and lastUpdate then keeps its
        // default.
        if(jsonObject.optString("last_update") != null && !jsonObject.optString("last_update").isEmpty()){
            this.lastUpdate = jsonObject.optString("last_update");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdInran() {
        return idInran;
    }

    public void setIdInran(int idInran) {
        this.idInran = idInran;
    }

    public int getIdUnit() {
        return idUnit;
    }

    public void setIdUnit(int idUnit) {
        this.idUnit = idUnit;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getDeleted() {
        return deleted;
    }

    public void setDeleted(float deleted) {
        this.deleted = deleted;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
