package org.veldeza.android.simplenotepad;

/**
 * Receives the row the dragged item leaves and the row it moves over.
 */
public interface PairListener {
    void onDrag(int from, int to);
}
