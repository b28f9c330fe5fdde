package org.veldeza.android.simplenotepad;

/**
 * Receives a pair of ints when a range changes.
 */
public interface PairListener {
    void onRangeChanged(int from, int to);
}
