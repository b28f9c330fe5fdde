/*
 * Moves a note to the folder picked from a dialog list. It then queries the visible notes again
 * and rebinds the list, keeping the scroll position.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Parcelable;

import java.util.HashMap;

class NoteChoiceClickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final HashMap<String, Long> idsByTitle;
    final String[] titles;
    final long noteId;

    NoteChoiceClickListener(SimpleNotepad notepad, HashMap<String, Long> idsByTitle, String[] titles
            , long noteId) {
        this.notepad = notepad;
        this.idsByTitle = idsByTitle;
        this.titles = titles;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // titles[which] must be a key of idsByTitle, since its value is unboxed to a long.
        long folderId = idsByTitle.get(titles[which]);
        notepad.getNoteDatabase().moveNoteToFolder(noteId, folderId);

        dialogInterface.dismiss();
        String sortBy = notepad.getSortColumn();
        Cursor c = null;

        // Folder id 1 uses a query over all note columns rather than a per-folder query. Sorting
        // by last modified runs newest first, and any other column runs ascending.
        if (notepad.folderId == 1L) {
            boolean ascending = (!sortBy.equals("lastModified")); // false ind. desc. order
            c = notepad.getNoteDatabase().queryColumnsSorted(NoteDatabase.noteColumns,
                sortBy, ascending);

        } else {
            c = notepad.getNoteDatabase().queryNotesInFolderSorted(notepad.folderId, sortBy);
        }

        notepad.setCursor(c);
        // The list state is saved before the adapter swap and restored after it, so the list stays
        // at the same place instead of jumping back to the top.
        Parcelable p = notepad.listView.onSaveInstanceState();
        notepad.updateAdapter(c);
        notepad.listView.onRestoreInstanceState(p);
    }
}
