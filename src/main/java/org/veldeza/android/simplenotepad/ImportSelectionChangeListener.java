package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Keeps the import and delete buttons in step with the checked items.
 */
class ImportSelectionChangeListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] checkedItems;
    final ImportDialogListener importDialogListener;

    ImportSelectionChangeListener(ImportDialogListener importDialogListener, boolean[] checkedItems) {
        this.importDialogListener = importDialogListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean z) {
        // Copies the toggle into the shared array that import and delete read.
        this.checkedItems[i] = z;
        Button button = ((AlertDialog) dialogInterface).getButton(-1);
        Button button2 = ((AlertDialog) dialogInterface).getButton(-3);
        // Both buttons are disabled first and re-enabled on the first checked item. Unchecking the
        // last item leaves them off.
        button.setEnabled(false);
        button2.setEnabled(false);
        // Buttons stay enabled only while at least one item is checked
        boolean[] items = this.checkedItems;
        int length = items.length;
        for (int i2 = 0; i2 < length; i2++) {
            if (items[i2]) {
                button.setEnabled(true);
                button2.setEnabled(true);
                return;
            }
        }
    }
}
