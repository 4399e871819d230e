package com.calrolin.ricettesapori.models;

/**
 * A row of the side menu: the fragment it opens and its label.
 */
public class MenuItem {

    private Class<?> fragmentClass;
    private String name;
    private boolean selected;

    public MenuItem(Class<?> fragmentClass, String name) {
        this.fragmentClass = fragmentClass;
        this.name = name;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
