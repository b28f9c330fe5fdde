/*
 * Calls the editor's shareText on any button click of its dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class SortClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    SortClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.shareText();
    }

}
