package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * A recipe planned on a day (a row of calendar_recipes).
 */
public class CalendarItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String date;

    public CalendarItem(int id, String date) {
        this.id = id;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }
}
