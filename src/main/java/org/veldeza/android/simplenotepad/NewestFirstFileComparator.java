package org.veldeza.android.simplenotepad;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by modification time, newest first.
 */
class NewestFirstFileComparator implements Comparator {
    final Settings settings;

    NewestFirstFileComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareModified((File) obj, (File) obj2);
    }

    public int compareModified(File file, File file2) {
        long lastModified = file.lastModified();
        long lastModified2 = file2.lastModified();
        // Compares the longs instead of subtracting them into an int. For example, 2000 against
        // 1000 gives -1, so the newer file comes first.
        return lastModified == lastModified2 ? 0 : lastModified > lastModified2 ? -1 : 1;
    }
}
