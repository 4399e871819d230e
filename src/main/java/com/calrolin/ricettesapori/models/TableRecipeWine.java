/*
 * Links a recipe to a wine through two identifier strings plus publication and update markers,
 * with no row id of its own. The JSON constructor reads the keys id_ricetta and ID_VINO into
 * English-named fields, so renaming a field does not change the key it reads. The no-argument
 * constructor leaves every field null.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipeWine extends RicetteSaporiObject implements Serializable{

    /**
     * Fixed so that serialized instances stay readable while this value is unchanged; changing it
     * breaks deserialization of earlier forms.
     */
    private static final long serialVersionUID = 5350034548624630041L;
    private String idRecipe;
    private String idWine;
    private String published;
    private String lastUpdate;

    /**
     * Constructor.
     */
    public TableRecipeWine(){
        super();
    }

    /**
     * Costruttore tabella RECIPE_WINE by Json Object object.
     *
     * @param jObj the JSON object from where extract recipe wine information
     */
    public TableRecipeWine(final JSONObject jObj){
        super();
        // The key spellings differ in case and language from the field names; a key that does not
        // match the JSON gives "" rather than an error, and a null jObj throws
        // NullPointerException.
        this.idRecipe =  jObj.optString("id_ricetta");
        this.idWine =  jObj.optString("ID_VINO");
        this.published =  jObj.optString("published");
        this.lastUpdate =  jObj.optString("last_update");
    }

    public String getIdRecipe() {
        return idRecipe;
    }

    public void setIdRecipe(String idRecipe) {
        this.idRecipe = idRecipe;
    }

    public String getIdWine() {
        return idWine;
    }

    public void setIdWine(String idWine) {
        this.idWine = idWine;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
