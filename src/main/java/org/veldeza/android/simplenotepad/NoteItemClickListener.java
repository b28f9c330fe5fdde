/*
 * List item click handler that opens the note whose row id the adapter reports for the tapped
 * item.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;
import android.widget.AdapterView;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final SimpleNotepad notepad;

    NoteItemClickListener(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        notepad.openNote(id);
    }
}
