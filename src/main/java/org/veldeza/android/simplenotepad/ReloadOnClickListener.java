package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ReloadOnClickListener implements DialogInterface.OnClickListener {
    final Settings settings;

    ReloadOnClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any exception from quickImport is caught and logged instead of propagating.
        try {
            this.settings.quickImport();
        } catch (Exception e) {
            this.settings.getNotepadApp().logError(e);
        }
    }
}
