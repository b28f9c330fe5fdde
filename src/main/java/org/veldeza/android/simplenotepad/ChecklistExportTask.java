/*
 * Writes a note's text to a .txt file in an export subfolder and remembers the file path per note
 * in preferences, so a later export of the same note can overwrite that file rather than add a
 * numbered copy. After writing, it tells the checklist about the file, and it posts a toast when a
 * first export had to take a numbered name.
 */
package org.veldeza.android.simplenotepad;

import android.content.SharedPreferences;

import java.io.File;

class ChecklistExportTask implements Runnable {

    final Checklist checklist;
    final long noteId;
    final boolean archived;
    final String title;
    final String content;

    ChecklistExportTask(Checklist checklist, long noteId,
            boolean archived, String title, String content) {
        this.checklist = checklist;
        this.noteId = noteId;
        this.archived = archived;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        SharedPreferences prefs = this.checklist.getApp()
                .getPreferences();
        String key = "export_path_" + this.noteId;
        String path = prefs.getString(key, null);
        // Archived notes go to their own subfolder; they are written there but never reported
        // through notifyExported.
        String seg = this.archived ? "/archived" : "/auto_exported";
        File dir = new File(this.checklist.getApp()
                .getExportDir(), seg);

        // If the folder can't be created, nothing is written and no path is stored.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }

        File file = new File(dir, this.title + ".txt");
        // The stored path is used only when title.txt already exists; if title.txt is free, the
        // export goes there even if another path was stored.
        if (file.exists() && (path != null)) {
            file = new File(path);
        }
        else {
            // Example: with Groceries.txt and Groceries (2).txt present, the loop stops at
            // Groceries (3).txt.
            for (int i = 2; file.exists(); i++) {
                file = new File(dir, this.title + " (" + i + ").txt");
            }
        }

        // store this path
        prefs.edit()
                .putString(key, file.getPath())
                .commit();

        if (new FileUtils().writeStringToFile(this.content, file) && !this.archived) {
            this.checklist.notifyExported(file);
        }

        String filename = file.getName();
        // The toast shows only when no path was stored before and a numbered name was needed.
        if ((path == null) && !filename.equals(this.title + ".txt")) {
            this.checklist.runOnUiThread(new ExportedAsToast(this, filename));
        }
    }
}
