/*
 * A DialogFragment that builds an AlertDialog around a single-line name field. On OK the trimmed
 * name goes to the current content fragment, which is cast to RecipeDetailListFragment with no
 * check, so this dialog may only be shown over that screen.
 */
package com.calrolin.ricettesapori.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.RecipeDetailListFragment;
import com.calrolin.utils.ScreenManager;

import it.solladex.ricettesapori.R;

/**
 * Asks the name of the surprise menu and hands it to the RecipeDetailListFragment on screen, which
 * saves the menu.
 */
public class MenuSurpriseDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText menuNameET = new EditText(getActivity());
        menuNameET.setHint(R.string.menu_name);
        menuNameET.setSingleLine(true);
        int padding = ScreenManager.parseDP(10, getActivity());
        menuNameET.setPadding(padding, padding, padding, padding);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null cancel listener just dismisses the dialog.
        builder.setMessage(R.string.insert_menu_name).setView(menuNameET).setNegativeButton(R.string.cancel, null);
        // AlertDialog buttons dismiss on click, so a blank name also closes the dialog, with only
        // the toast shown.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A blank name is refused and nothing is saved.
                if (menuNameET.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.menu_name_can_not_be_empty, Toast.LENGTH_SHORT).show();
                } else {
                    ((RecipeDetailListFragment) FragmentsManager.getInstance().getContentFragment()).saveMenu(menuNameET.getText().toString().trim());
                }
            }
        });

        return builder.create();
    }
}
