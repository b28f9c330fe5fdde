package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Select-all handler for the import file list; it also re-enables import and delete.
 */
class SelectAllOnMenuKeyListener2 implements DialogInterface.OnKeyListener {
    final boolean[] checkedItems;
    final ImportDialogListener importDialogListener;

    SelectAllOnMenuKeyListener2(ImportDialogListener importDialogListener, boolean[] checkedItems) {
        this.importDialogListener = importDialogListener;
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
            }
            ((AlertDialog) dialogInterface).getButton(-1).setEnabled(true);
            ((AlertDialog) dialogInterface).getButton(-3).setEnabled(true);
            // Returns false either way, so the key is not marked as consumed.
            return false;
        }
        return false;
    }
}
