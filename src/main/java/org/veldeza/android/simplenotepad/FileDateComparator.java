/*
 * Comparator that orders files by last-modified time, with the newest first.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator<File> {
    final SimpleNotepad notepad;

    FileDateComparator(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public int compare(File lhs, File rhs) {
        return compareByModified(lhs, rhs);
    }

    // newest first
    public int compareByModified(File f1, File f2) {
        long lm1 = f1.lastModified();
        long lm2 = f2.lastModified();

        // For example, times 200 and 100 give -1, so the file from time 200 sorts first, and equal
        // times give 0.
        return lm1 == lm2 ? 0 : lm1 > lm2 ? -1 : 1;
    }
}
