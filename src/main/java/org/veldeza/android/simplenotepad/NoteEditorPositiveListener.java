/*
 * Dialog button handler that calls revertChanges on the NoteEditor, whatever dialog or button
 * index it receives.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class NoteEditorPositiveListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    NoteEditorPositiveListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.revertChanges();
    }
}
