package org.veldeza.android.simplenotepad;

import java.util.Comparator;

/**
 * Orders strings in reverse natural order; for example "b" sorts before "a".
 */
class DescendingStringComparator implements Comparator {
    final Settings settings;

    DescendingStringComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareDescending((String) obj, (String) obj2);
    }

    /**
     * Arguments are swapped, so larger strings come first.
     */
    public int compareDescending(String str, String str2) {
        return str2.compareTo(str);
    }
}
