package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

/**
 * Passes a file only when its name ends in exactly ".snz". A name ending in ".SNZ" fails the test.
 */
class SnzFileFilter implements FileFilter {
    final Settings settings;

    SnzFileFilter(Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".snz");
    }
}
