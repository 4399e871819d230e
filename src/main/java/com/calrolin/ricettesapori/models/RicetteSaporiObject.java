package com.calrolin.ricettesapori.models;

import com.google.gson.Gson;

/**
 * Basic class for all RicetteSapori entities.
 *
 */
public class RicetteSaporiObject {


    /**
     * Json conversion.
     */
    public String toJson() {
        // Gson serializes the subclass fields under their field names, so renaming a field changes
        // the JSON key.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
