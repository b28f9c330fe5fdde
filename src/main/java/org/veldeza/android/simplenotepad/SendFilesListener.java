/*
 * Shares the files checked in the upload dialog with another app. It sends one SEND_MULTIPLE
 * intent that carries their file URIs as text/plain streams. If no app can take the intent, the
 * error is logged and shown as a toast.
 */
package org.veldeza.android.simplenotepad;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

class SendFilesListener implements DialogInterface.OnClickListener {
    final boolean[] checkedItems;
    final File dir;
    final String[] names;
    final UploadSelectionListener uploadSelectionListener;

    SendFilesListener(UploadSelectionListener uploadSelectionListener, String[] names, boolean[] checkedItems, File dir) {
        this.uploadSelectionListener = uploadSelectionListener;
        this.names = names;
        this.checkedItems = checkedItems;
        this.dir = dir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Each checked name becomes a file URI under dir. names and checkedItems share the same
        // indexes.
        ArrayList uris = new ArrayList();
        for (int i = 0; i < this.names.length; i++) {
            if (this.checkedItems[i]) {
                uris.add(Uri.fromFile(new File(this.dir, this.names[i])));
            }
        }
        // When nothing is checked, no intent is sent.
        if (uris.size() != 0) {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("text/plain");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            try {
                this.uploadSelectionListener.settings.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                this.uploadSelectionListener.settings.getNotepadApp().logError(e);
                this.uploadSelectionListener.settings.getNotepadApp().showErrorToast(this.uploadSelectionListener.settings, e.getMessage());
            }
        }
    }
}
