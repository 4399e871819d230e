/*
 * Appends each filter reported through onItemRemoved to a list that callers read with
 * getFilterObjects. The getter returns the list itself, so a caller can change or clear it. A
 * filter reported twice is stored twice, because nothing checks for duplicates.
 */
package com.calrolin.ricettesapori.listeners;

import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.SummaryPickerListGeniusFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps the removed filters until the picker applies them. Serializing this listener also
 * serializes them.
 */
public class OnRemoveGeniusItemListener implements SummaryPickerListGeniusFragment.OnItemRemovedListener, Serializable {
    private static final long serialVersionUID = 3968852837066208431L;

    @Override
    public void onItemRemoved(RicetteSaporiFilterObject filter) {
        filterObjects.add(filter);
    }

    public ArrayList<RicetteSaporiFilterObject> getFilterObjects() {
        return filterObjects;
    }

    ArrayList<RicetteSaporiFilterObject> filterObjects = new ArrayList<RicetteSaporiFilterObject>();
}
