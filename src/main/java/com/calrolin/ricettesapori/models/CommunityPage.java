/*
 * Holds one tab of the community pager. The name is fixed at construction, while the search filter
 * and the OnItemVisualizedListener stay null until their setters are called.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;

import com.calrolin.ricettesapori.listeners.OnItemVisualizedListener;

/**
 * A tab of the community pager (mine / community) with its search filter.
 */
public class CommunityPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The filter is replaced wholesale by setFilter, and getFilter returns null when no filter has
     * been set.
     */
    private String filter;
    private OnItemVisualizedListener listener;

    public CommunityPage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public OnItemVisualizedListener getListener() {
        return listener;
    }

    public void setListener(OnItemVisualizedListener listener) {
        this.listener = listener;
    }
}
