/*
 * Handles the create-folder dialog's confirm button. It reads the name typed into the dialog's
 * edit_text view, inserts it as a folder and reloads the FolderView list from a new query.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

class CreateFolderListener implements DialogInterface.OnClickListener {

    final FolderView folderView;

    final View dialogView;

    CreateFolderListener(FolderView folderView, View dialogView) {
        this.folderView = folderView;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        TextView tv = (TextView) dialogView.findViewById(R.id.edit_text);
        // Trimming comes first, so a name made only of spaces becomes empty and no folder is
        // inserted.
        String folderName = tv.getText().toString().trim();
        if (folderName.length() != 0) {
            folderView.getNoteDatabase().insertFolder(folderName);
            // A new query is needed because the adapter's current cursor does not include the row
            // just inserted.
            Cursor cursor = folderView.getNoteDatabase().queryFoldersNotRoot();
            folderView.manageCursor(cursor);
            folderView.updateAdapter(cursor);
        }
    }
}
