/*
 * Turns the checked names of the import dialog into files under the chosen folder and starts an
 * ImportNotesTask that reads them as UTF-8.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

class ImportSelectedListener implements DialogInterface.OnClickListener {
    final boolean[] checkedItems;
    final File dir;
    final String[] names;
    final ImportDialogListener importDialogListener;

    ImportSelectedListener(ImportDialogListener importDialogListener, String[] names, boolean[] checkedItems, File dir) {
        this.importDialogListener = importDialogListener;
        this.names = names;
        this.checkedItems = checkedItems;
        this.dir = dir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < this.names.length; i++) {
            if (this.checkedItems[i]) {
                files.add(new File(this.dir, this.names[i]));
            }
        }
        // With nothing checked no task starts, so no empty progress dialog or zero-count toast
        // appears.
        if (files.size() != 0) {
            // The list size becomes the task's starting count and its progress maximum.
            new ImportNotesTask(this.importDialogListener.settings, files.size(), "UTF-8").execute(files.toArray(new File[files.size()]));
        }
    }
}
