/*
 * Dialog click handler that deletes a note and everything tied to it: it cancels the reminder, may
 * archive the text, removes the note, widget, checklist and capture rows and the per-note
 * preferences, then requeries the cursor and refreshes the list and header.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.io.File;

class DeleteNoteListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final long noteId;
    final int mode;
    final String title;
    final Cursor cursor;

    DeleteNoteListener(SimpleNotepad notepad, long noteId, int mode, String title, Cursor cursor) {
        this.notepad = notepad;
        this.noteId = noteId;
        this.mode = mode;
        this.title = title;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notepad.cancelReminder(noteId);
        NoteDatabase dao = notepad.getDatabase();

        String noteText;
        // Mode 0 reads the plain note body, and any other mode reads the checklist text.
        if (mode == 0) {
            noteText = dao.getNoteBody(noteId);
        } else {
            noteText = dao.getCheckListText(noteId);
        }
        SharedPreferences sp = notepad.getApp().getPreferences();
        // Archiving happens only with archive_on_delete on, and blank text is skipped only when
        // do_not_archive_blank is also on.
        if (sp.getBoolean("archive_on_delete", false)
                && (noteText.length() != 0 || !sp.getBoolean("do_not_archive_blank", false))) {
            notepad.archiveNote(title, noteText, true);

            String path = notepad.getApp().getPreferences().getString("export_path_" + noteId, null);
            if (path != null) {
                File f = new File(path);
                // If the exported file stored for this note cannot be deleted now, it is queued
                // for deletion when the VM exits.
                if (!f.delete()) {
                    f.deleteOnExit();
                }
            }

            notepad.getApp().showShortToast(notepad, R.string.archived);
        }
        dao.deleteNote(noteId);
        long deletedWidgets = dao.deleteWidget(noteId);
        // A nonzero count of deleted widget rows warns the user to remove the widget by hand.
        if (deletedWidgets != 0) {
            notepad.getApp().showWarning(notepad, R.string.remove_widget_manually);
        }
        dao.deleteCheckListItem(noteId);
        dao.deleteCaptures(noteId);

        notepad.getApp().clearNotePreferences(noteId);

        if (!cursor.isClosed()) {
            try {
                cursor.requery();
            } catch (Exception e) {
                // ignore
            }
            notepad.refreshList();
            notepad.refreshHeader();
        }
    }
}
