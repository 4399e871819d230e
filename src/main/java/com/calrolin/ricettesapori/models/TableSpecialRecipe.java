/*
 * Maps one JSON object to a link between a recipe and a special identifier, with a row id and
 * publication and update markers, all stored as strings. The only constructor dereferences its
 * argument, so a null JSON object throws NullPointerException, and each missing key becomes an
 * empty string through optString.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableSpecialRecipe  extends RicetteSaporiObject implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while this value is unchanged; changing it
     * makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3401841073492481047L;
    private String id;
    private String id_recipe;
    private String id_special;
    private String published;
    private String last_update;

    public TableSpecialRecipe(JSONObject jObj) {
        super();
        // The keys match the field names exactly, so renaming one side without the other leaves
        // the field empty.
        this.id = jObj.optString("id");
        this.id_recipe = jObj.optString("id_recipe");
        this.id_special = jObj.optString("id_special");
        this.published = jObj.optString("published");
        this.last_update = jObj.optString("last_update");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_recipe() {
        return id_recipe;
    }

    public void setId_recipe(String id_recipe) {
        this.id_recipe = id_recipe;
    }

    public String getId_special() {
        return id_special;
    }

    public void setId_special(String id_special) {
        this.id_special = id_special;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
