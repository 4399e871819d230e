/*
 * Pairs a raw ArrayList with a name so both travel as one Serializable value. The first two
 * constructors start from a new empty list; the third keeps the given list itself, which may be
 * null. Because the list is raw, no element types are checked and readers must cast.
 */
package com.calrolin.ricettesapori.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ListWrapper implements Serializable {
    private ArrayList arrayList;
    private String listName;

    public ListWrapper(){
        this.arrayList = new ArrayList();
        this.listName = "";
    }

    public ListWrapper(String listName){
        this.arrayList = new ArrayList();
        this.listName = listName;
    }

    public ListWrapper(ArrayList<?> list, String listName) {
        this.arrayList = list;
        this.listName = listName;
    }

    public ArrayList getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
