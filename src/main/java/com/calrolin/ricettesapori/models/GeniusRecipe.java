/*
 * Recipe that also keeps the int passed as userUsedOnly, readable as usedIngredient, while every
 * other constructor argument goes unchanged to the Recipe constructor.
 */
package com.calrolin.ricettesapori.models;

public class GeniusRecipe extends Recipe {

    /**
     * The extra userUsedOnly slot sits before inEvidence, so positional arguments must follow this
     * list, not the one Recipe takes.
     */
    public GeniusRecipe(String id, String title, String imgSrc, String prepTime, String cookTime, String time, String difficulty, String course, String regions, String color, String vegetarian, String vegan, String noGlut, String okCal, String stepCount, String personsNum, String favourites, int userUsedOnly, int inEvidence, String video, String lastUpdate, String publishDate) {
        super(id, title, imgSrc, prepTime, cookTime, time, difficulty, course, regions, color, vegetarian, vegan, noGlut, okCal, stepCount, personsNum, favourites, inEvidence, video, lastUpdate, publishDate);

        this.usedIngredient = userUsedOnly;
    }

    public int getUsedIngredient() {
        return usedIngredient;
    }

    public void setUsedIngredient(int usedIngredient) {
        this.usedIngredient = usedIngredient;
    }

    private int usedIngredient;

    /**
     * Static, so one value is shared by all GeniusRecipe objects, and creating a new one does not
     * reset it.
     */
    public static int totalIngredient;
}
