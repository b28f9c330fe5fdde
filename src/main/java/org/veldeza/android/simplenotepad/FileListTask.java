/*
 * Lists one directory off the UI thread for a FileChooser, behind a spinner dialog. doInBackground
 * keeps readable files under 1 MiB and non-empty subdirectories, and sorts each group with
 * FileNameComparator. It then publishes one FileListAdapter built from them. onProgressUpdate
 * installs that adapter on the chooser's list and dismisses the spinner, and onPostExecute
 * dismisses it again.
 */
package org.veldeza.android.simplenotepad;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.Arrays;

public class FileListTask extends AsyncTask<File, FileListAdapter, Void> {

    private ProgressDialog progressDialog;

    final FileChooser chooser;

    /**
     * Constructor
     */
    protected FileListTask(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    protected Void doInBackground(File... files) {
        return collectFiles(files);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        dismissProgress(aVoid);
    }

    @Override
    protected void onProgressUpdate(FileListAdapter[] adapters) {
        showFiles(adapters);
    }

    protected Void collectFiles(File... dir) {
        // Only the first argument is read, so execute must be given at least one directory.
        File[] dirs = dir[0].listFiles(new NonEmptyDirectoryFilter());
        File[] files = dir[0].listFiles(new SmallFileFilter());
        // A folder that can't be read, or has gone away, lists as null and shows empty.
        if (dirs == null || files == null) {
            dirs = files = new File[0];
        }

        Arrays.sort(dirs, new FileNameComparator());
        Arrays.sort(files, new FileNameComparator());

        File[] entries = new File[dirs.length + files.length];

        // Files come first in the combined array, then directories, e.g. [a.txt, b.txt, docs,
        // music].
        System.arraycopy(files, 0, entries, 0, files.length);
        System.arraycopy(dirs, 0, entries, files.length, dirs.length);

        // The adapter is built here but goes to the UI thread through publishProgress, because
        // views may only be changed on that thread.
        publishProgress(new FileListAdapter(chooser, chooser, R.layout.file_chooser_row, entries));

        return null;
    }

    protected void showFiles(FileListAdapter... adapter) {
        chooser.fileList.setAdapter(adapter[0]);
        progressDialog.dismiss();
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

    protected void dismissProgress(Void result) {
        progressDialog.dismiss();
    }
}
