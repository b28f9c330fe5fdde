/*
 * Handles the choice of a folder to upload from. It lists the folder's .txt files and opens a
 * multi-choice dialog whose change, upload and menu-key listeners share one checkedItems array.
 * Unlike in import, every file starts unchecked.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

class UploadSelectionListener implements DialogInterface.OnClickListener {
    final File dir;
    final String[] names;
    final Settings settings;

    UploadSelectionListener(Settings settings, File dir, String[] names) {
        this.settings = settings;
        this.dir = dir;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        File file = new File(this.dir, this.names[which]);
        String[] list = file.list(new UploadTxtFilter(this));
        // A folder that has gone away or can't be read lists as null: nothing to share.
        if (list == null) {
            this.settings.getNotepadApp().showErrorToast(this.settings, R.string.nothing_to_import);
            return;
        }
        // There is one false flag per listed name, and an empty folder gives a dialog with no
        // rows.
        boolean[] checkedItems = new boolean[list.length];
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        // SendFilesListener resolves the names against the chosen subfolder, not against dir.
        AlertDialog dialog = new AlertDialog.Builder(this.settings).setTitle(R.string.select_files).setMultiChoiceItems(list, checkedItems, new UploadSelectionChangeListener(this, checkedItems)).setPositiveButton(R.string.upload, new SendFilesListener(this, list, checkedItems, file)).setNegativeButton(android.R.string.cancel, null).setOnKeyListener(new UploadSelectAllKeyListener(this, checkedItems)).create();
        // Dialog buttons are available through getButton only once the dialog is shown, so
        // disabling Upload has to come after this call.
        dialog.show();
        // Nothing is checked yet, so the upload button starts disabled
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}
