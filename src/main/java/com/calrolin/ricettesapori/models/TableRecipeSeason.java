/*
 * Links one recipe to one season by identifier, copying id, id_recipe, id_season and last_update
 * from a JSON object as strings. Unlike several sibling records in this package, it has no
 * published field. The argument must be non-null, and missing keys become empty strings.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipeSeason extends RicetteSaporiObject implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while this value is unchanged; changing it
	 * breaks deserialization of earlier forms.
	 */
	private static final long serialVersionUID = 4932776332080975834L;
	
	private String id;
    private String id_recipe;
    private String id_season;
    private String last_update;

    /**
     * Costruttore tabella RECIPE_SEASON by Json Object object
     * @param jObj the JSON object from where extract recipe season information
     */
    public TableRecipeSeason(JSONObject jObj) {

        super();
        // The keys equal the field names and are case-sensitive; a mismatch with the JSON gives an
        // empty string, not an error.
        this.id =  jObj.optString("id");
        this.id_recipe =  jObj.optString("id_recipe");
        this.id_season =  jObj.optString("id_season");
        this.last_update =  jObj.optString("last_update");

    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_recipe() {
		return id_recipe;
	}

	public void setId_recipe(String id_recipe) {
		this.id_recipe = id_recipe;
	}

	public String getId_season() {
		return id_season;
	}

	public void setId_season(String id_season) {
		this.id_season = id_season;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	
    
}
