/*
 * Gives WSManager listeners an empty default for each success callback, so a subclass overrides
 * only the results it needs; onWSError stays abstract, so every subclass must handle errors.
 */
package com.calrolin.ricettesapori.ws;

import com.calrolin.ricettesapori.models.CommunityWrapper;
import com.calrolin.ricettesapori.models.Language;
import com.calrolin.ricettesapori.models.SpecialInEvidence;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract class contenente i metodi senza corpo da implementare nelle classi
 * che utilizzeranno la classe WSManager
 *
 */

public abstract class WSManagerAdapter implements WSManager.WSManagerListener {

    public abstract void onWSError(String methodName, String error);
    public void onSplashDidLoad(String methodName, String url) {}
    public void onDataDidLoad(String methodName, ArrayList dataList) {}
    public void onRecipeOfDayDidLoad(String methodName, int id) {}
    public void onRecipeSent(String methodName, Object result) {}
    public void onRecipesDidLoad(String methodName, CommunityWrapper result) {}
    public void onRecipeDeleted(String methodName, Object result) {}
    /**
     * The last three handlers receive no methodName, so an implementation cannot tell from the
     * arguments which request produced the result.
     */
    public void onLanguagesForRecipeReceived(Language languages) {}
    public void onRecipeInLanguageReceived(HashMap<String, Object> results) {}
    public void onSpecialsInEvidenceDidLoad(SpecialInEvidence result) {}

}
