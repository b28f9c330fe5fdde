/*
 * Writes a note's text to a .txt file in an "archived" or "auto_exported" folder under the export
 * dir. Archived writes pick an unused name so they never replace a file, while auto-exports
 * replace the file of the same name.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;

class ArchiveWriteRunnable implements Runnable {
    final SimpleNotepad notepad;
    final boolean archived;
    final String fileName, content;

    ArchiveWriteRunnable(SimpleNotepad notepad, boolean archived, String fileName,
                                 String content) {
        this.notepad = notepad;
        this.archived = archived;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public void run() {
        String dirName = archived ? "/archived" : "/auto_exported";
        File dir = new File(notepad.getNotepadApp().getExportDir(), dirName);
        // If the folder is missing and cannot be created, nothing is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }

        File file = new File(dir, fileName + ".txt");
        int copyNumber = 2;
        // The loop runs only for archived writes: if "Note.txt" exists, it tries "Note (2).txt",
        // then "Note (3).txt", and so on.
        while (archived && file.exists()) {
            file = new File(dir, fileName + " (" + (copyNumber++) + ").txt");
        }
        new FileUtils().writeStringToFile(content, file);
    }
}
