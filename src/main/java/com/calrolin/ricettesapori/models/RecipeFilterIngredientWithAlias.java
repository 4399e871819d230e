package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Genius ingredient with the ids of its alias ingredients (null when it has none).
 */
public class RecipeFilterIngredientWithAlias extends RecipeFilterIngredient implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> aliases;

    public RecipeFilterIngredientWithAlias(String id, String name, String code) {
        super(id, name, code);
    }

    public ArrayList<String> getAliases() {
        return aliases;
    }

    public void setAliases(ArrayList<String> aliases) {
        this.aliases = aliases;
    }
}
