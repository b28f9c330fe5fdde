/*
 * Lets the menu key check every file in the import selection dialog and turn its Import and Delete
 * buttons back on.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class SelectAllOnMenuKeyListener2 implements DialogInterface.OnKeyListener {
    final boolean[] checkedItems;
    final ImportDialogListener importDialogListener;

    SelectAllOnMenuKeyListener2(ImportDialogListener importDialogListener, boolean[] checkedItems) {
        this.importDialogListener = importDialogListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Pressing the menu key checks every item
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getRepeatCount() == 0) {
            // Only the first key-down counts, the one with a repeat count of 0, so holding the key
            // doesn't run this again.
            for (int i = 0; i < this.checkedItems.length; i++) {
                ((AlertDialog) dialogInterface).getListView().destroyDrawingCache();
                // Setting the shared flags makes import and delete act on every file. The list is
                // invalidated and laid out again so its rows redraw.
                this.checkedItems[i] = true;
                ((AlertDialog) dialogInterface).getListView().invalidate();
                ((AlertDialog) dialogInterface).getListView().requestLayout();
            }
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
            // Returning false leaves the key unconsumed, so the dialog still handles it as usual.
            return false;
        }
        return false;
    }
}
