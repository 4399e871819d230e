package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * Class which extends {@link RicetteSaporiFilterObject} representing recipe filter wine table element.
 *
 */
public class RecipeFilterWine extends RicetteSaporiFilterObject implements Serializable {



    /**
     * Changing this value makes earlier serialized RecipeFilterWine instances fail to deserialize.
     */
    private static final long serialVersionUID = -747930863322207144L;

    /**
     * Public constructor.
     * @param id of the filter.
     * @param name of the filter.
     */
    public RecipeFilterWine(String id, String name) {
        super(id, name);
    }

}
