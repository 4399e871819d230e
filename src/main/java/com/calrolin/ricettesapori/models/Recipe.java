/*
 * Holds a recipe's fields, filled either from a web-service JSON row or from positional strings.
 * Callers use setters to attach ingredients, steps, nutrition totals, wines and a note. Yes/no
 * flags count as true only for "1", except published, which is false only for "0". The JSON
 * constructor always builds a one-step list and a note from the step and nota keys. The positional
 * constructor leaves the lists, the note and the community fields null.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A recipe: a catalogue row of the recipe table, or a personal/community recipe (status set).
 * Flags come as "0"/"1".
 */
public class Recipe extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A recipe published within this many days is new.
     */
    private static final long NEW_DAYS = 30;

    private String id;
    /**
     * name, difficulty, numPersons and ingredientsList are protected, so subclasses in this
     * package hierarchy reach them directly as well as through the accessors.
     */
    protected String name;
    private String imgSrc;
    private String prepTime;
    private String cookTime;
    private String time;
    protected String difficulty;
    private String course;
    private String region;
    private boolean vegetarian;
    private boolean vegan;
    private boolean noGlut;
    private boolean okCal;
    protected String numPersons;
    private boolean favourited;
    private String video;
    private String lastUpdate;
    private String publishDate;
    /**
     * This defaults to true, so the no-argument and positional constructors, which take no
     * published value, give a published recipe.
     */
    private boolean published = true;

    /**
     * status, auid, nickname, timestamp and refuseText are set only by the JSON constructor or by
     * setters. status is null when its key is missing, while the others become empty strings.
     */
    private String status;
    private String auid;
    private String nickname;
    private String timestamp;
    private String refuseText;
    /**
     * Only setSent changes this value; neither constructor touches it, so it starts at 0.
     */
    private int sent;
    private String menuCourse;

    /**
     * The nutrition totals are ints written only by setters, so they stay 0 until a caller fills
     * them.
     */
    private int totkCal;
    private int totProteins;
    private int totFats;
    private int totCarbohydrates;
    private int totFibers;

    protected ArrayList<RecipeIngredient> ingredientsList;
    private ArrayList<RecipeStep> stepsList;
    private ArrayList<RecipeNutritional> nutritionalsList;
    private ArrayList<Wine> pairingWinesList;
    private RecipeNote note;

    public Recipe() {
    }

    /**
     * Reads a recipe row of the web service (catalogue keys, or community keys with status,
     * step and nota).
     */
    public Recipe(JSONObject jObj) {
        this.id = jObj.optString("id");
        this.name = jObj.optString("head");
        this.imgSrc = jObj.optString("image");
        this.prepTime = jObj.optString("preptime");
        this.cookTime = jObj.optString("cooktime");
        this.time = jObj.optString("tempo");
        this.difficulty = jObj.optString("difficulty");
        // course, region, video and status use a null fallback. A missing key gives null for
        // these, instead of the empty string the other fields get.
        this.course = jObj.optString("course", null);
        this.region = jObj.optString("regione", null);
        // A flag is true only when optString yields exactly "1". A missing key gives "" and
        // therefore false, and a JSON number 1 is turned into "1" and so counts as true.
        this.vegetarian = jObj.optString("vegetariana").equals("1");
        this.vegan = jObj.optString("vegana").equals("1");
        this.noGlut = jObj.optString("senzaGlutine").equals("1");
        // numPersons is read from the dose key as text.
        this.numPersons = jObj.optString("dose");
        this.video = jObj.optString("video", null);
        this.lastUpdate = jObj.optString("last_update");
        this.publishDate = jObj.optString("publish_date");
        // The test is inverted: only "0" makes the recipe unpublished, so a row without the key
        // stays published.
        this.published = !jObj.optString("published").equals("0");
        this.status = jObj.optString("status", null);
        this.auid = jObj.optString("auid");
        this.nickname = jObj.optString("nickname");
        this.timestamp = jObj.optString("timestamp");
        this.refuseText = jObj.optString("refuse");

        // The row carries a single step text and a single note text. A one-element step list and a
        // note of type "2" with a null id are always built, even when both keys are missing and
        // their texts are empty.
        this.stepsList = new ArrayList<>();
        this.stepsList.add(new RecipeStep(jObj.optString("step"), null));
        this.note = new RecipeNote(null, "2", jObj.optString("nota"));
    }

    /**
     * Every value arrives as a string. The flag arguments are tested with "1".equals, so a null
     * argument gives false instead of throwing. okCal and favourited are set only here, so a
     * recipe from JSON has both false.
     */
    public Recipe(String id, String title, String imgSrc, String prepTime, String cookTime, String time, String difficulty, String course, String regions, String color, String vegetarian, String vegan, String noGlut, String okCal, String stepCount, String personsNum, String favourites, int inEvidence, String video, String lastUpdate, String publishDate) {
        this.id = id;
        this.name = title;
        this.imgSrc = imgSrc;
        this.prepTime = prepTime;
        this.cookTime = cookTime;
        this.time = time;
        this.difficulty = difficulty;
        this.course = course;
        this.region = regions;
        this.vegetarian = "1".equals(vegetarian);
        this.vegan = "1".equals(vegan);
        this.noGlut = "1".equals(noGlut);
        // okCal can also be changed later through setOkCal.
        this.okCal = "1".equals(okCal);
        this.numPersons = personsNum;
        this.favourited = "1".equals(favourites);
        this.video = video;
        this.lastUpdate = lastUpdate;
        this.publishDate = publishDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getPrepTime() {
        return prepTime;
    }

    public void setPrepTime(String prepTime) {
        this.prepTime = prepTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCourse() {
        return course;
    }

    public String getRegion() {
        return region;
    }

    public boolean isVegetarian() {
        return vegetarian;
    }

    public boolean isVegan() {
        return vegan;
    }

    public boolean isNoGlut() {
        return noGlut;
    }

    public boolean isOkCal() {
        return okCal;
    }

    public void setOkCal(boolean okCal) {
        this.okCal = okCal;
    }

    public String getNumPersons() {
        return numPersons;
    }

    public void setNumPersons(String numPersons) {
        this.numPersons = numPersons;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public String getVideo() {
        return video;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * @return true when publish_date (yyyy-MM-dd...) falls within the last NEW_DAYS days.
     */
    public boolean isNew() {
        // A null date, or one shorter than the ten characters of yyyy-MM-dd, is never new.
        if (publishDate == null || publishDate.length() < 10)
            return false;
        // NEW_DAYS is a long, so 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms is computed in long
        // and does not overflow int. The cutoff day is formatted in the device's default time
        // zone.
        String since = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - NEW_DAYS * 24 * 60 * 60 * 1000));
        // yyyy-MM-dd strings sort like the dates they hold, so comparing the text compares days.
        // The test is strictly greater, so a recipe published on the cutoff day itself is not new.
        return publishDate.substring(0, 10).compareTo(since) > 0;
    }

    public boolean isPublished() {
        return published;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRefuseText() {
        return refuseText;
    }

    public void setRefuseText(String refuseText) {
        this.refuseText = refuseText;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public String getMenuCourse() {
        return menuCourse;
    }

    public void setMenuCourse(String menuCourse) {
        this.menuCourse = menuCourse;
    }

    public int getTotkCal() {
        return totkCal;
    }

    public void setTotkCal(int totkCal) {
        this.totkCal = totkCal;
    }

    public int getTotProteins() {
        return totProteins;
    }

    public void setTotProteins(int totProteins) {
        this.totProteins = totProteins;
    }

    public int getTotFats() {
        return totFats;
    }

    public void setTotFats(int totFats) {
        this.totFats = totFats;
    }

    public int getTotCarbohydrates() {
        return totCarbohydrates;
    }

    public void setTotCarbohydrates(int totCarbohydrates) {
        this.totCarbohydrates = totCarbohydrates;
    }

    public int getTotFibers() {
        return totFibers;
    }

    public void setTotFibers(int totFibers) {
        this.totFibers = totFibers;
    }

    /**
     * Returns the stored list itself, and edits through it change this recipe. It is null until
     * setIngredientsList is called.
     */
    public ArrayList<RecipeIngredient> getIngredientsList() {
        return ingredientsList;
    }

    public void setIngredientsList(ArrayList<RecipeIngredient> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }

    /**
     * After the JSON constructor this holds the single step built there. After the other
     * constructors it is null until setStepsList is called.
     */
    public ArrayList<RecipeStep> getStepsList() {
        return stepsList;
    }

    public void setStepsList(ArrayList<RecipeStep> stepsList) {
        this.stepsList = stepsList;
    }

    /**
     * Null until setNutritionalsList is called, since no constructor fills it.
     */
    public ArrayList<RecipeNutritional> getNutritionalsList() {
        return nutritionalsList;
    }

    public void setNutritionalsList(ArrayList<RecipeNutritional> nutritionalsList) {
        this.nutritionalsList = nutritionalsList;
    }

    public ArrayList<Wine> getPairingWinesList() {
        return pairingWinesList;
    }

    public void setPairingWinesList(ArrayList<Wine> pairingWinesList) {
        this.pairingWinesList = pairingWinesList;
    }

    /**
     * Holds the type "2" note from the JSON constructor, and null after the other constructors
     * unless setNote is called.
     */
    public RecipeNote getNote() {
        return note;
    }

    public void setNote(RecipeNote note) {
        this.note = note;
    }
}
