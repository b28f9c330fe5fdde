package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

class MailSelectedFileListener implements DialogInterface.OnClickListener {
    final HashMap<String, File> backups;
    final Settings settings;

    MailSelectedFileListener(Settings settings, HashMap<String, File> backups) {
        this.settings = settings;
        this.backups = backups;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ListView listView = ((AlertDialog) dialogInterface).getListView();
        // The checked row's label is the key into backups. Nothing checked gives position -1.
        File file = this.backups.get((String) listView.getAdapter().getItem(listView.getCheckedItemPosition()));
        // SENDTO ignores the STREAM extra, so SEND carries the file; the mail type offers it to
        // mail apps and leaves the recipient to the user.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        this.settings.startActivity(intent);
    }
}
