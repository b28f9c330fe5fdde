package org.veldeza.android.simplenotepad;

/**
 * OnColorPickedListener interface.
 */
public interface OnColorPickedListener {
    /**
     * Callback per color selection.
     *
     * @param color the selected color
     */
    void onColorPicked(int color);
}
