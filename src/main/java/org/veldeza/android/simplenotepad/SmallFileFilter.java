/*
 * Accepts readable regular files smaller than 1 MiB (1048576 bytes).
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

class SmallFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.canRead() && file.length() < 1048576;
    }
}
