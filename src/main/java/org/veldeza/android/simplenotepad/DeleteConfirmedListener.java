/*
 * Deletes the files checked in the import selection and reports how many were handled. It reaches
 * the names, flags and folder through the confirm listener that created it.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmedListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener deleteConfirmListener;

    DeleteConfirmedListener(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int count = 0;
        // names and checkedItems are read with the same index, so both arrays must have the same
        // length.
        for (int i = 0; i < this.deleteConfirmListener.names.length; i++) {
            if (this.deleteConfirmListener.checkedItems[i]) {
                File file = new File(this.deleteConfirmListener.dir, this.deleteConfirmListener.names[i]);
                // A file that can't be removed now is marked for removal when the JVM exits. It is
                // still counted, so the toast shows the number of checked files, not the number
                // actually gone.
                if (!file.delete()) {
                    file.deleteOnExit();
                }
                count++;
            }
        }
        // count picks the plural form and fills the number. For example, 2 gives the "files" form.
        this.deleteConfirmListener.importDialogListener.settings.getNotepadApp().showShortToast(this.deleteConfirmListener.importDialogListener.settings, this.deleteConfirmListener.importDialogListener.settings.getResources().getQuantityString(R.plurals.file_deleted, count, count));
    }
}
