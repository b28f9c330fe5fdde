/*
 * On a click, asks the user to confirm importing the selected files, using a message that fits the
 * count. Yes goes to ImportConfirmListener and no goes to ImportCancelListener.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;

/**
 * ImportClickListener class.
 */
class ImportClickListener implements View.OnClickListener {
    final FileChooser chooser;

    ImportClickListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View v) {
        String filePaths = this.chooser.getFilePaths();
        // With nothing selected, no prompt is shown. The paths are joined by U+FFFD, so two paths
        // split into a count of 2.
        if (filePaths.length() != 0) {
            int count = filePaths.split("\ufffd").length;
            String message = this.chooser.getResources().getQuantityString(R.plurals.start_import_files, count, count);
            AlertDialog dialog = new AlertDialog.Builder(this.chooser)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, new ImportConfirmListener(this, filePaths))
                    .setNegativeButton(R.string.no, new ImportCancelListener(this))
                    .create();
            dialog.setOwnerActivity(this.chooser);
            dialog.show();
        }
    }
}
