/*
 * Deletes the file given at construction when any button of its dialog is clicked; nothing in the
 * editor is updated.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes the file.
 */
class DeleteFileListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final File file;

    DeleteFileListener(NoteEditor editor, File file) {
        this.editor = editor;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (file.delete()) {
        }
    }
}
