/*
 * Opens the editor's add-to-clipboard dialog on any button click of its dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Shows the add-to-clipboard dialog.
 */
class RefreshClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    RefreshClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        editor.showAddClipboardDialog();
    }

}
