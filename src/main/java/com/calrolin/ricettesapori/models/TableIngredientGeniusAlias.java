/*
 * Maps one JSON object to a link record between a parent and a child ingredient identifier, plus
 * publication and update markers, all kept as strings. The only constructor takes a JSON object,
 * so every instance starts from one, and the setters are the only way to change a field
 * afterwards.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure, and adding or
 * renaming a field changes it for serialized forms.
 */
public class TableIngredientGeniusAlias extends RicetteSaporiObject implements Serializable{

    private String id;
    private String ingredient_parent_id;
    private String ingredient_child_id;
    private String published;
    private String last_update;

    public TableIngredientGeniusAlias(final JSONObject jObj){
        super();
        // These keys are lower case, unlike the "ID" key of the ingredient record. A missing key
        // yields an empty string through optString, and a null jObj throws NullPointerException.
        this.id =  jObj.optString("id");
        this.ingredient_parent_id =  jObj.optString("ingredient_parent_id");
        this.ingredient_child_id =  jObj.optString("ingredient_child_id");
        this.published =  jObj.optString("published");
        this.last_update =  jObj.optString("last_update");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIngredient_parent_id() {
        return ingredient_parent_id;
    }

    public void setIngredient_parent_id(String ingredient_parent_id) {
        this.ingredient_parent_id = ingredient_parent_id;
    }

    public String getIngredient_child_id() {
        return ingredient_child_id;
    }

    public void setIngredient_child_id(String ingredient_child_id) {
        this.ingredient_child_id = ingredient_child_id;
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
