package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class which represents a measure unit.
 *
 */
public class MeasureUnit implements Serializable {

    // Attributes
    private int     idUnit = 0;
    /**
     * idInran, idUnita4Inran and weight are never read from JSON here; only their setters change
     * them.
     */
    private int     idInran = 0;
    private int     type = 0;
    private int     idUnita4Inran = 0;
    private float   weight = 0;
    private String lastUpdate = "";
    private String name = "";

    /**
     * Public constructor.
     */
    public MeasureUnit() {}

    /**
     * This constructor leaves idInran, idUnita4Inran and weight at 0.
     */
    public MeasureUnit(int id, int type, String lastUpdate, String name) {
        this.idUnit = id;
        this.type = type;
        this.lastUpdate = lastUpdate;
        this.name = name;
    }

    /** Constructor with JSON. */
    public MeasureUnit(JSONObject jObj) {
        // optInt returns 0 when "id" is missing or not a number, so an absent id gives the same
        // value as the field default.
        idUnit = jObj.optInt("id");
        // A missing or empty "name" leaves the default "", so this constructor never leaves name
        // null.
        if (jObj.optString("name") != null && !jObj.optString("name").isEmpty())
            name = jObj.optString("name");
        type = jObj.optInt("type");
        // Same rule as name: a missing or empty "last_update" keeps "".
        if (jObj.optString("last_update") != null && !jObj.optString("last_update").isEmpty())
            lastUpdate = jObj.optString("last_update");
    }

    /**
     * @return the idUnit.
     */
    public int getIdUnit() {
        return idUnit;
    }

    /**
     * @param id the idUnit to set.
     */
    public void setIdUnit(int id) {
        this.idUnit = id;
    }

    /**
     * @return the idInran.
     */
    public int getIdInran() {
        return idInran;
    }

    /**
     * @param idInran the idInran to set.
     */
    public void setIdInran(int idInran) {
        this.idInran = idInran;
    }

    /**
     * @return the type.
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the last_update.
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * @param last_update the last_update to set.
     */
    public void setLastUpdate(String last_update) {
        this.lastUpdate = last_update;
    }

    /**
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param description the name to set.
     */
    public void setName(String description) {
        this.name = description;
    }

    /**
     * @return the idUnita4Inran.
     */
    public int getIdUnita4Inran() {
        return idUnita4Inran;
    }

    /**
     * @param idUnita4Inran the idUnita4Inran to set.
     */
    public void setIdUnita4Inran(int idUnita4Inran) {
        this.idUnita4Inran = idUnita4Inran;
    }

    /**
     * @return the weight.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * @param weight the weight to set.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }
}
