/*
 * Holds one wine's descriptive record as plain strings, filled from a JSON object keyed by the
 * feed's field names, from an eleven-argument constructor, or field by field through the setters.
 * The JSON constructor reads each text field with optString, so a missing key gives an empty
 * string, while the other two constructors leave unset fields null; callers have to handle both
 * empty and null values. No constructor fills the list of pairing recipes, so it stays null until
 * setPairingRecipes is called.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Wine extends RicetteSaporiObject implements Serializable {
	private static final long serialVersionUID = 1458642917120905505L;
	
	/**
	 * Recipes linked to this wine; getPairingRecipes returns null until a caller supplies a list.
	 */
	private ArrayList<Recipe> pairingRecipes;
	
	private String id;
	private String name;
	private String region;
	private String vine;
	private String origin;
	private String color;
	private String fragrancy;
	private String flavour;
	private String graduation;
	private String aging;
	private String pairing;

	/**
	 * Read from the lowercase "id" key, separately from id, which comes from "ID" or "ID_VINO";
	 * this class keeps the two values independent.
	 */
	private String id2; 
	private String communityId;
	private String type;
	private String docDocg;
	private String published;
	private String lastUpdate;
	
	/**
	 * Leaves every field null, so values come only from the setters.
	 */
	public Wine() {
		
	}
	
	/**
	 * Each optString call gives an empty string for an absent key, so after this constructor only
	 * pairingRecipes is null.
	 */
	public Wine(JSONObject jObj) {

		this.id = jObj.optString("ID");
		// Falls back to "ID_VINO" when "ID" is missing or empty, e.g. {"ID_VINO":"7"} gives id
		// "7"; with both keys absent, id stays empty.
		if(id.isEmpty()){
			this.id = jObj.optString("ID_VINO");
		}

		this.id2 = jObj.optString("id");
		this.communityId = jObj.optString("community_recipe_id");

		this.region = jObj.optString("Regione");
		this.name = jObj.optString("Name");

		this.type = jObj.optString("Tipologia");
		this.docDocg = jObj.optString("DOC_DOCG");

		this.vine = jObj.optString("Vitigno");
		this.origin = jObj.optString("Zona_Origine");
		this.color = jObj.optString("Colore");
		this.fragrancy = jObj.optString("Odore");
		this.flavour = jObj.optString("Sapore");
		this.graduation = jObj.optString("Grado_Minimo");
		this.aging = jObj.optString("Invecchiamento");
		this.pairing = jObj.optString("Abbinamento");

		this.published = jObj.optString("published");
		this.lastUpdate = jObj.optString("last_update");

	}
	
	/**
	 * Sets only the eleven descriptive fields, so id2, communityId, type, docDocg, published and
	 * lastUpdate stay null, unlike the empty strings the JSON constructor leaves.
	 */
	public Wine(String id, String name, String region, String vine, String origin, String color, String fragrancy, String flavour, String graduation, String aging, String pairing) {
		this.id = id;
		this.name = name;
		this.region = region;
		this.vine = vine;
		this.origin = origin;
		this.color = color;
		this.fragrancy = fragrancy;
		this.flavour = flavour;
		this.graduation = graduation;
		this.aging = aging;
		this.pairing = pairing;
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getVine() {
		return vine;
	}

	public void setVine(String vine) {
		this.vine = vine;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFragrancy() {
		return fragrancy;
	}

	public void setFragrancy(String fragrancy) {
		this.fragrancy = fragrancy;
	}

	public String getFlavour() {
		return flavour;
	}

	public void setFlavour(String flavour) {
		this.flavour = flavour;
	}

	public String getGraduation() {
		return graduation;
	}

	public void setGraduation(String graduation) {
		this.graduation = graduation;
	}

	public String getAging() {
		return aging;
	}

	public void setAging(String aging) {
		this.aging = aging;
	}

	public String getPairing() {
		return pairing;
	}

	public void setPairing(String pairing) {
		this.pairing = pairing;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDocDocg() {
		return docDocg;
	}

	public void setDocDocg(String docDocg) {
		this.docDocg = docDocg;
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

	/**
	 * Returns the stored list itself, so changes made through it are seen by this wine.
	 */
	public ArrayList<Recipe> getPairingRecipes() {
		return pairingRecipes;
	}

	public void setPairingRecipes(ArrayList<Recipe> pairingRecipes) {
		this.pairingRecipes = pairingRecipes;
	}
	
}
