package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names ending in .txt in any letter case, so notes.TXT passes. HasTextFilesFilter uses it
 * to test what a folder holds.
 */
class SubdirTxtFilter implements FilenameFilter {
    final HasTextFilesFilter hasTextFilesFilter;

    SubdirTxtFilter(HasTextFilesFilter hasTextFilesFilter) {
        this.hasTextFilesFilter = hasTextFilesFilter;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".txt");
    }
}
