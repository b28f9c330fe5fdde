/*
 * Exports every row of a note cursor as a .txt file in a new folder named after the current time
 * under the export dir, using a background thread and a progress dialog. The caller passes the
 * expected note count. That count sizes the dialog and drops by one for each note that is skipped
 * or not written, so the final message reports what was written. Messages raised in the background
 * are posted to the UI thread as runnables. After the dialog closes, exportZip runs on a new
 * thread. doInBackground closes the cursor both on its early exit and at its normal end.
 */
package org.veldeza.android.simplenotepad;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportTask extends AsyncTask<Cursor, Integer, Void> {
    final Settings settings;

    /**
     * Starts as the count the caller expects and goes down for each skipped or failed note.
     * finishExport reads it only after doInBackground has finished.
     */
    private int exportedCount = 0;

    private ProgressDialog progressDialog;

    public ExportTask(Settings settings, int exportedCount) {
        this.settings = settings;
        this.exportedCount = exportedCount;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(settings);
        progressDialog.setMessage(settings.getString(R.string.exporting));
        // The maximum is the expected count, but the progress values published later are the
        // number of rows reached, not the number of files written.
        progressDialog.setMax(exportedCount);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected Void doInBackground(Cursor... param) {
        // The folder name is the current time as year-month-day followed by hours, minutes and
        // seconds. Two exports in the same second therefore share a folder, and the numbered-name
        // loop below keeps their files apart.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        String folderName = df.format(new Date(System.currentTimeMillis()));
        File dir = new File(settings.getNotepadApp().getExportDir(), folderName);
        if (!dir.exists() && !dir.mkdirs()) {
            // UI work cannot run here, so the error is posted to the UI thread; onPostExecute
            // still runs and reports that no note was exported. The cursor is closed here too.
            settings.runOnUiThread(new ExportLocationErrorRunnable(this));
            exportedCount = 0;
            param[0].close();
            return null;
        }

        Cursor cursor = param[0];
        try {
            int count = cursor.getCount();
            int progress = 0;
            // A row whose move fails is skipped before progress is counted.
            for (int i = 0; i < count; i++) {
                try {
                    cursor.moveToPosition(i);
                } catch (Exception e) {
                    continue;
                }
                // progress counts every row reached, including skipped ones, but it is published
                // only after a successful write.
                progress++;
                String title = cursor.getString(1);

                // check if this note has password protection and whether we are to export it
                boolean exportAll = settings.getNotepadApp().getPreferences().getBoolean("export_all", false);
                // Column 5 holds the note's password data. Unless "export_all" is set, any note
                // with a value there is skipped and the expected count drops by one.
                if (!exportAll && cursor.getBlob(5) != null) {
                    settings.runOnUiThread(new EncryptedNoteSkippedRunnable(this, title));
                    exportedCount--;
                    continue;
                }

                // check for invalid file chars
                boolean fixFileName = false;
                // Each character found in FileUtils.INVALID_FILE_CHARS becomes '_'. For example,
                // "a:b" becomes "a_b" if ':' is in that set, and fixFileName records that the name
                // changed.
                char[] clone = title.toCharArray();
                for (int j = 0, len = clone.length; j < len; j++) {
                    for (char c : FileUtils.INVALID_FILE_CHARS) {
                        if (clone[j] == c) {
                            clone[j] = '_';
                            fixFileName = true;
                        }
                    }
                }
                String safeTitle = fixFileName ? new String(clone) : title;

                // get note content
                String body;
                // Column 8 flags a checklist. Its text is built from the database using the note
                // id in column 0, instead of being read from column 2.
                boolean isCheckList = (cursor.getInt(8) != 0);
                if (!isCheckList) {
                    body = cursor.getString(2);
                    // The "newline_type" preference picks line endings: "w" gives CRLF, "m" gives
                    // CR, and any other value, including the default "d", keeps LF.
                    String nlType = settings.getNotepadApp().getPreferences().getString("newline_type", "d");
                    switch (nlType) {
                        case "w":
                            body = body.replaceAll("\n", "\r\n");
                            break;
                        case "m":
                            body = body.replaceAll("\n", "\r");
                            break;
                    }
                } else {
                    body = settings.getNoteDatabase().getCheckListText(cursor.getLong(0));
                }

                // write to SD card
                File file = new File(dir, safeTitle + ".txt");
                // A name collision adds a number starting at 2: "Note.txt", then "Note (2).txt",
                // then "Note (3).txt".
                int k = 1;
                while (file.exists()) {
                    file = new File(dir, safeTitle + " (" + (++k) + ").txt");
                }
                FileUtils fu = new FileUtils();

                // Only a successful write triggers the renamed-file message, the progress update
                // and a media scan, which lets other apps see the new file.
                if (fu.writeStringToFile(body, file)) {
                    if (fixFileName) {
                        String message = settings.getString(R.string.invalid_file_name, title, file.getName());
                        settings.runOnUiThread(new InvalidFileNameRunnable(this, message));
                    }

                    publishProgress(progress);
                    MediaScannerConnection.scanFile(settings, new String[] { file.getPath() }
                                                    , null, null);

                } else {
                    exportedCount--;
                }
            }

        } catch (SQLException ignore) {
            ;
        } finally {
            // make sure we close the cursor
            cursor.close();
            cursor = null;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishExport(result);
    }

    /**
     * Runs on the UI thread. exportedCount both selects the plural form and fills in the number,
     * so with 3 the plural rule for 3 applies and 3 is shown.
     */
    protected void finishExport(Void param) {
        progressDialog.dismiss();
        progressDialog = null;

        String msg = settings.getResources().getQuantityString(
                R.plurals.note_exported, exportedCount, exportedCount);
        settings.getNotepadApp().showLongToast(settings, msg);

        // exportZip is started off the UI thread through ExportRefreshRunnable.
        new Thread(new ExportRefreshRunnable(this)).start();
    }
}
