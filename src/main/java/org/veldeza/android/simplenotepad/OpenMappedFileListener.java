package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

class OpenMappedFileListener implements DialogInterface.OnClickListener {
    final HashMap<String, File> backups;
    final Settings settings;

    OpenMappedFileListener(Settings settings, HashMap<String, File> backups) {
        this.settings = settings;
        this.backups = backups;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ListView listView = ((AlertDialog) dialogInterface).getListView();
        // The checked row's label is the key into backups. A label not in the map gives a null
        // file.
        String item = (String) listView.getAdapter().getItem(listView.getCheckedItemPosition());
        this.settings.restoreDatabase(this.backups.get(item));
    }
}
