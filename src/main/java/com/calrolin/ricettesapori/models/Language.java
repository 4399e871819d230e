/*
 * Reads four language flags from JSON and sets hasTranslation when at least one is present. Any
 * non-zero int counts as present, and a missing key reads as 0.
 */
package com.calrolin.ricettesapori.models;

import org.json.JSONObject;

public class Language {
    private boolean enLang = false;
    private boolean esLang = false;
    private boolean poLang = false;
    private boolean ruLang = false;

    public Language(JSONObject jsonObject) {
        this.enLang = jsonObject.optInt("en") != 0;
        // The key sp fills esLang.
        this.esLang = jsonObject.optInt("sp") != 0;
        this.poLang = jsonObject.optInt("po") != 0;
        this.ruLang = jsonObject.optInt("ru") != 0;

        // hasTranslation is set only here; the setters of the four flags do not recompute it.
        if(this.enLang || this.esLang || this.poLang || this.ruLang) {
            this.hasTranslation = true;
        }

    }

    public boolean isEnLang() {
        return enLang;
    }

    public void setEnLang(boolean enLang) {
        this.enLang = enLang;
    }

    public boolean isEsLang() {
        return esLang;
    }

    public void setEsLang(boolean esLang) {
        this.esLang = esLang;
    }

    public boolean isPoLang() {
        return poLang;
    }

    public void setPoLang(boolean poLang) {
        this.poLang = poLang;
    }

    public boolean isRuLang() {
        return ruLang;
    }

    public void setRuLang(boolean ruLang) {
        this.ruLang = ruLang;
    }

    public boolean isHasTranslation() {
        return hasTranslation;
    }

    public void setHasTranslation(boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    /**
     * Field initializers run before the constructor body, so this false does not overwrite the
     * true set in the constructor, even though the declaration comes later.
     */
    private boolean hasTranslation = false;

}
