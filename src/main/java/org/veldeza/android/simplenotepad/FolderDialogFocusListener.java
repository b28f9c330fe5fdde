/*
 * Makes the soft keyboard show while a folder dialog's field has focus. It does this by setting
 * the dialog window's soft input mode to SOFT_INPUT_STATE_ALWAYS_VISIBLE; losing focus leaves the
 * mode unchanged.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class FolderDialogFocusListener implements View.OnFocusChangeListener {

    final FolderView folderView;

    final AlertDialog dialog;

    FolderDialogFocusListener(FolderView folderView, AlertDialog dialog) {
        this.folderView = folderView;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
