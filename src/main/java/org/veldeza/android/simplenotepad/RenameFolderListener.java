/*
 * Renames the FolderView's selected folder to the trimmed text of the dialog's edit_text field. An
 * empty or all-space name does nothing; otherwise the result of updateFolder decides between
 * refreshing the view and warning that the name is taken.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

class RenameFolderListener implements DialogInterface.OnClickListener {

    final FolderView folderView;

    final View dialogView;

    RenameFolderListener(FolderView folderView, View dialogView) {
        this.folderView = folderView;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String folderName = ((TextView) dialogView.findViewById(R.id.edit_text)).getText().toString().trim();
        if (folderName.length() != 0) {
            long result = folderView.getNoteDatabase().updateFolder(folderView.selectedId, folderName);
            // A result of -1 is treated as a clash with an existing folder name and shown as a
            // short toast. Any other value reloads the list by calling onResume directly.
            if (result != -1) {
                folderView.onResume();
            } else {
                folderView.getApp().showShortToast(folderView, R.string.same_folder_exists);
            }
        }
    }
}
