/*
 * Handles the choice of a folder in the import dialog. It stores the choice, lists the folder's
 * .txt files and opens a second multi-choice dialog over them. That dialog's change, import,
 * delete and menu-key listeners all share one checkedItems array, so a toggle made through one is
 * seen by the others.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

class ImportDialogListener implements DialogInterface.OnClickListener {
    final File dir;
    final String[] names;
    final Settings settings;

    ImportDialogListener(Settings settings, File dir, String[] names) {
        this.settings = settings;
        this.dir = dir;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
        // OpenSelectedFileListener later reads this stored index to pick its file name.
        this.settings.selectedFolderIndex = which;
        File file = new File(this.dir, this.names[which]);
        String[] list = file.list(new TxtFilenameFilter(this));
        int length = list.length;
        // Every file starts checked, so pressing Import straight away takes the whole folder.
        boolean[] checkedItems = new boolean[length];
        for (int i = 0; i < length; i++) {
            checkedItems[i] = true;
        }
        AlertDialog dialog = new AlertDialog.Builder(this.settings).setTitle(R.string.select_files).setMultiChoiceItems(list, checkedItems, new ImportSelectionChangeListener(this, checkedItems)).setPositiveButton(R.string.import_notes, new ImportSelectedListener(this, list, checkedItems, file)).setNeutralButton(R.string.delete, new DeleteConfirmListener(this, list, checkedItems, file)).setNegativeButton(android.R.string.cancel, null).setOnKeyListener(new SelectAllOnMenuKeyListener2(this, checkedItems)).create();
        dialog.setOwnerActivity(this.settings);
        dialog.show();
    }
}
