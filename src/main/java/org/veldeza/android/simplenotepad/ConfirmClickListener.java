/*
 * Calls the editor's archive with true on any button click of its dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    ConfirmClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.archive(true);
    }

}
