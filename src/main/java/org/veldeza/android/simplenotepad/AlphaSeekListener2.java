package org.veldeza.android.simplenotepad;

import android.graphics.drawable.Drawable;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Moves the wallpaper preview and its label with the alpha bar.
 */
class AlphaSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Drawable drawable;
    final TextView label;
    final Settings settings;

    AlphaSeekListener2(Settings settings, Drawable drawable, TextView label) {
        this.settings = settings;
        this.drawable = drawable;
        this.label = label;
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
        // The bar runs inverted: progress 0 is full opacity 255.
        int alpha = 255 - progress;
        this.drawable.setAlpha(alpha);
        this.label.setText(this.settings.getString(R.string.alpha_label, alpha));
    }
}
