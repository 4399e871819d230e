package com.calrolin.ricettesapori.models;

/**
 * A row of the regione table.
 */
public class Region extends RicetteSaporiFilterObject {

    private static final long serialVersionUID = 1L;

    public Region(String id, String name) {
        super(id, name);
    }
}
