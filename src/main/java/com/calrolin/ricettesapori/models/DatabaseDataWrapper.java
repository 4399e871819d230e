/*
 * Serializable carrier for the rows of many database tables, one list per table, each set and read
 * through a plain getter and setter. No constructor fills anything, so every list stays null until
 * its setter runs, and readers must check for null. Setters keep the caller's list itself, so
 * later changes to that list show through the getter.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing the wrapper writes every non-null list and its elements, so each element type must
 * be Serializable or the write fails with NotSerializableException.
 */
public class DatabaseDataWrapper extends RicetteSaporiObject implements Serializable {

    /**
     * Set explicitly, so compatible edits keep earlier serialized data readable; changing the
     * value makes earlier streams fail to deserialize.
     */
    private static final long serialVersionUID = -6146992152376848307L;
    /**
     * Most lists hold Table-prefixed row types; menuCategoryTable, menuTable, winesTable and
     * foodTable hold the model classes RecipesMenuCategory, RecipesMenu, Wine and Food directly.
     */
    private ArrayList<TableRecipe> recipeTable;
    private ArrayList<TableIngredient> ingredientsTable;
    private ArrayList<TableRecipeWine> recipeWineTable;
    private ArrayList<TableStep> stepTable;
    private ArrayList<TableRecipeIngredientCalories> recipeIngredientCaloriesTable;
    private ArrayList<TableRecipeBox> recipeBoxTable;
    private ArrayList<TableRecipeInfo> recipeInfoTable;
    private ArrayList<TableRecipeSeason> recipeSeasonTable;
    private ArrayList<TableRecipeTipology> recipeTipologyTable;
    private ArrayList<RecipesMenuCategory> menuCategoryTable;
    private ArrayList<TableSpecial> specialTable;
    private ArrayList<RecipesMenu> menuTable;
    private ArrayList<Wine> winesTable;
    private ArrayList<Food> foodTable;
    private ArrayList<TableIngredientGenius> ingredientGeniusTable;

    /**
     * Returns the stored list itself, or null if setRecipeTable has not been called; the other
     * getters behave the same way for their own tables.
     */
    public ArrayList<TableRecipe> getRecipeTable() {
        return recipeTable;
    }

    public void setRecipeTable(ArrayList<TableRecipe> recipeTable) {
        this.recipeTable = recipeTable;
    }

    public ArrayList<TableIngredient> getIngredientsTable() {
        return ingredientsTable;
    }

    public void setIngredientsTable(ArrayList<TableIngredient> ingredientsTable) {
        this.ingredientsTable = ingredientsTable;
    }

    public ArrayList<TableRecipeWine> getRecipeWineTable() {
        return recipeWineTable;
    }

    public void setRecipeWineTable(ArrayList<TableRecipeWine> recipeWineTable) {
        this.recipeWineTable = recipeWineTable;
    }

    public ArrayList<TableStep> getStepTable() {
        return stepTable;
    }

    public void setStepTable(ArrayList<TableStep> stepTable) {
        this.stepTable = stepTable;
    }

    public ArrayList<TableRecipeIngredientCalories> getRecipeIngredientCaloriesTable() {
        return recipeIngredientCaloriesTable;
    }

    public void setRecipeIngredientCaloriesTable(ArrayList<TableRecipeIngredientCalories> recipeIngredientCaloriesTable) {
        this.recipeIngredientCaloriesTable = recipeIngredientCaloriesTable;
    }

    public ArrayList<TableRecipeBox> getRecipeBoxTable() {
        return recipeBoxTable;
    }

    public void setRecipeBoxTable(ArrayList<TableRecipeBox> recipeBoxTable) {
        this.recipeBoxTable = recipeBoxTable;
    }

    public ArrayList<TableRecipeInfo> getRecipeInfoTable() {
        return recipeInfoTable;
    }

    public void setRecipeInfoTable(ArrayList<TableRecipeInfo> recipeInfoTable) {
        this.recipeInfoTable = recipeInfoTable;
    }

    public ArrayList<TableRecipeSeason> getRecipeSeasonTable() {
        return recipeSeasonTable;
    }

    public void setRecipeSeasonTable(ArrayList<TableRecipeSeason> recipeSeasonTable) {
        this.recipeSeasonTable = recipeSeasonTable;
    }

    public ArrayList<TableRecipeTipology> getRecipeTipologyTable() {
        return recipeTipologyTable;
    }

    public void setRecipeTipologyTable(ArrayList<TableRecipeTipology> recipeTipologyTable) {
        this.recipeTipologyTable = recipeTipologyTable;
    }

    public ArrayList<RecipesMenuCategory> getMenuCategoryTable() {
        return menuCategoryTable;
    }

    public void setMenuCategoryTable(ArrayList<RecipesMenuCategory> menuCategoryTable) {
        this.menuCategoryTable = menuCategoryTable;
    }

    public ArrayList<TableSpecial> getSpecialTable() {
        return specialTable;
    }

    public void setSpecialTable(ArrayList<TableSpecial> specialTable) {
        this.specialTable = specialTable;
    }

    public ArrayList<RecipesMenu> getMenuTable() {
        return menuTable;
    }

    public void setMenuTable(ArrayList<RecipesMenu> menuTable) {
        this.menuTable = menuTable;
    }

    public ArrayList<Wine> getWinesTable() {
        return winesTable;
    }

    public void setWinesTable(ArrayList<Wine> winesTable) {
        this.winesTable = winesTable;
    }

    public ArrayList<Food> getFoodTable() {
        return foodTable;
    }

    public void setFoodTable(ArrayList<Food> foodTable) {
        this.foodTable = foodTable;
    }

    public ArrayList<TableIngredientGenius> getIngredientGeniusTable() {
        return ingredientGeniusTable;
    }

    /**
     * Replaces the whole list reference; rows already held are not merged with the new ones.
     */
    public void setIngredientGeniusTable(ArrayList<TableIngredientGenius> ingredientGeniusTable) {
        this.ingredientGeniusTable = ingredientGeniusTable;
    }
}
