/*
 * File filter that accepts regular files named .png or .jpg, in any letter case, that are smaller
 * than 100 KiB (102400 bytes).
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

class PngJpgFileFilter implements FileFilter {
    final SimpleNotepad notepad;

    PngJpgFileFilter(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public boolean accept(File f) {
        String name = f.getName().toLowerCase();

        return (name.endsWith(".png")
                || name.endsWith(".jpg")) && f.length() < 100 * 1024 && f.isFile();
    }
}
