/*
 * Deletes the FolderView's selected folder and its notes off the UI thread while a horizontal
 * progress dialog tracks them. onPreExecute shows the dialog, using the count given at
 * construction as its maximum. doInBackground does all the database work inside one transaction,
 * and each note's index reaches the dialog through onProgressUpdate. onPostExecute then dismisses
 * the dialog and reloads the folder list.
 */
package org.veldeza.android.simplenotepad;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

class DeleteFolderTask extends AsyncTask<Void, Integer, Void> {

    private ProgressDialog progressDialog;

    private final int count;

    final FolderView folderView;

    public DeleteFolderTask(FolderView folderView, int count) {
        this.folderView = folderView;
        this.count = count;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return deleteNotes(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishDeleting(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        updateProgress(values);
    }

    protected Void deleteNotes(Void... voids) {
        NoteDatabase nd = folderView.getNoteDatabase();
        // The transaction is committed only if the whole loop finishes. If an exception skips
        // setTransactionSuccessful, endTransaction in the finally block rolls back every delete
        // made here.
        nd.beginTransaction();
        try {
            long folderId = folderView.selectedId;
            nd.deleteFolder(folderId);
            App app = folderView.getApp();
            long noteIds[] = nd.getNoteIdsInFolder(folderView.selectedId);
            // For each note, the reminder is cancelled, then the note row, its widget row and its
            // preferences are removed, and its index is published. A folder with 3 notes publishes
            // 0, 1, 2.
            for (int i = 0; i < noteIds.length; i++) {
                FolderView.cancelReminderFor(folderView, noteIds[i]);
                nd.deleteNote(noteIds[i]);
                nd.deleteWidget(noteIds[i]);
                app.clearNotePreferences(noteIds[i]);
                publishProgress(i);
            }
            nd.setTransactionSuccessful();
        } finally {
            nd.endTransaction();
        }

        return null;
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(folderView);
        progressDialog.setMessage(folderView.getString(R.string.deleting));
        progressDialog.setMax(count);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled, so the user cannot dismiss it while the transaction is
        // still running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void finishDeleting(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        // The folder list is queried again because the old cursor still holds the deleted folder.
        Cursor cursor = folderView.getNoteDatabase().queryFoldersNotRoot();
        folderView.manageCursor(cursor);
        folderView.updateAdapter(cursor);
    }
}
