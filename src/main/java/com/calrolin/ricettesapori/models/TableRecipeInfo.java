/*
 * Holds the nutrition figures of one recipe, linked by id_recipe, as strings copied from a JSON
 * object. The values are not parsed, so a caller doing arithmetic must convert them and handle the
 * empty strings that missing keys produce. published and last_update go through their setters
 * during construction while the other fields are assigned directly; since those setters only
 * assign, the result is the same.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipeInfo extends RicetteSaporiObject implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while this value is unchanged; changing it
	 * breaks deserialization of earlier forms.
	 */
	private static final long serialVersionUID = -5424775947024874493L;
	
	private String id;
    private String id_recipe;
    private String kcal;
    private String fibre;
    private String lipidi;
    private String carboidrati;
    private String proteine;
    private String last_update;
    private String published;

    /**
     * Costruttore tabella RECIPE_INFO by Json Object object
     * @param jObj the JSON object from where extract recipe information type information
     */
    public TableRecipeInfo(JSONObject jObj) {
        super();
        // jObj must be non-null. optString turns any missing key into "" and converts a numeric
        // JSON value to its text, so kcal 120 is stored as "120".
        this.id =  jObj.optString("id");
        this.id_recipe =  jObj.optString("id_recipe");
        this.kcal =  jObj.optString("kcal");
        this.fibre =  jObj.optString("fibre");
        this.lipidi =  jObj.optString("lipidi");
        this.carboidrati =  jObj.optString("carboidrati");
        this.proteine =  jObj.optString("proteine");
        // These are public setters, so if a subclass overrides them, its overrides run here before
        // that subclass's constructor body has run.
        this.setPublished(jObj.optString("published"));
        this.setLast_update(jObj.optString("last_update"));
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

	public String getKcal() {
		return kcal;
	}

	public void setKcal(String kcal) {
		this.kcal = kcal;
	}

	public String getFibre() {
		return fibre;
	}

	public void setFibre(String fibre) {
		this.fibre = fibre;
	}

	public String getLipidi() {
		return lipidi;
	}

	public void setLipidi(String lipidi) {
		this.lipidi = lipidi;
	}

	public String getCarboidrati() {
		return carboidrati;
	}

	public void setCarboidrati(String carboidrati) {
		this.carboidrati = carboidrati;
	}

	public String getProteine() {
		return proteine;
	}

	public void setProteine(String proteine) {
		this.proteine = proteine;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}
}
