/*
 * Shows an untitled dialog holding one text field and reports to the target fragment, which must
 * implement OnSearchListener. Pressing the keyboard's search action with non-blank text passes the
 * text to onSearchStarted and closes the dialog. Blank text shows a toast and keeps the dialog
 * open. Pressing back while the keyboard is up calls onNothingSearched and closes. The caller must
 * set a target fragment before showing the dialog, or the listener calls throw.
 */
package com.calrolin.ricettesapori.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.views.BackEventEditText;

import it.solladex.ricettesapori.R;

/**
 * Search dialog
 */
public class SearchDialog extends DialogFragment implements BackEventEditText.OnEditTextImeBackListener {

    public interface OnSearchListener {

        /**
         * Called when the searching process has started
         *
         * @param key Search key
         */
        public void onSearchStarted(String key);

        /**
         * Called when the user pressed back without searching
         */
        public void onNothingSearched();
    }

    private BackEventEditText searchET;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_search, null, false);

        searchET = (BackEventEditText) rootView.findViewById(R.id.search_et);
        // Back presses from the keyboard come through onImeBack, because the dialog registers
        // itself as the listener.
        searchET.setOnEditTextImeBackListener(this);

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Actions other than search return false, so the text view's default handling
                // still runs for them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming only decides whether the search runs. The text sent on is
                    // untrimmed, so "  pasta " arrives with its spaces.
                    if (!searchET.getText().toString().trim().isEmpty()) {
                        startSearch();
                    } else {
                        Toast.makeText(getActivity(), R.string.alert_search_key, Toast.LENGTH_SHORT).show();
                    }

                    // The search action is consumed even for blank input, so the keyboard does not
                    // act on it any further.
                    handled = true;
                }

                return handled;
            }
        });

        // Focusing the field together with SOFT_INPUT_STATE_ALWAYS_VISIBLE below makes the
        // keyboard open as soon as the dialog appears.
        searchET.requestFocus();

        Dialog dialog = new Dialog(getActivity());
        // The title feature has to be requested before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(rootView);

        return dialog;
    }

    /**
     * Reports the raw field text to the target fragment, then closes the dialog.
     */
    private void startSearch() {
        ((OnSearchListener) getTargetFragment()).onSearchStarted(searchET.getText().toString());
        dismiss();
    }

    /**
     * Treats a back press from the keyboard as a cancelled search, whatever text the field holds.
     */
    @Override
    public void onImeBack(BackEventEditText ctrl, String text) {
        ((OnSearchListener) getTargetFragment()).onNothingSearched();
        dismiss();
    }
}
