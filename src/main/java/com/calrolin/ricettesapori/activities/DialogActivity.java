/*
 * Shows a dialog that can't be dismissed with the back key, built from the intent extras, and
 * stores the user's choice in static flags on MainActivity before finishing. An "alert" extra
 * gives an open/close dialog whose listener sets or clears openCommunityFromDialog. Without it,
 * the "id_recipe" extra is stored in MainActivity.idRecipeFromNotification and looked up through
 * DBManager, whose callback fills the dialog with the recipe name. Both listeners clear
 * canPlayPreroll, and their close branches also reset fromNotification. When the intent or its
 * extras are null, no dialog is shown and the activity stays open.
 */
package com.calrolin.ricettesapori.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.models.Recipe;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class DialogActivity extends Activity {

    private String idRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        Intent intent = getIntent();
        // The builder is final so the DB callback below can fill and show it later;
        // setCancelable(false) leaves the buttons as the only way to close the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notifica");
        builder.setCancelable(false);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // BUTTON1 is the deprecated alias of BUTTON_POSITIVE, the "APRI" button. That
                // branch keeps fromNotification and idRecipeFromNotification as they are. Any
                // other button, including the lone "OK" of the empty dialog, clears both.
                if (which == DialogInterface.BUTTON1) {
                    MainActivity.canPlayPreroll = false;
                    finish();
                } else {
                    MainActivity.canPlayPreroll = false;
                    MainActivity.fromNotification = false;
                    MainActivity.idRecipeFromNotification = null;
                    finish();
                }
            }
        };

        final DialogInterface.OnClickListener alertMessageListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the positive button sets openCommunityFromDialog. The close branch resets
                // it and fromNotification, but unlike the recipe listener it leaves
                // idRecipeFromNotification untouched.
                if (which == DialogInterface.BUTTON1) {
                    MainActivity.openCommunityFromDialog = true;
                    MainActivity.canPlayPreroll = false;
                    finish();
                } else {
                    MainActivity.canPlayPreroll = false;
                    MainActivity.fromNotification = false;
                    MainActivity.openCommunityFromDialog = false;
                    finish();
                }
            }
        };

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String alert = bundle.getString("alert");

                if (alert != null) {
                    builder.setMessage(alert);
                    builder.setPositiveButton("APRI", alertMessageListener);
                    builder.setNegativeButton("CHIUDI", alertMessageListener);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // The id is wrapped in a one-element array, the form getRecipesById takes. It
                    // is published to MainActivity before the lookup, so it stays set even if the
                    // query fails, until a close button clears it.
                    final String[] idRecipe = {bundle.getString("id_recipe")};
                    MainActivity.idRecipeFromNotification = idRecipe[0];

                    DBManager dbManager = new DBManager(this, new DBQueryAdapter() {

                        @Override
                        public void onRecipesLoaded(ArrayList<Recipe> recipesList) {
                            // Only the first recipe's name is shown. A null or empty list gives an
                            // empty message with a single negative "OK" button, which goes through
                            // the listener's clearing branch.
                            if (recipesList != null && recipesList.size() > 0) {
                                builder.setMessage(recipesList.get(0).getName());
                                builder.setPositiveButton("APRI", listener);
                                builder.setNegativeButton("CHIUDI", listener);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                builder.setMessage("");
                                builder.setNegativeButton("OK", listener);
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }

                        @Override
                        public void onQueryFailed(String query) {
                            // A failed query reuses the empty-result path, so the user still gets
                            // a dialog to close.
                            onRecipesLoaded(null);
                        }
                    });

                    dbManager.getRecipesById(idRecipe);
                }
            }
        }
    }
}
