package org.veldeza.android.simplenotepad;

/**
 * Receives the row that is dragged out to be removed.
 */
public interface SingleValueListener {
    void onRemove(int index);
}
