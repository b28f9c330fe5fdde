/*
 * Accepts a folder entry only when it holds at least one .txt file in any letter case. A plain
 * file or unreadable folder lists as null and is rejected.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FilenameFilter;

class HasTextFilesFilter implements FilenameFilter {
    final Settings settings;

    HasTextFilesFilter(Settings settings) {
        this.settings = settings;
    }

    @Override
    public boolean accept(File dir, String name) {
        String[] list = new File(dir, name).list(new SubdirTxtFilter(this));
        return list != null && list.length != 0;
    }
}
