/*
 * Pairs a course number with the recipes drawn for it and the index of the one on show. Wrappers
 * are ordered by course alone, so sorting a collection of them runs from the lowest course number
 * up. It is Serializable, so it can be written out together with its recipe list, as long as
 * Recipe can be serialized too.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recipes drawn for one course of a surprise menu and the one shown; sorts by course.
 */
public class SurpriseWrapper implements Comparable<SurpriseWrapper>, Serializable {

    private static final long serialVersionUID = 1L;

    private int course;
    /**
     * Left at 0 by the constructor, so index 0 is the current one until setCurrent changes it.
     */
    private int current;
    private ArrayList<Recipe> recipesList;

    public SurpriseWrapper(int course, ArrayList<Recipe> recipesList) {
        this.course = course;
        // The caller's list is kept by reference, not copied, so later changes to it are seen
        // through getRecipesList.
        this.recipesList = recipesList;
    }

    public int getCourse() {
        return course;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public ArrayList<Recipe> getRecipesList() {
        return recipesList;
    }

    @Override
    public int compareTo(SurpriseWrapper another) {
        // Compares rather than subtracts, so there is no int overflow: courses 1 and 3 give -1,
        // and equal courses give 0.
        return course < another.course ? -1 : (course == another.course ? 0 : 1);
    }
}
