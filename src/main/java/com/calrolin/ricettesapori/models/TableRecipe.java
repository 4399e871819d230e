/*
 * Turns one JSON recipe row into a record made mostly of strings, with two exceptions: inEvidence
 * is an int, and favourite never comes from the JSON. The constructor accepts null, and then
 * almost every field keeps its Java default, so callers must expect null from the getters. Only
 * publish_date and video are assigned conditionally, so their results for an absent value differ
 * from those of the other fields. The rest of the class is getters and setters with no validation.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TableRecipe extends RicetteSaporiObject implements Serializable {

	/**
	 * Fixed so that serialized recipes stay readable while this value is unchanged; changing it
	 * makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 532980106496766516L;
	private String id;
    private String head;
    private String calorie;
    private String presenzaStep;
    private String preptime;
    private String cooktime;
    private String tempo;
    private String nota;
    private String regione;
    private String colore;
    private String image;
    private String course;
    private String cousine;
    private String difficulty;
    private String vegetariana;
    private String vegana;
    private String senzaGlutine;
    private String published;
    private String last_update;
    private String favourite;
    private String internalId;
    private String dose;
    /**
     * Starts as "" rather than null, so an object built from null JSON, or from JSON without
     * publish_date, still returns an empty string.
     */
    private String publishDate = "";
    /**
     * Has no initial value, so it stays null unless the JSON supplies a non-empty video.
     */
    private String video;
    /**
     * Stays 0 until the evidenza key supplies a value.
     */
    private int inEvidence = 0;

    /**
     * Costruttore tabella RECIPE by Json Object object
     * 
     * @param jObj the JSON object from where extract recipe information
     */
    public TableRecipe(JSONObject jObj) {
        super();
        // With a null argument, every field except publishDate ("") and inEvidence (0) stays null,
        // including favourite.
        if (jObj != null) {

            this.id = jObj.optString("id");
            this.head = jObj.optString("head");
            this.calorie = jObj.optString("calorie");
            // The key is presenza_step while the field is camelCase; the key spelling must follow
            // the JSON, not the field.
            this.presenzaStep = jObj.optString("presenza_step");
            this.preptime = jObj.optString("preptime");

            this.cooktime = jObj.optString("cooktime");
            this.tempo = jObj.optString("tempo");
            this.nota = jObj.optString("nota");
            this.regione = jObj.optString("regione");
            this.colore = jObj.optString("colore");
            this.image = jObj.optString("image");
            this.course = jObj.optString("course");
            this.cousine = jObj.optString("cousine");
            this.difficulty = jObj.optString("difficulty");
            this.vegetariana = jObj.optString("vegetariana");
            this.vegana = jObj.optString("vegana");
            this.senzaGlutine = jObj.optString("senzaGlutine");
            this.published = jObj.optString("published");
            this.last_update = jObj.optString("last_update");
            // Always "0" for JSON-built recipes, whatever the JSON holds; any other favourite
            // state must be applied afterwards through setFavourite.
            this.favourite = "0";
            this.internalId =  jObj.optString("internal_id");
            this.dose = jObj.optString("dose");
            // optInt yields 0 when evidenza is missing or not numeric, and it converts numeric
            // strings, so "1" gives 1.
            this.inEvidence =  jObj.optInt("evidenza");
            
            // optString yields "" for a missing key, so the isEmpty test decides the outcome; an
            // empty or absent publish_date keeps the initial "".
            if(jObj.optString("publish_date") != null && !jObj.optString("publish_date").isEmpty()){
            	publishDate = jObj.optString("publish_date");
            }
            
            // This uses the same test, but an empty or absent video leaves the field null, so
            // callers of getVideo must check for null.
            if(jObj.optString("video") != null && !jObj.optString("video").isEmpty()){
            	video = jObj.optString("video");
            }


        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getPresenzaStep() {
        return presenzaStep;
    }

    public void setPresenzaStep(String presenzaStep) {
        this.presenzaStep = presenzaStep;
    }

    public String getPreptime() {
        return preptime;
    }

    public void setPreptime(String preptime) {
        this.preptime = preptime;
    }

    public String getCooktime() {
        return cooktime;
    }

    public void setCooktime(String cooktime) {
        this.cooktime = cooktime;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getRegione() {
        return regione;
    }

    public void setRegione(String regione) {
        this.regione = regione;
    }

    public String getColore() {
        return colore;
    }

    public void setColore(String colore) {
        this.colore = colore;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getCousine() {
        return cousine;
    }

    public void setCousine(String cousine) {
        this.cousine = cousine;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getVegetariana() {
        return vegetariana;
    }

    public void setVegetariana(String vegetariana) {
        this.vegetariana = vegetariana;
    }

    public String getVegana() {
        return vegana;
    }

    public void setVegana(String vegana) {
        this.vegana = vegana;
    }

    public String getSenzaGlutine() {
        return senzaGlutine;
    }

    public void setSenzaGlutine(String senzaGlutine) {
        this.senzaGlutine = senzaGlutine;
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

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

	public int getInEvidence() {
		return inEvidence;
	}

	public void setInEvidence(int inEvidence) {
		this.inEvidence = inEvidence;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

}
