package org.veldeza.android.simplenotepad;

/**
 * Receives the row a drag started from and the row it is dropped on.
 */
public interface PairCallback {
    void onDrop(int from, int to);
}
