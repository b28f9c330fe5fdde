/*
 * File filter that accepts any path whose name ends in ".snz", case-sensitive, whether it is a
 * file or a directory.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

class SnzFileFilter2 implements FileFilter {
    final SimpleNotepad notepad;

    SnzFileFilter2(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.getName().endsWith(".snz");
    }
}
