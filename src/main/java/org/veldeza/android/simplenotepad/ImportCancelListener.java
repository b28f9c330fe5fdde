/*
 * Closes the file chooser without setting a result when the import prompt is answered no.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnClickListener {
    final ImportClickListener parent;

    ImportCancelListener(ImportClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.chooser.finish();
    }
}
