/*
 * Removes the note's password through the editor on any button click of its dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Removes password.
 */
class PasswordClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    PasswordClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.removePassword();
    }

}
