package org.veldeza.android.simplenotepad;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts files by last-modified time with the newest first.
 */
class NewestFirstFileComparator implements Comparator<File> {
    final Settings settings;

    NewestFirstFileComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(File a, File b) {
        return compareModified(a, b);
    }

    public int compareModified(File a, File b) {
        long aModified = a.lastModified();
        long bModified = b.lastModified();
        // An explicit comparison keeps the result at -1, 0 or 1. A file stamped 2000 gets -1
        // against one stamped 1000, so it sorts first.
        return aModified == bModified ? 0 : aModified > bModified ? -1 : 1;
    }
}
