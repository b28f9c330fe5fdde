package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;
import java.io.IOException;

/**
 * Loads a note into text area.
 */
class LoadFileListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final File file;

    LoadFileListener(NoteEditor editor, File file) {
        this.editor = editor;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String text = new FileUtils().readFileToString(file);

            editor.setBodyText(text);

            // Runs after setBodyText so the export sees the loaded text.
            editor.exportNote(true);

            // The file is deleted once its text is loaded; a read error is shown and keeps it.
            file.delete();
        } catch (IOException e) {
            editor.getApp().showErrorToast(editor, e.getMessage());
        }
    }

}
