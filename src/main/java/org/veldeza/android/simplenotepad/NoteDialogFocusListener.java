/*
 * Keeps the soft keyboard visible while a note dialog's field has focus. It does this by switching
 * the dialog window to SOFT_INPUT_STATE_ALWAYS_VISIBLE; losing focus leaves the mode as it was.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class NoteDialogFocusListener implements View.OnFocusChangeListener {

    final NoteEditor editor;

    final AlertDialog dialog;

    NoteDialogFocusListener(NoteEditor editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
