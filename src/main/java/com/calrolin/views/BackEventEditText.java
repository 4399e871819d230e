/*
 * Sees keys before the input method handles them. It reports BACK, with the current text, to one
 * optional listener and then lets normal handling go on.
 */
package com.calrolin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An edit text that reports BACK pressed while the soft keyboard is up.
 */
public class BackEventEditText extends EditText {

    public interface OnEditTextImeBackListener {
        void onImeBack(BackEventEditText ctrl, String text);
    }

    private OnEditTextImeBackListener onImeBack;

    public BackEventEditText(Context context) {
        super(context);
    }

    public BackEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one press of BACK gives one call rather than one for down
        // and one for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null)
            onImeBack.onImeBack(this, getText().toString());
        // Always handed on to super, so the listener cannot consume BACK and the keyboard still
        // closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(OnEditTextImeBackListener listener) {
        onImeBack = listener;
    }
}
