/*
 * Handles the user dragging the alpha bar of the color picker. It stores the bar value as the
 * dialog's shared alpha and rebuilds the current color from that alpha and the paint's RGB. It
 * then updates the hex text, the text's color and the paint, and asks the wheel to redraw.
 */
package org.veldeza.android.simplenotepad;

import android.graphics.Color;
import android.widget.SeekBar;

class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorPickerDialog dialog;

    final ColorWheelView wheel;

    AlphaSeekListener(ColorPickerDialog dialog, ColorWheelView wheel) {
        this.dialog = dialog;
        this.wheel = wheel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count. Progress set from code, as the wheel and the hex input do, is
        // skipped, so those updates do not come back here.
        if (fromUser) {
            this.dialog.alpha = progress;
            int color = this.dialog.colorPaint.getColor();
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            int newColor = Color.argb(this.dialog.alpha, red, green, blue);
            if (this.dialog.alphaBar != null) {
                this.dialog.hexView.setText("#" + String.format("%08X", newColor));
            } else {
                this.dialog.hexView.setText("#" + String.format("%08X", newColor).substring(2));
            }
            this.dialog.hexView.setTextColor(newColor);
            this.dialog.colorPaint.setColor(newColor);
            this.wheel.invalidate();
        }
    }
}
