package org.veldeza.android.simplenotepad;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name; for example "a.ttf" sorts before "b.ttf".
 */
class FileNameComparator implements Comparator<File> {
    final Settings settings;

    FileNameComparator() {
        this(null);
    }

    FileNameComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}
