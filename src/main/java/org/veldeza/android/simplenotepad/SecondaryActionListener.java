package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Runs openEditor for the note on any button of the dialog.
 */
class SecondaryActionListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final long noteId;

    SecondaryActionListener(SimpleNotepad notepad, long noteId) {
        this.notepad = notepad;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notepad.openEditor(noteId);
    }
}
