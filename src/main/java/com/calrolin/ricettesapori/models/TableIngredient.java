package com.calrolin.ricettesapori.models;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class which extends {@link RicetteSaporiObject} representing table ingredient table object.
 *
 */
public class TableIngredient extends RicetteSaporiObject implements Serializable {


    /**
     * Fixed serial version, so stored instances stay readable after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = -3922635831613382223L;


    // Attributes
    private String id;
    private String ingredientItem;
    private String idRicetta;
    private String lastUpdate;
    private String published;
    private String isTag;
    private String ordine;
    /**
     * Public constructor.
     */
    public TableIngredient() {
    }


    /**
     * optString gives "" for absent keys, so no field read here is ever null. The no-argument
     * constructor leaves every field null until its setter is called.
     */
    public TableIngredient(JSONObject jObj) {
        this.id             = jObj.optString("id");
        this.ingredientItem = jObj.optString("ingredient_item");
        this.idRicetta      = jObj.optString("id_ricetta");
        this.lastUpdate     = jObj.optString("last_update");
        this.published      = jObj.optString("published");
        // isTag and ordine stay strings exactly as received. No number or boolean conversion
        // happens here, so callers compare text values.
        this.isTag      = jObj.optString("isTag");
        Log.e("RS2","isTAG"+this.isTag);
        this.ordine      = jObj.optString("ordine");
    }


    /**
     * @return the id.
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
     * @return the ingredientItem.
     */
    public String getIngredientItem() {
        return ingredientItem;
    }

    /**
     * @param ingredientItem the ingredientItem to set.
     */
    public void setIngredientItem(String ingredientItem) {
        this.ingredientItem = ingredientItem;
    }

    /**
     * @return the idRicetta.
     */
    public String getIdRicetta() {
        return idRicetta;
    }

    /**
     * @param idRicetta the idRicetta to set.
     */
    public void setIdRicetta(String idRicetta) {
        this.idRicetta = idRicetta;
    }

    /**
     * @return the lastUpdate.
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * @param lastUpdate the lastUpdate to set.
     */
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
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
     * @return the isTag.
     */
    public String getIsTag() {
        return isTag;
    }

    /**
     * @param isTag the isTag to set.
     */
    public void setIsTag(String isTag) {
        this.isTag = isTag;
    }

    /**
     * @return the ordine.
     */
    public String getOrdine() {
        return ordine;
    }

    /**
     * @param ordine the ordine to set.
     */
    public void setOrdine(String ordine) {
        this.ordine = ordine;
    }
}
