package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Runs dismissReminderAndOpen for the note on any button of the dialog.
 */
class ConfirmActionListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final long noteId;

    ConfirmActionListener(SimpleNotepad notepad, long noteId) {
        this.notepad = notepad;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notepad.dismissReminderAndOpen(noteId);
    }
}
