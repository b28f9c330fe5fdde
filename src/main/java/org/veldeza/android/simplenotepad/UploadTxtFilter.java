package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

class UploadTxtFilter implements FilenameFilter {
    final UploadSelectionListener uploadSelectionListener;

    UploadTxtFilter(UploadSelectionListener uploadSelectionListener) {
        this.uploadSelectionListener = uploadSelectionListener;
    }

    @Override
    public boolean accept(File file, String str) {
        // The match ignores case, so NOTE.TXT and note.txt both pass.
        return str.toLowerCase().endsWith(".txt");
    }
}
