/*
 * Dialog button handler that empties the given name field and then asks the FolderView to show its
 * create-folder dialog again. The field is cleared first, so it is blank before
 * showCreateFolderDialog runs.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearTextListener implements DialogInterface.OnClickListener {

    final FolderView folderView;
    final EditText nameInput;

    ClearTextListener(FolderView folderView, EditText nameInput) {
        this.folderView = folderView;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        nameInput.setText(null);
        folderView.showCreateFolderDialog();
    }
}
