/*
 * Accepts directories that list at least one entry. Directories whose list returns null, such as
 * unreadable ones, are rejected.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

class NonEmptyDirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory()
                && (file.list() != null && file.list().length != 0);
    }
}
