/*
 * Builds an alert dialog from a custom layout whose OK button tells the current content fragment
 * to show its menu, but only when that fragment is a RecipeDetailListFragment. The title view is
 * looked up from the inflated layout but is not changed here.
 */
package com.calrolin.ricettesapori.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.RecipeDetailListFragment;

import it.solladex.ricettesapori.R;

/**
 * Alert dialog shown after the surprise menu has been created
 */
public class MenuSurpriseCreatedDialog extends DialogFragment {

    private TextView alertTitleTV;
    private View alertView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflating with a null root ignores any layout params on the layout's root view; the
        // builder's setView gives the view its parent.
        alertView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog_menu_created, null);

        alertTitleTV = (TextView) alertView.findViewById(R.id.alert_title_tv);

        builder.setView(alertView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The instanceof test guards the cast. With any other fragment, or none, in the
                // content slot, OK just closes the dialog.
                if (FragmentsManager.getInstance().getContentFragment() != null && FragmentsManager.getInstance()
                        .getContentFragment() instanceof RecipeDetailListFragment) {
                    ((RecipeDetailListFragment) FragmentsManager.getInstance().getContentFragment()).showMenu();
                }
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
