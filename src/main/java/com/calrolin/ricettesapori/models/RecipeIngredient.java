/*
 * Holds one ingredient line that also serves as a shopping-list item with a bought flag. It can be
 * built from JSON using either the web service's key names or this class's own, or from id,
 * community id and description. The string constructors leave isTag false and order at 0, and
 * bought also starts false.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An ingredient line of a recipe, also an item of the shopping list.
 */
public class RecipeIngredient extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String communityId;
    private String description;
    private boolean isTag;
    private int order;
    private boolean bought;

    public RecipeIngredient() {
    }

    /**
     * Reads a web-service ingredient row or this class's own toJson() output.
     */
    public RecipeIngredient(JSONObject jObj) {
        this.id = jObj.optString("id");
        // Each field tries the web-service key first and falls back to this class's key. If
        // neither community_recipe_id nor communityId is present, the result is the empty string.
        this.communityId = jObj.optString("community_recipe_id", jObj.optString("communityId"));
        this.description = jObj.optString("ingredient_item", jObj.optString("description"));
        // isTag is true for a JSON boolean true or for the text "1", and anything else gives
        // false.
        this.isTag = jObj.optBoolean("isTag") || jObj.optString("isTag").equals("1");
        // order falls back to ordine, and becomes 0 when both keys are missing or not numbers.
        this.order = jObj.optInt("order", jObj.optInt("ordine"));
        // bought has no web-service key and is read only under this class's own name, so rows from
        // the service start unbought.
        this.bought = jObj.optBoolean("bought");
    }

    public RecipeIngredient(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public RecipeIngredient(String id, String communityId, String description) {
        this.id = id;
        this.communityId = communityId;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the row id, used as key of the ingredient.
     */
    public String getKey() {
        return id;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setIsTag(boolean isTag) {
        this.isTag = isTag;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }
}
