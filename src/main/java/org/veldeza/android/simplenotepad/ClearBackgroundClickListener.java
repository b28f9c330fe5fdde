package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.ImageView;

/**
 * Cancel of the alpha dialog: nothing is stored, the wallpaper preview is released.
 */
class ClearBackgroundClickListener implements DialogInterface.OnClickListener {
    final ImageView preview;
    final Settings settings;

    ClearBackgroundClickListener(Settings settings, ImageView preview) {
        this.settings = settings;
        this.preview = preview;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.preview.setBackgroundDrawable(null);
    }
}
