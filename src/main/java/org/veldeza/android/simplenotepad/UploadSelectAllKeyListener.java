package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Select-all handler for the upload file list; once everything is checked, upload can proceed.
 */
class UploadSelectAllKeyListener implements DialogInterface.OnKeyListener {
    final boolean[] checkedItems;
    final UploadSelectionListener uploadSelectionListener;

    UploadSelectAllKeyListener(UploadSelectionListener uploadSelectionListener, boolean[] checkedItems) {
        this.uploadSelectionListener = uploadSelectionListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Pressing the menu key (82) checks every item
        if (keyEvent.getAction() == 0 && i == 82 && keyEvent.getRepeatCount() == 0) {
            int length = this.checkedItems.length;
            // The list view is invalidated and laid out again around each change so its rows can
            // redraw.
            for (int i2 = 0; i2 < length; i2++) {
                ((AlertDialog) dialogInterface).getListView().destroyDrawingCache();
                this.checkedItems[i2] = true;
                ((AlertDialog) dialogInterface).getListView().invalidate();
                ((AlertDialog) dialogInterface).getListView().requestLayout();
                ((AlertDialog) dialogInterface).getButton(-1).setEnabled(true);
            }
            // Returns false either way, so the key is not marked as consumed.
            return false;
        }
        return false;
    }
}
