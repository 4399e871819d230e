/*
 * Pairs an image source with a description for one illustrated part of a step; only the image
 * source has a getter.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

/**
 * An illustrated part of a recipe step.
 */
public class RecipeSubstep implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgSrc;
    private String description;

    public RecipeSubstep(String imgSrc, String description) {
        this.imgSrc = imgSrc;
        this.description = description;
    }

    public String getImgSrc() {
        return imgSrc;
    }
}
