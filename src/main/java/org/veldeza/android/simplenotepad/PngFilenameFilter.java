/*
 * Accepts names ending in ".png". The test is case-sensitive, so ".PNG" is rejected, and the held
 * chooser plays no part in it.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

class PngFilenameFilter implements FilenameFilter {
    final ShortcutIconChooser chooser;

    PngFilenameFilter(ShortcutIconChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".png");
    }
}
