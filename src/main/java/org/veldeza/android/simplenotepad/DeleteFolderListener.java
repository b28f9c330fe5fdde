/*
 * Confirms folder deletion by starting a DeleteFolderTask for the FolderView's selected folder. It
 * passes in how many notes the folder holds.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class DeleteFolderListener implements DialogInterface.OnClickListener {

    final FolderView folderView;

    DeleteFolderListener(FolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The note count is read here, before the task starts, and becomes the maximum of the
        // task's progress bar.
        DeleteFolderTask task = new DeleteFolderTask(folderView,
                folderView.getNoteDatabase().countNotesInFolder(folderView.selectedId));
        task.execute();
    }
}
