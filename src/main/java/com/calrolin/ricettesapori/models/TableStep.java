/*
 * Reads one step row out of JSON in its constructor and exposes it through getters only. The three
 * image and description pairs are read with optNull, so missing ones stay null. The id, id_recipe,
 * sequence, p and timestamp fields use optString and become empty strings instead.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A row of the step table from the JSON feed; the keys are the column names.
 */
public class TableStep extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String id_recipe;
    private String sequence;
    private String p;
    private String image1;
    private String description1;
    private String image2;
    private String description2;
    private String image3;
    private String description3;
    private String published;
    private String last_update;

    public TableStep(JSONObject jObj) {
        super();
        this.id = jObj.optString("id");
        this.id_recipe = jObj.optString("id_recipe");
        this.sequence = jObj.optString("sequence");
        this.p = jObj.optString("p");
        // Callers must null-check these six fields: a row whose image2 is missing or JSON null
        // leaves image2 null here, not empty.
        this.image1 = optNull(jObj, "image1");
        this.description1 = optNull(jObj, "description1");
        this.image2 = optNull(jObj, "image2");
        this.description2 = optNull(jObj, "description2");
        this.image3 = optNull(jObj, "image3");
        this.description3 = optNull(jObj, "description3");
        this.published = jObj.optString("published");
        this.last_update = jObj.optString("last_update");
    }

    /**
     * Absent or JSON null images and descriptions stay null, as in the table.
     */
    private static String optNull(JSONObject jObj, String key) {
        // isNull is true both for an absent key and for JSON null. So {"image1":null} and {} both
        // give null, while {"image1":"a.jpg"} gives "a.jpg". Plain optString would have turned the
        // missing key into an empty string.
        return jObj.isNull(key) ? null : jObj.optString(key);
    }

    public String getId() {
        return id;
    }

    public String getId_recipe() {
        return id_recipe;
    }

    public String getSequence() {
        return sequence;
    }

    public String getP() {
        return p;
    }

    public String getImage1() {
        return image1;
    }

    public String getDescription1() {
        return description1;
    }

    public String getImage2() {
        return image2;
    }

    public String getDescription2() {
        return description2;
    }

    public String getImage3() {
        return image3;
    }

    public String getDescription3() {
        return description3;
    }

    public String getPublished() {
        return published;
    }

    public String getLast_update() {
        return last_update;
    }
}
