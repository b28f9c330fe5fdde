/*
 * Lets the menu key check every file in the upload dialog and turn its Upload button on.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class UploadSelectAllKeyListener implements DialogInterface.OnKeyListener {
    final boolean[] checkedItems;
    final UploadSelectionListener uploadSelectionListener;

    UploadSelectAllKeyListener(UploadSelectionListener uploadSelectionListener, boolean[] checkedItems) {
        this.uploadSelectionListener = uploadSelectionListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Pressing the menu key checks every item
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getRepeatCount() == 0) {
            // Only the first key-down acts, the one with a repeat count of 0. With zero files the
            // loop never runs and Upload stays disabled.
            for (int i = 0; i < this.checkedItems.length; i++) {
                ((AlertDialog) dialogInterface).getListView().destroyDrawingCache();
                // These are the shared flags that SendFilesListener reads when Upload is pressed.
                // The list is invalidated and laid out again so its rows redraw.
                this.checkedItems[i] = true;
                ((AlertDialog) dialogInterface).getListView().invalidate();
                ((AlertDialog) dialogInterface).getListView().requestLayout();
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
            // Returning false leaves the key unconsumed, so the dialog still handles it.
            return false;
        }
        return false;
    }
}
