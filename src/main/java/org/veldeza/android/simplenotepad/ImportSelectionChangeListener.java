/*
 * Keeps the import dialog's shared checkedItems array in step with each toggle. Import and Delete
 * are enabled only while something is checked.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ImportSelectionChangeListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] checkedItems;
    final ImportDialogListener importDialogListener;

    ImportSelectionChangeListener(ImportDialogListener importDialogListener, boolean[] checkedItems) {
        this.importDialogListener = importDialogListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        // ImportSelectedListener and DeleteConfirmListener read this same array later.
        this.checkedItems[which] = isChecked;
        Button importButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        Button deleteButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEUTRAL);
        // Both buttons are disabled first, and the loop turns them back on at the first checked
        // item. For flags [false, true, false] it stops at index 1.
        importButton.setEnabled(false);
        deleteButton.setEnabled(false);
        // Buttons stay enabled only while at least one item is checked
        for (int i = 0; i < this.checkedItems.length; i++) {
            if (this.checkedItems[i]) {
                importButton.setEnabled(true);
                deleteButton.setEnabled(true);
                return;
            }
        }
    }
}
