/*
 * Mirrors a SeekBar into the FontSizeChooser's textSize and refreshes its preview on each change.
 */
package org.veldeza.android.simplenotepad;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final FontSizeChooser chooser;

    FontSizeSeekListener(FontSizeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size is progress plus one, so the bar's 0 gives size 1 and the size is never 0.
        chooser.textSize = progress + 1;
        chooser.updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The size is also set when a touch starts, so the preview matches the bar before any
        // movement.
        chooser.textSize = seekBar.getProgress() + 1;
        chooser.updatePreview();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
