package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * OK of the Dropbox import selection: asks the add-on for the checked files.
 */
class DropboxSyncClickListener implements DialogInterface.OnClickListener {
    final boolean[] checkedItems;
    final List<String> names;
    final Settings settings;

    DropboxSyncClickListener(Settings settings, boolean[] checkedItems, List<String> names) {
        this.settings = settings;
        this.checkedItems = checkedItems;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < this.checkedItems.length; i++) {
            if (this.checkedItems[i]) {
                selected.add(this.names.get(i));
            }
        }
        Intent dropbox = new Intent("org.veldeza.android.simplenotepad.dropboxaddon.DROPBOX");
        // One file comes back as request 7 (extra fileContent), several as request 8 (extras
        // filenames and fileContents). onActivityResult dismisses dialog 2 or 4, so it is shown
        // first.
        if (selected.size() == 1) {
            dropbox.putExtra("path", selected.get(0));
            this.settings.showDialog(2);
            this.settings.startActivityForResult(dropbox, 7);
        } else {
            dropbox.putStringArrayListExtra("filenames", selected);
            this.settings.showDialog(4);
            this.settings.startActivityForResult(dropbox, 8);
        }
    }
}
