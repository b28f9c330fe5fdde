/*
 * Filter query provider that runs the notepad's sorted title search within the current folder and
 * stores the result as the notepad's current cursor.
 */
package org.veldeza.android.simplenotepad;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

class NoteFilterQueryProvider implements FilterQueryProvider {
    final SimpleNotepad notepad;

    NoteFilterQueryProvider(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        String sortColumn = "lastModified";
        SharedPreferences sp = notepad.getApp().getPreferences();
        if (sp.getBoolean("keep_sort_state", false)) {
            sortColumn = notepad.getSortColumn();
        }
        // Sorting by lastModified is descending, and any other sort column sorts ascending.
        boolean orderAsc = !sortColumn.equals("lastModified") ? true : false;

        // The filter text is trimmed of surrounding whitespace before the search.
        Cursor c = notepad.getDatabase().searchNotesSorted(NoteDatabase.noteColumns, notepad.currentFolder,
                constraint.toString().trim(), "title", sortColumn, orderAsc);
        notepad.setCurrentCursor(c);

        return c;
    }
}
