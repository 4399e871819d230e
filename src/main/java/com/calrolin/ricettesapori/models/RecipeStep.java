package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A recipe step: its text and the illustrated substeps (null when it has no image).
 */
public class RecipeStep implements Serializable {

    private static final long serialVersionUID = 1L;

    private String description;
    private ArrayList<RecipeSubstep> substepsList;

    public RecipeStep() {
    }

    /**
     * Reads a step row: "p" is the text, imageN/descriptionN the substeps.
     */
    public RecipeStep(JSONObject jObj) {
        this.description = jObj.optString("p");
        for (int i = 1; i <= 3; i++) {
            String image = jObj.optString("image" + i);
            if (image.isEmpty() || image.equals("null"))
                break;
            if (substepsList == null)
                substepsList = new ArrayList<>();
            substepsList.add(new RecipeSubstep(image, jObj.optString("description" + i)));
        }
    }

    public RecipeStep(String description, ArrayList<RecipeSubstep> substepsList) {
        this.description = description;
        this.substepsList = substepsList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<RecipeSubstep> getSubstepsList() {
        return substepsList;
    }
}
