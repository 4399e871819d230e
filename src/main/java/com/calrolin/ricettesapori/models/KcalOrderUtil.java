/*
 * Copies the ids of a recipe list in list order, then orderRecipeList passes them with a direction
 * flag to DBManager.orderRecipesByKcal, through a DBManager built from the given context and query
 * adapter. order defaults to true. orderRecipeList overwrites it with its own argument, so the
 * constructor's value shows only through isOrder until that call.
 */
package com.calrolin.ricettesapori.models;

import android.content.Context;

import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;

import java.util.ArrayList;

public class KcalOrderUtil {

    private ArrayList<String> recipeIdList = new ArrayList<String>();
    boolean order;

    /**
     * Duplicate recipes give duplicate ids, and a null list throws NullPointerException in the
     * loop.
     */
    public KcalOrderUtil(ArrayList<Recipe> recipeList){

        for (Recipe r : recipeList) {
            this.recipeIdList.add(r.getId());
        }

        this.order = true;
    }

    /**
     * Delegates first so the ids are copied and order set to true, then overrides order.
     */
    public KcalOrderUtil(ArrayList<Recipe> recipeList, boolean order){
        this(recipeList);
        this.order = order;
    }

    /**
     * recipeIdList is handed over as it is, not copied, and nothing from the call is stored here.
     */
    public void orderRecipeList(Context context, DBQueryAdapter queryAdapter, boolean order) {
        this.order = order;

        DBManager manager = new DBManager(context, queryAdapter);

        manager.orderRecipesByKcal(recipeIdList, order);
    }

    public ArrayList<String> getRecipeIdList() {
        return recipeIdList;
    }

    public void setRecipeIdList(ArrayList<String> recipeIdList) {
        this.recipeIdList = recipeIdList;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }
}
