/*
 * Links one recipe to one typology by identifier, copying id, id_recipe, id_tipology and
 * last_update from a JSON object as strings. It has no published field. The argument must be
 * non-null, and each missing key becomes an empty string.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipeTipology extends RicetteSaporiObject implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while this value is unchanged; changing it
	 * breaks deserialization of earlier forms.
	 */
	private static final long serialVersionUID = -2895276883001152663L;

	private String id;
	private String id_recipe;
	private String id_tipology;
	private String last_update;

	/**
	 * Costruttore tabella RECIPE_TIPOLOGY by Json Object object
	 * @param jObj the JSON object from where extract recipe type information
	 */
	public TableRecipeTipology(JSONObject jObj) {

		super();
		// The keys equal the field names, including the tipology spelling, so renaming one side
		// without the other leaves the field "".
		this.id =  jObj.optString("id");
		this.id_recipe =  jObj.optString("id_recipe");
		this.id_tipology =  jObj.optString("id_tipology");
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

	public String getId_tipology() {
		return id_tipology;
	}

	public void setId_tipology(String id_tipology) {
		this.id_tipology = id_tipology;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}



}
