package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;

class OpenSelectedFileListener implements DialogInterface.OnClickListener {
    final File dir;
    final String[] names;
    final Settings settings;

    OpenSelectedFileListener(Settings settings, File dir, String[] names) {
        this.settings = settings;
        this.dir = dir;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The name is picked with the index stored in selectedFolderIndex, not with the clicked which.
        File file = new File(this.dir, this.names[this.settings.selectedFolderIndex]);
        this.settings.confirmDelete(file);
    }
}
