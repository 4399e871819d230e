package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which extends {@link Recipe} representing recipe to send
 * table object.
 *
 */
public class RecipeSend extends Recipe implements Serializable {



    private static final long serialVersionUID = 1223567164543876853L;


    // Attributes
    private byte[] bitmapdata;
    private String communityRecipeId;
    private String stepsDesc;
    private String ingredientsDesc;
    private String winesDesc;

    /**
     * Public constructor.
     */
    public RecipeSend() {
        super();
        // New recipes start at difficulty "1". The three description fields start as "[]", a valid
        // empty JSON array, before any setter runs.
        this.difficulty = "1";
        stepsDesc = "[]";
        ingredientsDesc = "[]";
        winesDesc = "[]";
    }

    /**
     * Here stepsDesc and winesDesc start as "[]", and ingredientsDesc is built from the parsed
     * list through setIngredientsList.
     */
    public RecipeSend(JSONObject jObj) {
        stepsDesc = "[]";
        winesDesc = "[]";
        this.name = jObj.optString("name");
        this.numPersons = jObj.optString("porzioni");
        this.ingredientsList = new ArrayList<RecipeIngredient>();
        try {
            // getJSONArray throws when "ingredients" is missing or is not an array. The exception
            // is only printed, so the recipe keeps an empty list. If a later element fails, the
            // ingredients already added stay in the list.
            JSONArray jsonArray = jObj.getJSONArray("ingredients");
            for (int i = 0; i < jsonArray.length(); i++) {
                String ingName = jsonArray.getString(i);
                RecipeIngredient ing = new RecipeIngredient();
                ing.setDescription(ingName);
                this.ingredientsList.add(ing);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setIngredientsList(this.ingredientsList);

    }

    @Override
    public void setIngredientsList(ArrayList<RecipeIngredient> ingredientsList) {
        this.ingredientsList = ingredientsList;
        JSONArray ingredientsJArray = new JSONArray();
        for (RecipeIngredient ingredient : ingredientsList) {
            ingredientsJArray.put(ingredient.getDescription());
        }
        this.ingredientsDesc = ingredientsJArray.toString();
    }

    /**
     * @return the stepsDesc
     */
    public String getStepsDesc() {
        return stepsDesc;
    }

    /**
     * @param stepsDesc the stepsDesc to set
     */
    public void setStepsDesc(String stepsDesc) {
        this.stepsDesc = stepsDesc;
    }

    /**
     * @return the image bytes.
     */
    public byte[] getBitmapdata() {
        return bitmapdata;
    }

    /**
     * @param bitmapdata the image bytes.
     */
    public void setBitmapdata(byte[] bitmapdata) {
        this.bitmapdata = bitmapdata;
    }


    /**
     * @return the ingredientsDesc.
     */
    public String getIngredientsDesc() {
        return ingredientsDesc;
    }

    /**
     * @param ingredientsDesc the ingredientsDesc to set.
     */
    public void setIngredientsDesc(String ingredientsDesc) {
        this.ingredientsDesc = ingredientsDesc;
    }

    /**
     * @return the winesDesc.
     */
    public String getWinesDesc() {
        return winesDesc;
    }

    /**
     * Builds the winesDesc from the ids of the checked wines.
     * @param pairingWinesList the wines to pick from.
     */
    public void setWinesDesc(ArrayList<RecipeFilterWine> pairingWinesList) {
        // Only checked wines add their id, so a list with nothing checked gives "[]".
        JSONArray pairingWinesJArray = new JSONArray();
        for (RecipeFilterWine wine : pairingWinesList) {
            if (wine.isChecked())
                pairingWinesJArray.put(wine.getId());
        }
        this.winesDesc = pairingWinesJArray.toString();
    }

    /**
     * Builds the winesDesc from the ids of all the given wines.
     * @param pairingWinesList the wines to use.
     */
    public void setWinesDescFromWines(ArrayList<Wine> pairingWinesList) {
        // Each Wine is wrapped as a checked filter wine, so setWinesDesc keeps every one of them.
        ArrayList<RecipeFilterWine> filterWines = new ArrayList<RecipeFilterWine>();
        for (Wine wine : pairingWinesList) {
            RecipeFilterWine rfw = new RecipeFilterWine(wine.getId(), wine.getName());
            rfw.setChecked(true);
            filterWines.add(rfw);
        }
        setWinesDesc(filterWines);
    }

    /**
     * @return the communityRecipeId.
     */
    public String getCommunityRecipeId() {
        return communityRecipeId;
    }

    /**
     * @param communityRecipeId the communityRecipeId to set.
     */
    public void setCommunityRecipeId(String communityRecipeId) {
        this.communityRecipeId = communityRecipeId;
    }
}
