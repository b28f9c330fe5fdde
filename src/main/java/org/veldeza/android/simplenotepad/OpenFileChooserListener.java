/*
 * Points the stored intent at the file picked in a list dialog and starts it for a result with
 * request code 1. The settings activity receives that result when the started activity returns.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class OpenFileChooserListener implements DialogInterface.OnClickListener {
    final Intent intent;
    final File[] files;
    final Settings settings;

    OpenFileChooserListener(Settings settings, File[] files, Intent intent) {
        this.settings = settings;
        this.files = files;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.intent.setData(Uri.fromFile(this.files[which]));
        this.settings.startActivityForResult(this.intent, 1);
    }
}
