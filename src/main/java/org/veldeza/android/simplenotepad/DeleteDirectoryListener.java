/*
 * Empties and removes a folder, then reruns the quick import so the shown notes match what is
 * left.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;

class DeleteDirectoryListener implements DialogInterface.OnClickListener {
    final File dir;
    final Settings settings;

    DeleteDirectoryListener(Settings settings, File dir) {
        this.settings = settings;
        this.dir = dir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only direct children are deleted. A subfolder that still has content fails delete and is
        // only scheduled for exit.
        for (File file : this.dir.listFiles()) {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
        if (!this.dir.delete()) {
            this.dir.deleteOnExit();
        }
        // A failure in the reload is logged and not rethrown.
        try {
            this.settings.quickImport();
        } catch (Exception e) {
            this.settings.getNotepadApp().logError(e);
        }
    }
}
