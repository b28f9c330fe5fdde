package org.veldeza.android.simplenotepad;

import java.util.Comparator;

/**
 * Orders names in reverse natural order; for example "b" sorts before "a".
 */
class DescendingNameComparator implements Comparator {
    final Settings settings;

    DescendingNameComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareDescending((String) obj, (String) obj2);
    }

    public int compareDescending(String str, String str2) {
        // Arguments are swapped, so larger names come first.
        return str2.compareTo(str);
    }
}
