/*
 * Reads one recipe-ingredient row from JSON. Most columns stay strings, while the quantity becomes
 * a float and the unit identifier an int. The constructor guards the quantity conversion against a
 * missing or non-numeric value and defaults the unit to 0, so a row without either still
 * constructs. Field names mirror the mostly upper-case keys, except that ID is read from the
 * lower-case "id".
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class TableRecipeIngredientCalories extends RicetteSaporiObject implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while this value is unchanged; changing it
	 * breaks deserialization of earlier forms.
	 */
	private static final long serialVersionUID = 4249782304678072047L;
	/**
	 * Stays 0 when QUANTITY is missing or not numeric.
	 */
	private float quantity = 0;
	/**
	 * Becomes 0 when ID_UNITA4INRAN is missing or not numeric.
	 */
	private int idUnita4Inran = 0;
	
	private String ID;
    private String ID_RECIPE;
    private String ID_INGREDIENTE;
    private String DESCR_INGREDIENTE;
    private String PESO;
    private String NOTE;
    private String published;
    private String last_update;

	/**
	 * Costruttore ricetta ingredienti by JSON Object object
	 *
	 * @param jObj the JSON object from where extract recipe ingredient information
	 */
	public TableRecipeIngredientCalories(JSONObject jObj){
		super();
		// The lower-case key "id" feeds the upper-case field; the other keys match their field
		// names exactly.
		this.ID = jObj.optString("id");
		this.ID_RECIPE = jObj.optString("ID_RECIPE");
		this.ID_INGREDIENTE = jObj.optString("ID_INGREDIENTE");
		this.DESCR_INGREDIENTE = jObj.optString("DESCR_INGREDIENTE");
		this.PESO = jObj.optString("PESO");
		this.NOTE = jObj.optString("NOTE");
		this.published = jObj.optString("published");
		this.last_update = jObj.optString("last_update");
		// optDouble returns NaN for a missing or non-numeric key, and BigDecimal.valueOf(NaN)
		// throws NumberFormatException, so this check keeps such rows constructible with quantity
		// 0.
		if(!Double.isNaN(jObj.optDouble("QUANTITY"))){
			// BigDecimal.valueOf starts from the double's shortest decimal text, and floatValue
			// then narrows it: a QUANTITY of 2.5 gives exactly 2.5f, while 0.1 gives the nearest
			// float to 0.1.
			this.quantity = BigDecimal.valueOf(jObj.optDouble("QUANTITY")).floatValue();
		}

		// optInt also converts numeric strings, so "3" gives 3, and it cuts a decimal such as 3.7
		// down to 3.
		this.idUnita4Inran = jObj.optInt("ID_UNITA4INRAN");
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getID_RECIPE() {
		return ID_RECIPE;
	}

	public void setID_RECIPE(String iD_RECIPE) {
		ID_RECIPE = iD_RECIPE;
	}

	public String getID_INGREDIENTE() {
		return ID_INGREDIENTE;
	}

	public void setID_INGREDIENTE(String iD_INGREDIENTE) {
		ID_INGREDIENTE = iD_INGREDIENTE;
	}

	public String getDESCR_INGREDIENTE() {
		return DESCR_INGREDIENTE;
	}

	public void setDESCR_INGREDIENTE(String dESCR_INGREDIENTE) {
		DESCR_INGREDIENTE = dESCR_INGREDIENTE;
	}

	public String getPESO() {
		return PESO;
	}

	public void setPESO(String pESO) {
		PESO = pESO;
	}

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public int getIdUnita4Inran() {
		return idUnita4Inran;
	}

	public void setIdUnita4Inran(int idUnita4Inran) {
		this.idUnita4Inran = idUnita4Inran;
	}

	
}
