/*
 * Dialog button handler that clears the NoteEditor's body through clearBody. The clicked button
 * and the dialog are not consulted.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class NoteEditorNegativeListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    NoteEditorNegativeListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.clearBody();
    }
}
