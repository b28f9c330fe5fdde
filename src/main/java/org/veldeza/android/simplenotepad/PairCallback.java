package org.veldeza.android.simplenotepad;

/**
 * Receives a pair of ints when a range is updated.
 */
public interface PairCallback {
    void onRangeUpdated(int from, int to);
}
