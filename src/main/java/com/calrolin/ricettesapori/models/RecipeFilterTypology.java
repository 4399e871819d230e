package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * Class which extends {@link RicetteSaporiFilterObject} representing recipe filter typology table element.
 *
 */
public class RecipeFilterTypology extends RicetteSaporiFilterObject implements Serializable {



    /**
     * Fixed serial version, so stored instances stay readable after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 2814097655431635447L;

    /**
     * Public constructor.
     * @param id of the filter.
     * @param name of the filter.
     */
    public RecipeFilterTypology(String id, String name) {
        super(id, name);
    }

}
