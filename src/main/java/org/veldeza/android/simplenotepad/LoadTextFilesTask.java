/*
 * Selects every .txt file in the chooser's current list behind a spinner. doInBackground walks the
 * list adapter's items and adds the path of each regular .txt file to the chooser. onPostExecute
 * then dismisses the spinner and tells the adapter to redraw, so the checkboxes show the new
 * selection.
 */
package org.veldeza.android.simplenotepad;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.io.File;

class LoadTextFilesTask extends AsyncTask<Void, Void, Void> {

    private ProgressDialog progressDialog;

    final FileChooser chooser;

    LoadTextFilesTask(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        int count = chooser.fileList.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            File f = (File) chooser.fileList.getAdapter().getItem(i);
            // Directories and other extensions are skipped. The match ignores case, so README.TXT
            // counts.
            if (f.isFile() && f.getName().toLowerCase().endsWith(".txt")) {
                chooser.addFilePath(f.getPath());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        refreshAdapter(aVoid);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(chooser);
        progressDialog.setMessage(chooser.getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void refreshAdapter(Void result) {
        // Redrawing rebinds each row, and FileListAdapter reads the checked state from the
        // chooser's paths.
        progressDialog.dismiss();
        ((ArrayAdapter) chooser.fileList.getAdapter()).notifyDataSetChanged();
    }
}
