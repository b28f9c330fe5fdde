/*
 * On any button click of its dialog, deletes the current note through the editor and then finishes
 * the activity.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class SaveAndCloseListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    SaveAndCloseListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.deleteNote();
        editor.finish();
    }

}
