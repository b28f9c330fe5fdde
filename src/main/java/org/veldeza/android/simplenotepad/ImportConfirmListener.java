/*
 * On yes, returns the selected paths to the chooser's caller as the filesToImport extra with
 * RESULT_OK, then closes the chooser.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ImportConfirmListener implements DialogInterface.OnClickListener {
    final ImportClickListener parent;

    final String filePaths;

    ImportConfirmListener(ImportClickListener parent, String filePaths) {
        this.parent = parent;
        this.filePaths = filePaths;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The paths stay as one U+FFFD-joined string, as the chooser built them.
        intent.putExtra("filesToImport", this.filePaths);
        this.parent.chooser.setResult(Activity.RESULT_OK, intent);
        this.parent.chooser.finish();
    }
}
