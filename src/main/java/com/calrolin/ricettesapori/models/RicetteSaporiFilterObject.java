package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * Class which extends {@link RicetteSaporiObject} representing an element of a search filter list.
 *
 */
public class RicetteSaporiFilterObject extends RicetteSaporiObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private boolean checked;

    public RicetteSaporiFilterObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The text the pickers show (as HTML). */
    @Override
    public String toString() {
        return name;
    }
}
