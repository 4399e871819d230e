package com.calrolin.ricettesapori.listeners;

import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.SummaryPickerListGeniusFragment;

import java.io.Serializable;

/**
 * Keeps only the most recently removed filter; it is null until the first removal. Serializing
 * this listener also serializes that filter.
 */
public class OnRemoveGeniusItemListener implements SummaryPickerListGeniusFragment.OnItemRemovedListener, Serializable {
    private static final long serialVersionUID = 3968852837066208431L;

    @Override
    public void onItemRemoved(RicetteSaporiFilterObject filter) {
        // Each removal overwrites the previous one.
        this.filterObject = filter;
    }

    public RicetteSaporiFilterObject getFilterObject() {
        return filterObject;
    }

    public void setFilterObject(RicetteSaporiFilterObject filterObject) {
        this.filterObject = filterObject;
    }

    RicetteSaporiFilterObject filterObject = null;
}
