package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the filtered files of sourceDir into a timestamped archive in the export dir; once it is
 * made, hands the current listing to deleteAutoExportedFiles.
 */
public class BackupTask extends AsyncTask<Void, Integer, File> {
    final Settings settings;

    private ProgressDialog progressDialog;

    private final File sourceDir;

    BackupTask(Settings settings, File sourceDir) {
        this.settings = settings;
        this.sourceDir = sourceDir;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected File doInBackground(Void... vs) {
        // Nothing to back up: returning null makes finishBackup skip the success message.
        if (sourceDir.list().length == 0) {
            return null;
        }
        String prefix = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        String name = prefix + "_auto_export_backup.zip";
        File exportDir = settings.getNotepadApp().getExportDir();
        File zipFile = new File(exportDir, name);

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            BufferedInputStream in = null;
            byte[] buffer = new byte[256];
            int progress = 0;
            // Only files accepted by BackupFileFilter go in; an empty result also returns null, and
            // the archive already made is deleted.
            File[] files = sourceDir.listFiles(new BackupFileFilter(this));
            if (files == null || files.length == 0) {
                zipFile.delete();
                return null;
            }
            for (File target : files) {
                try {
                    in = new BufferedInputStream(new FileInputStream(target));
                    zos.putNextEntry(new ZipEntry(target.getName()));
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, n);
                    }
                    zos.closeEntry();
                    // Progress is posted before incrementing, so the first file reports 0.
                    publishProgress(progress++);
                } finally {
                    // Each input is closed after its entry, even when copying fails, so no file
                    // stays open across the loop.
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                }
            }
        } catch (IOException ioe) {
            // The incomplete archive is deleted and no path is returned, so nothing reports success.
            settings.getNotepadApp().logError(ioe);
            zipFile.delete();
            return null;
        } finally {
            // Closing writes the rest of the archive, so a close error deletes it too.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ioe) {
                    zipFile.delete();
                }
            }
        }

        return zipFile.exists() ? zipFile : null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(settings);
        progressDialog.setMessage(settings.getString(R.string.backing_up));
        // The maximum counts every entry in sourceDir, filtered or not; a single entry shows an
        // indeterminate bar.
        int size = sourceDir.list().length;
        progressDialog.setMax(size);
        progressDialog.setIndeterminate(size == 1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(File zipFile) {
        finishBackup(zipFile);
    }

    /**
     * Runs even when no zip was made: the cleanup preference is disabled either way, but the files
     * are removed only once they are in a zip.
     */
    protected void finishBackup(File zipFile) {
        progressDialog.dismiss();
        settings.findPreference("cleanup_auto_export").setEnabled(false);
        if (zipFile != null) {
            settings.getNotepadApp()
                    .showLongToast(settings, settings.getString(R.string.backup_created, zipFile.getPath()));
            settings.deleteAutoExportedFiles(sourceDir.listFiles());
        }
    }
}
