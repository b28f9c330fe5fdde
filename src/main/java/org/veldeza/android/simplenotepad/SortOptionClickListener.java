/*
 * Handles the sort and search menu. The first two items open a title or body search, and the
 * others re-sort the list and record the choice in the "sort_type" preference.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class SortOptionClickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;

    SortOptionClickListener(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // sortStateReset is true unless "keep_sort_state" is set, and the last-modified option
        // then forces it to false.
        notepad.sortStateReset = !notepad.getNotepadApp().getPreferences().getBoolean("keep_sort_state", false);

        switch (which) {
            case 0: // search title
                notepad.showSearchDialog("title");
                break;
            case 1: // search body
                notepad.showSearchDialog("body");
                break;
            // Items 2 to 4 sort ascending by a column and store that column name as "sort_type".
            case 2: // asc title
                notepad.sortList("title", true);
                notepad.getNotepadApp().getPreferences().edit().putString("sort_type", "title")
                        .commit();
                break;
            case 3: // asc color
                notepad.sortList("color", true);
                notepad.getNotepadApp().getPreferences().edit().putString("sort_type", "color")
                        .commit();
                break;
            case 4: // asc creation
                notepad.sortList("_id", true);
                notepad.getNotepadApp().getPreferences().edit().putString("sort_type", "_id")
                        .commit();
                break;
            case 5: // desc last modified
                // This order is recorded by removing "sort_type" rather than storing a name, so an
                // absent key stands for newest first.
                notepad.sortStateReset = false;
                notepad.sortList("lastModified", false);
                notepad.getNotepadApp().getPreferences().edit().remove("sort_type").commit();
                break;
        }
    }
}
