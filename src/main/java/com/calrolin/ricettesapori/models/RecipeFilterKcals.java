/*
 * Holds a named kcal range for a recipe filter. The constructor sets only id and name, so min and
 * max stay null, leaving both sides open until their setters run. The bounds are kept as strings,
 * so the caller converts them.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * A kcal range filter. A null min or max leaves that side open.
 */
public class RecipeFilterKcals implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String min;
    private String max;

    public RecipeFilterKcals(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
