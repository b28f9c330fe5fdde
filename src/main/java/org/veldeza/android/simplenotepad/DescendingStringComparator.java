/*
 * Sorts strings from highest to lowest by comparing b to a. For "note2" and "note10", "note2"
 * comes first because '2' > '1'.
 */
package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class DescendingStringComparator implements Comparator<String> {
    final Settings settings;

    DescendingStringComparator(Settings settings) {
        this.settings = settings;
    }

    @Override
    public int compare(String a, String b) {
        return compareDescending(a, b);
    }

    public int compareDescending(String a, String b) {
        return b.compareTo(a);
    }
}
