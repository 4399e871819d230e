/*
 * Reads six keys from one JSON row, once, in the constructor. The getters only return what was
 * stored, and there are no setters, so an instance does not change after it is built. It extends
 * RicetteSaporiObject and is Serializable, so it can be stored or passed on as a plain Java
 * object.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A row of the special table from the JSON feed; the keys are the column names.
 */
public class TableSpecial extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String image;
    private String description;
    private String published;
    private String last_update;

    public TableSpecial(JSONObject jObj) {
        super();
        // optString never gives null for a missing key: it gives an empty string. Numbers come
        // back as text, so an id of 7 becomes "7".
        this.id = jObj.optString("id");
        this.name = jObj.optString("name");
        this.image = jObj.optString("image");
        this.description = jObj.optString("description");
        this.published = jObj.optString("published");
        this.last_update = jObj.optString("last_update");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getPublished() {
        return published;
    }

    public String getLast_update() {
        return last_update;
    }
}
