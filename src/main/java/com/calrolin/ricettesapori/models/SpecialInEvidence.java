package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Class which contains the special in evidence banners attributes.
 *
 */

public class SpecialInEvidence implements Serializable {

    private static final long serialVersionUID = -1573636449033525296L;

    // Attributes.
    private int id = 0;
    private int idSpecial = 0;
    private String image = "";

    /**
     * Class constructor that retrieves the banners attributes from a JSON object.
     *
     * @param jObj JSONObject from which attributes are retrieved.
     */
    public SpecialInEvidence(JSONObject jObj) {
        // A missing or non-numeric "id" or "id_special" becomes 0, the same as the field default.
        this.id = jObj.optInt("id");
        this.idSpecial = jObj.optInt("id_special");
        // A missing or empty "image" keeps "", so this constructor never leaves image null. Only
        // setImage can store null.
        if (jObj.optString("image") != null && !jObj.optString("image").isEmpty())
            this.image = jObj.optString("image");
    }

    /**
     * Getter del parametro image.
     */
    public String getImage() {
        return image;
    }

    /**
     * Setter del parametro image.
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Getter del parametro id_special.
     */
    public int getIdSpecial() {
        return idSpecial;
    }

    /**
     * Setter del parametro id_special
     */
    public void setId_special(int idSpecial) {
        this.idSpecial = idSpecial;
    }

    /**
     * Getter del parametro id.
     */
    public int getId() {
        return id;
    }

    /**
     * Setter del parametro id.
     */
    public void setId(int id) {
        this.id = id;
    }
}
