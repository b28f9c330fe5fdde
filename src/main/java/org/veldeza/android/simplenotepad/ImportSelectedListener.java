package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * Import button handler. It passes only the checked files of dir to ImportNotesTask.
 */
class ImportSelectedListener implements DialogInterface.OnClickListener {
    final boolean[] checkedItems;
    final File dir;
    final String[] names;
    final ImportDialogListener importDialogListener;

    ImportSelectedListener(ImportDialogListener importDialogListener, String[] names, boolean[] checkedItems, File file) {
        this.importDialogListener = importDialogListener;
        this.names = names;
        this.checkedItems = checkedItems;
        this.dir = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ArrayList arrayList = new ArrayList();
        int length = this.names.length;
        for (int i2 = 0; i2 < length; i2++) {
            if (this.checkedItems[i2]) {
                arrayList.add(new File(this.dir, this.names[i2]));
            }
        }
        // No task starts when nothing is checked.
        if (arrayList.size() != 0) {
            // The file count becomes the progress maximum, and every file is read as UTF-8.
            new ImportNotesTask(this.importDialogListener.settings, arrayList.size(), "UTF-8").execute((File[]) arrayList.toArray(new File[arrayList.size()]));
        }
    }
}
