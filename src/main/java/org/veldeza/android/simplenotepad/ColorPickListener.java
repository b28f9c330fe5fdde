/*
 * Dialog click handler that stores the picked color for one note, then requeries the list cursor
 * and closes the dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.database.Cursor;

class ColorPickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final long noteId;
    final Cursor cursor;

    ColorPickListener(SimpleNotepad notepad, long noteId, Cursor cursor) {
        this.notepad = notepad;
        this.noteId = noteId;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked index selects the entry at the same position in the colors array, so the
        // dialog must list colors in that array's order.
        String[] colors = notepad.getResources().getStringArray(R.array.colors);
        notepad.setNoteColor(noteId, colors[which]);

        // A closed cursor is skipped, and requery failures are swallowed so the dialog still
        // closes.
        if (!cursor.isClosed()) {
            try {
                cursor.requery();
            } catch (Exception e) {
                // ignore
            }
        }
        dialog.cancel();
    }
}
