/*
 * Imports a batch of text files into the note database on a background thread while a progress
 * dialog shows which file it is on. All files go through one transaction, which is marked
 * successful only if the loop finishes without throwing. importedCount starts as the number of
 * files and sets the dialog's maximum. It drops by one for each import that returns -1, so the
 * final toast reports only successes.
 */
package org.veldeza.android.simplenotepad;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

public class ImportNotesTask extends AsyncTask {
    private final String encoding;
    private int importedCount = 0;
    final Settings settings;
    private ProgressDialog progressDialog;

    public ImportNotesTask(Settings settings, int fileCount, String encoding) {
        super();
        this.settings = settings;
        this.importedCount = fileCount;
        this.encoding = encoding;
    }

    protected Void importFiles(File[] files) {
        NoteDatabase noteDatabase = this.settings.getNoteDatabase();
        noteDatabase.beginTransaction();
        try {
            for (int i = 0; i < files.length; i++) {
                // Progress is the zero-based index of the file about to be imported. With 3 files
                // the bar shows 0, 1 and 2 and never reaches its maximum of 3.
                publishProgress(new Integer[]{i});
                // Files that fail to import are not counted
                if (this.settings.importFile(files[i], this.encoding) == -1) {
                    this.importedCount--;
                }
            }
            // This is reached only when no import threw. The finally block ends the transaction in
            // both cases.
            noteDatabase.setTransactionSuccessful();
            return null;
        } finally {
            noteDatabase.endTransaction();
        }
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.settings);
        this.progressDialog.setMessage(this.settings.getString(R.string.importing));
        this.progressDialog.setMax(this.importedCount);
        // With a single file the dialog shows an indeterminate bar instead of 0 of 1.
        this.progressDialog.setIndeterminate(this.importedCount == 1);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can't be cancelled, so the user can't dismiss it while the import is running.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    protected void showResult(Void result) {
        this.progressDialog.dismiss();
        this.progressDialog = null;
        // The remaining count picks the plural form and fills the number. For example, 3 files
        // with one failure give "2 files imported".
        String message = this.settings.getResources().getQuantityString(R.plurals.file_imported, this.importedCount, this.importedCount);
        this.settings.getNotepadApp().showLongToast(this.settings, message);
    }

    protected void updateProgress(Integer[] values) {
        this.progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are the files the caller passed to execute, so the cast holds only when a
        // File[] is passed.
        return importFiles((File[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Void) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }
}
