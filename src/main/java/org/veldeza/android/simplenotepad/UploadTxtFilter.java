package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

class UploadTxtFilter implements FilenameFilter {
    final UploadSelectionListener uploadSelectionListener;

    UploadTxtFilter(UploadSelectionListener uploadSelectionListener) {
        this.uploadSelectionListener = uploadSelectionListener;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The match ignores case, so NOTE.TXT and note.txt both pass.
        return name.toLowerCase().endsWith(".txt");
    }
}
