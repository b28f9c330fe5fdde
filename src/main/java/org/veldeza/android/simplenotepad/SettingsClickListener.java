package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * OK of the zip import confirmation.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final Settings settings;

    SettingsClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // importZip reads simplenotepad.zip from the export folder and closes the screen.
        this.settings.importZip();
    }
}
