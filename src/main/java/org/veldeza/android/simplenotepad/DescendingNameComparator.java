/*
 * Reverses String.compareTo by swapping its operands, so "b" sorts before "a" and equal strings
 * compare as 0.
 */
package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class DescendingNameComparator implements Comparator<String> {
    final Settings settings;

    DescendingNameComparator(Settings settings) {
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
