/*
 * Marks the editor so that it skips saving, then finishes the activity.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Sets the skip-save flag and finishes the activity.
 */
class FinishClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    FinishClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The flag is set before finish() so that code reading it while the activity closes
        // already sees true.
        editor.skipSave = true;
        editor.finish();
    }

}
