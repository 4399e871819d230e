/*
 * Holds a timer ringtone's name, raw resource id, optional uri and the chosen and custom flags. It
 * is built empty and filled by setters, or read back from JSON.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A timer ringtone: a raw resource of the app (rawName) or a custom sound (uri).
 */
public class Ringtone extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int rawName;
    private String uri;
    private boolean chosen;
    private boolean custom;

    public Ringtone() {
    }

    /**
     * Reads this class's own toJson() output.
     */
    public Ringtone(JSONObject jObj) {
        // Missing keys give "" for name, 0 for rawName, null for uri and false for both flags.
        this.name = jObj.optString("name");
        this.rawName = jObj.optInt("rawName");
        // The null fallback keeps uri null when it was not saved, rather than turning it into an
        // empty string.
        this.uri = jObj.optString("uri", null);
        this.chosen = jObj.optBoolean("chosen");
        this.custom = jObj.optBoolean("custom");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRawName() {
        return rawName;
    }

    public void setRawName(int rawName) {
        this.rawName = rawName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
