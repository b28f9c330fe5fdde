package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

/**
 * Shows a yes/no confirmation before the checked files of an import folder are deleted. It keeps
 * the same names, checked flags and folder as the import selection dialog. On yes it passes itself
 * to DeleteConfirmedListener, which reads those fields to do the deleting.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final boolean[] checkedItems;
    final File dir;
    final String[] names;
    final ImportDialogListener importDialogListener;

    DeleteConfirmListener(ImportDialogListener importDialogListener, String[] names, boolean[] checkedItems, File dir) {
        this.importDialogListener = importDialogListener;
        this.names = names;
        this.checkedItems = checkedItems;
        this.dir = dir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // No has a null listener, so that button only closes the dialog and nothing is deleted.
        AlertDialog dialog = new AlertDialog.Builder(this.importDialogListener.settings).setTitle(R.string.delete).setMessage(R.string.delete_selected_items_confirmation).setPositiveButton(R.string.yes, new DeleteConfirmedListener(this)).setNegativeButton(R.string.no, null).create();
        dialog.setOwnerActivity(this.importDialogListener.settings);
        dialog.show();
    }
}
