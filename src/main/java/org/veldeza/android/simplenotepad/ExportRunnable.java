/*
 * Writes the note body to a .txt file under the export directory, in an archived or auto_exported
 * subfolder. It picks the file name, stores that path in preferences under export_path_ plus the
 * note id, converts line endings according to the newline_type preference, writes the file and,
 * for non-archive exports, queues the file for a journaled upload. A toast naming the saved file
 * is posted to the UI thread when a first export had to take a numbered name.
 */
package org.veldeza.android.simplenotepad;

import android.content.SharedPreferences;

import java.io.File;

/**
 * Handles auto-export tasks.
 */
class ExportRunnable implements Runnable {

    final NoteEditor editor;

    final boolean archived;

    final String name;

    ExportRunnable(NoteEditor editor, boolean archived, String name) {
        this.editor = editor;
        this.archived = archived;
        this.name = name;
    }

    @Override
    public void run() {
        final SharedPreferences prefs = editor.getApp().getPreferences();
        final String PREF_KEY = "export_path_" + editor.noteId;
        String path = archived ? "/archived" : "/auto_exported";
        File dir = new File(editor.getApp().getExportDir(), path);

        // If the folder neither exists nor can be created, nothing is written and no preference
        // changes.
        if (dir.exists() || dir.mkdirs()) {
            File file = new File(dir, name + ".txt");

            String exportPath = prefs.getString(PREF_KEY, null);

            // An auto-export reuses the remembered path when name.txt already exists; an archive,
            // and any export without a remembered path, takes the next free name.
            if (!archived && file.exists() && exportPath != null) {
                file = new File(exportPath);
            } else {
                // Example: with Note.txt and Note (2).txt present, the loop moves from (2) to Note
                // (3).txt and stops there.
                int k = 2;
                while (file.exists()) {
                    file = new File(dir, name + " (" + (k++) + ").txt");
                }
            }

            // The path is stored before any write, so it is recorded even when a blank body
            // returns early below; commit() writes synchronously.
            prefs.edit().putString(PREF_KEY, file.getPath()).commit();

            String text = editor.getBodyText();

            String newlineType = editor.getApp().getPreferences().getString(
                "newline_type", "d");
            // w gives CRLF, m gives a bare CR, and d or any other value keeps LF; for example
            // "a\nb" under w becomes "a\r\nb".
            switch (newlineType) {
                case "w":
                    text = text.replaceAll("\n", "\r\n");
                    break;
                case "m":
                    text = text.replaceAll("\n", "\r");
                    break;
                default:
                    break;
            }

            // Blankness is judged on the unconverted body; a blank note is written as an empty
            // file only when dropbox_upload_blank is true.
            if (editor.getBodyText().trim().length() != 0) {
                if (new FileUtils().writeStringToFile(text, file)) {
                    if (!archived) {
                        editor.addPendingJournaledUpload(file);
                    }
                }
            } else {
                if (!prefs.getBoolean("dropbox_upload_blank", false)) {
                    return;
                }

                if (new FileUtils().writeStringToFile("", file)) {
                    if (!archived) {
                        editor.addPendingJournaledUpload(file);
                    }
                }
            }

            String saveAs = file.getName();

            // No toast appears when a path was already remembered or when the plain name.txt was
            // free; runOnUiThread is used so run() may execute off the UI thread.
            if (exportPath == null && !saveAs.equals(name + ".txt")) {
                editor.runOnUiThread(new ExportedToastRunnable(this, saveAs));
            }
        }
    }

}
