/*
 * Takes the spoken alternative the user picked, capitalizes its first character, inserts it into
 * the note, closes the dialog and starts voice input again.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Passes the selected item, capitalized, to the editor.
 */
class ItemSelectedListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final ArrayList<String> items;

    ItemSelectedListener(NoteEditor editor, ArrayList<String> items) {
        this.editor = editor;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = items.get(which);
        // Each item needs at least one character for substring(0, 1); for example "buy milk"
        // becomes "Buy milk", using the default locale's upper case.
        text = text.substring(0, 1).toUpperCase() + text.substring(1);

        editor.insertVoiceResult(text);

        dialog.dismiss();

        editor.startVoiceInput();
    }

}
