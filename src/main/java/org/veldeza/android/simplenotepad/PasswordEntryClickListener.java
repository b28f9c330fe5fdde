package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

class PasswordEntryClickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final View view;
    final byte[] passwordKey;
    final long noteId;

    PasswordEntryClickListener(SimpleNotepad notepad, View view, byte[] passwordKey, long noteId) {
        this.notepad = notepad;
        this.view = view;
        this.passwordKey = passwordKey;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = ((EditText) view.findViewById(R.id.password_entry_01))
                                                        .getText().toString();
        // On a match the note opens with the entered password: column 1 is the title, 6 the
        // folder, 8 the checklist flag.
        if (notepad.checkPassword(passwordKey, password)) {
            Cursor c = notepad.getNoteDatabase().queryNoteById(noteId);
            String title = c.getString(1);
            long noteFolder = c.getLong(6);
            boolean isCheckList
                    = c.getInt(8) != 0;
            c.close();
            if (!isCheckList) {
                notepad.editNote(noteId, noteFolder, password);
            } else {
                notepad.editCheckList(noteId, title, password);
            }

        } else {
            // A wrong password calls showPasswordDialog with the same key and note, then shows the
            // error.
            notepad.showPasswordDialog(passwordKey, noteId);
            notepad.getNotepadApp().showErrorToast(notepad, R.string.bad_password);
        }
    }
}
