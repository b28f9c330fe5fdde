/*
 * When the watched view gains focus, asks the dialog's window to keep the soft keyboard visible.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class DialogFocusChangeListener implements View.OnFocusChangeListener {
    final SimpleNotepad notepad;
    final AlertDialog dialog;

    DialogFocusChangeListener(SimpleNotepad notepad, AlertDialog dialog) {
        this.notepad = notepad;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the keyboard mode set on an earlier gain stays in
        // place.
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
