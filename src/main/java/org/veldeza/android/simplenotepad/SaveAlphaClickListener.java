package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * OK of the alpha dialog: stores the alpha the bar shows.
 */
class SaveAlphaClickListener implements DialogInterface.OnClickListener {
    final SharedPreferences prefs;
    final ImageView preview;
    final SeekBar seekBar;
    final Settings settings;

    SaveAlphaClickListener(Settings settings, SharedPreferences prefs, SeekBar seekBar, ImageView preview) {
        this.settings = settings;
        this.prefs = prefs;
        this.seekBar = seekBar;
        this.preview = preview;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Progress is 255 minus alpha, so progress 119 stores the default 136.
        this.prefs.edit().putInt("alpha", 255 - this.seekBar.getProgress()).commit();
        // The wallpaper preview is released with the dialog.
        this.preview.setBackgroundDrawable(null);
    }
}
