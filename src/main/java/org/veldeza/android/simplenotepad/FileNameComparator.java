package org.veldeza.android.simplenotepad;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name; for example "a.ttf" sorts before "b.ttf".
 */
class FileNameComparator implements Comparator {
    final Settings settings;

    FileNameComparator() {
        this(null);
    }

    FileNameComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((File) obj).getName().compareTo(((File) obj2).getName());
    }
}
