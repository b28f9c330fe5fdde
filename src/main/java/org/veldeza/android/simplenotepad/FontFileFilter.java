package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of the fonts folder that look like TrueType fonts.
 */
class FontFileFilter implements FileFilter {
    final FileUtils fileUtils;
    final Settings settings;

    FontFileFilter(Settings settings, FileUtils fileUtils) {
        this.settings = settings;
        this.fileUtils = fileUtils;
    }

    @Override
    public boolean accept(File file) {
        return this.fileUtils.isValidFontFile(file);
    }
}
