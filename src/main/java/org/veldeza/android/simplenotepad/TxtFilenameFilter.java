package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in .txt in any letter case. ImportDialogListener uses it to list the files
 * offered for import, so A.Txt is listed.
 */
class TxtFilenameFilter implements FilenameFilter {
    final ImportDialogListener importDialogListener;

    TxtFilenameFilter(ImportDialogListener importDialogListener) {
        this.importDialogListener = importDialogListener;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".txt");
    }
}
