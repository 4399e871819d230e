package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * Class which extends {@link RicetteSaporiFilterObject} representing recipe filter ingredient table element.
 *
 */
public class RecipeFilterIngredient extends RicetteSaporiFilterObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The food code (Codice_Alimento) of the ingredient.
     */
    private String code;

    public RecipeFilterIngredient(String id, String name) {
        super(id, name);
    }

    public RecipeFilterIngredient(String id, String name, String code) {
        super(id, name);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
