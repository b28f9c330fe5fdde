/*
 * Dialog button handler that clears the search text, drops the saved query and reopens the search
 * dialog for the same sort column.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearQueryClickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final EditText queryField;
    final String sortColumn;

    ClearQueryClickListener(SimpleNotepad notepad, EditText queryField, String sortColumn) {
        this.notepad = notepad;
        this.queryField = queryField;
        this.sortColumn = sortColumn;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        queryField.setText(null);
        // The field and the stored "query_string" preference are both cleared before the dialog is
        // shown again.
        notepad.getNotepadApp().getPreferences().edit().remove("query_string").commit();
        notepad.showSearchDialog(sortColumn);
    }
}
