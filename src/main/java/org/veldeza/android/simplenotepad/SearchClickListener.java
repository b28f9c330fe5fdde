/*
 * Runs a note search on the text from the dialog field within the current folder. A non-empty
 * query stores the query, shows the matches if there are any, and reports the match count. An
 * empty query only removes the stored query.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

class SearchClickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final View view;
    final String sortColumn;

    SearchClickListener(SimpleNotepad notepad, View view, String sortColumn) {
        this.notepad = notepad;
        this.view = view;
        this.sortColumn = sortColumn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String query = ((EditText) view.findViewById(R.id.edit_text)).getText().toString();
        // The query is stored even when it is empty, and the else branch then removes it.
        notepad.getNotepadApp().getPreferences().edit().putString("query_string", query).commit();
        if (query.length() != 0) {
            // Results sort newest first unless "keep_sort_state" keeps the current sort column.
            // For example, "title" becomes "title COLLATE NOCASE ASC", and any column other than
            // lastModified sorts ascending.
            String sortBy = "lastModified";
            boolean keepState = notepad.getNotepadApp().getPreferences().getBoolean("keep_sort_state", false);
            if (keepState) {
                sortBy = notepad.getSortColumn();
            }
            if (sortBy.equals("title")) {
                sortBy += " COLLATE NOCASE";
            }
            boolean ascending = (!sortBy.equals("lastModified")); // false ind. desc. order

            Cursor c = notepad.getNoteDatabase().searchNotes(NoteDatabase.noteColumns
                    , notepad.folderId, query, sortColumn, sortBy + " " + (ascending ? "ASC" : "DESC"));
            int count = c.getCount();
            if (count != 0) {
                notepad.setCursor(c);
                notepad.updateAdapter(c);
                notepad.refreshList();

            } else {
                // With no matches, the cursor is closed, the list is left unchanged, and
                // sortStateReset is cleared.
                c.close();
                notepad.sortStateReset = false;
            }
            String message = notepad.getResources().getQuantityString(R.plurals.match_found
                    , count, count);
            notepad.getNotepadApp().showShortToast(notepad, message);

        } else {
            notepad.getNotepadApp().getPreferences().edit().remove("query_string").commit();
        }
    }
}
