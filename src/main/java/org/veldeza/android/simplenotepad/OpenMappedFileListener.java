package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

class OpenMappedFileListener implements DialogInterface.OnClickListener {
    final HashMap dirs;
    final Settings settings;

    OpenMappedFileListener(Settings settings, HashMap hashMap) {
        this.settings = settings;
        this.dirs = hashMap;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ListView listView = ((AlertDialog) dialogInterface).getListView();
        // The checked row's label is the key into dirs. A label missing from the map gives a null
        // file.
        String item = (String) listView.getAdapter().getItem(listView.getCheckedItemPosition());
        this.settings.restoreDatabase((File) this.dirs.get(item));
    }
}
