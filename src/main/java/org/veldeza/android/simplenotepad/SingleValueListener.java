package org.veldeza.android.simplenotepad;

/**
 * Receives the index of the selected item.
 */
public interface SingleValueListener {
    void onIndexSelected(int index);
}
