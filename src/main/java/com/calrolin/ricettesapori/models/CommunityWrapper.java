/*
 * Serializable bundle of recipe, ingredient and wine lists, plus optional nutritional info, passed
 * around together. The lists are stored and returned by reference with no copying, so changes made
 * through a getter's result show up in the wrapper. The three-list constructor leaves infoList
 * null, so readers of getInfoList must handle null.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityWrapper extends RicetteSaporiObject implements Serializable {

    /**
     * Set explicitly, so compatible field changes keep older serialized instances readable; a new
     * value makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 510475883753722299L;
    private ArrayList<Recipe> recipesList;
    private ArrayList<RecipeIngredient> ingredientsList;
    private ArrayList<Wine> winesList;
    private ArrayList<RecipeNutritional> infoList;

    public CommunityWrapper(ArrayList<Recipe> recipes, ArrayList<RecipeIngredient> ingredients, ArrayList<Wine> wines) {
        this.recipesList = recipes;
        this.ingredientsList = ingredients;
        this.winesList = wines;
    }

    /**
     * Apart from setInfoList, this overload is the only way to fill infoList.
     */
    public CommunityWrapper(ArrayList<Recipe> recipes, ArrayList<RecipeIngredient> ingredients, ArrayList<Wine> wines, ArrayList<RecipeNutritional> infoList) {
        this.recipesList = recipes;
        this.ingredientsList = ingredients;
        this.winesList = wines;
        this.infoList = infoList;
    }

    public ArrayList<Recipe> getRecipesList() {
        return recipesList;
    }

    public void setRecipesList(ArrayList<Recipe> recipesList) {
        this.recipesList = recipesList;
    }

    public ArrayList<RecipeIngredient> getIngredientsList() {
        return ingredientsList;
    }

    public void setIngredientsList(ArrayList<RecipeIngredient> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }

    public ArrayList<Wine> getWinesList() {
        return winesList;
    }

    public void setWinesList(ArrayList<Wine> winesList) {
        this.winesList = winesList;
    }

    public ArrayList<RecipeNutritional> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<RecipeNutritional> infoList) {
        this.infoList = infoList;
    }
}
