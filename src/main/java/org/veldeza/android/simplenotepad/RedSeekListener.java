/*
 * Handles the user dragging the red bar of the color picker. It replaces the red channel of the
 * paint's current color with the bar value and settles the alpha. It then pushes the result to the
 * hex text, the text's color and the paint, and redraws the wheel.
 */
package org.veldeza.android.simplenotepad;

import android.graphics.Color;
import android.widget.SeekBar;

class RedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ColorPickerDialog dialog;

    /**
     * The paint's color when the bars were set up. Only its alpha is read, and only when no alpha
     * bar exists.
     */
    final int fixedColor;

    final ColorWheelView wheel;

    RedSeekListener(ColorPickerDialog dialog, int fixedColor, ColorWheelView wheel) {
        this.dialog = dialog;
        this.fixedColor = fixedColor;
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
        if (fromUser) {
            // With an alpha bar, the alpha set on it is kept. Without one, alpha comes from the
            // opening color.
            this.dialog.alpha = this.dialog.alphaBar != null ? this.dialog.alpha : Color.alpha(this.fixedColor);
            int color = this.dialog.colorPaint.getColor();
            int green = Color.green(color);
            int blue = Color.blue(color);
            // Green and blue come from the current paint, so moving the bar from 0 to 255 on
            // 0xFF0080FF gives 0xFFFF80FF.
            int newColor = Color.argb(this.dialog.alpha, progress, green, blue);
            if (this.dialog.alphaBar != null) {
                this.dialog.hexView.setText("#" + String.format("%08X", newColor));
            } else {
                // Without an alpha bar, the first two hex digits are dropped, so 0xFFFF80FF shows
                // as #FF80FF.
                this.dialog.hexView.setText("#" + String.format("%08X", newColor).substring(2));
            }
            this.dialog.hexView.setTextColor(newColor);
            this.dialog.colorPaint.setColor(newColor);
            this.wheel.invalidate();
        }
    }
}
