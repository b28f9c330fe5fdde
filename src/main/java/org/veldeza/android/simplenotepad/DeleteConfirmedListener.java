package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmedListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener deleteConfirmListener;

    DeleteConfirmedListener(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int length = this.deleteConfirmListener.names.length;
        int i2 = 0;
        // The checked state is read when the delete is confirmed, so toggles made after the first
        // dialog count.
        for (int i3 = 0; i3 < length; i3++) {
            if (this.deleteConfirmListener.checkedItems[i3]) {
                File file = new File(this.deleteConfirmListener.dir, this.deleteConfirmListener.names[i3]);
                // A file that cannot be removed now is queued for removal at VM exit, and it is
                // still counted.
                if (!file.delete()) {
                    file.deleteOnExit();
                }
                i2++;
            }
        }
        // i2 picks the plural form and fills the count. For example, 2 gives the "files" form.
        this.deleteConfirmListener.importDialogListener.settings.getNotepadApp().showShortToast(this.deleteConfirmListener.importDialogListener.settings, this.deleteConfirmListener.importDialogListener.settings.getResources().getQuantityString(R.plurals.file_deleted, i2, Integer.valueOf(i2)));
    }
}
