/*
 * On any button click of its dialog, deletes the current note through the editor and then finishes
 * the activity.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class SaveAndFinishListener2 implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    SaveAndFinishListener2(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.deleteNote();
        editor.finish();
    }

}
