/*
 * Holds a recipe note's id, type and text. The no-argument constructor leaves all three null, and
 * afterwards only type and description can be read or changed.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * A recipe note (a row of recipe_box); type is the title index "1".."4".
 */
public class RecipeNote implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String description;

    public RecipeNote() {
    }

    public RecipeNote(String id, String type, String description) {
        this.id = id;
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
