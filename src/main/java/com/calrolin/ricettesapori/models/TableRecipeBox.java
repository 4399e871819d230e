/*
 * Represents one row that links a box identifier to a recipe identifier, with a title, a title
 * index, a description and publication data, all strings copied from JSON. Field names mirror the
 * JSON keys one to one, including the upper-case ones, and the getters and setters carry those
 * names too. The constructor dereferences its argument directly, so a null JSON object throws
 * NullPointerException instead of yielding an empty record.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipeBox extends RicetteSaporiObject implements Serializable {

    /**
     * Fixed so that serialized boxes stay readable while this value is unchanged; changing it
     * breaks deserialization of earlier forms.
     */
    private static final long serialVersionUID = 2887086018796668163L;

    private String id_box;
    private String id_recipe;
    private String RECIPE_BOX_TITLE_LANG;
    private String recipe_box_title_index;
    private String RECIPE_BOX_DESC;
    private String published;
    private String last_update;

    /**
     * Costruttore tabella RECIPE_BOX by Json Object object
     * @param jObj the JSON object from where extract recipe box information
     */
    public TableRecipeBox(JSONObject jObj) {

        super();

        // Each key is case-sensitive and equals its field name; a key missing from the JSON gives
        // an empty string, not null.
        this.id_box =  jObj.optString("id_box");
        this.id_recipe =  jObj.optString("id_recipe");
        this.RECIPE_BOX_TITLE_LANG =  jObj.optString("RECIPE_BOX_TITLE_LANG");
        // The index is stored as text, so any ordering done on it compares strings unless a caller
        // converts it: "10" sorts before "9" as text.
        this.recipe_box_title_index =  jObj.optString("recipe_box_title_index");
        this.RECIPE_BOX_DESC =  jObj.optString("RECIPE_BOX_DESC");
        this.published =  jObj.optString("published");
        this.last_update =  jObj.optString("last_update");


    }

    public String getId_box() {
        return id_box;
    }

    public void setId_box(String id_box) {
        this.id_box = id_box;
    }

    public String getId_recipe() {
        return id_recipe;
    }

    public void setId_recipe(String id_recipe) {
        this.id_recipe = id_recipe;
    }

    public String getRECIPE_BOX_TITLE_LANG() {
        return RECIPE_BOX_TITLE_LANG;
    }

    public void setRECIPE_BOX_TITLE_LANG(String RECIPE_BOX_TITLE_LANG) {
        this.RECIPE_BOX_TITLE_LANG = RECIPE_BOX_TITLE_LANG;
    }

    public String getRecipe_box_title_index() {
        return recipe_box_title_index;
    }

    public void setRecipe_box_title_index(String recipe_box_title_index) {
        this.recipe_box_title_index = recipe_box_title_index;
    }

    public String getRECIPE_BOX_DESC() {
        return RECIPE_BOX_DESC;
    }

    public void setRECIPE_BOX_DESC(String RECIPE_BOX_DESC) {
        this.RECIPE_BOX_DESC = RECIPE_BOX_DESC;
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
