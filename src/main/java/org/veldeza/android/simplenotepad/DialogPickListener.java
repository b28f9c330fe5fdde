/*
 * Hands the picked color to the dialog's caller listener, then dismisses the dialog, in that
 * order.
 */
package org.veldeza.android.simplenotepad;

/**
 * DialogPickListener class.
 */
class DialogPickListener implements OnColorPickedListener {
    final ColorPickerDialog dialog;

    DialogPickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorPicked(int color) {
        this.dialog.listener.onColorPicked(color);
        this.dialog.dismiss();
    }
}
