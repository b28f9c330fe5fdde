/*
 * Opens the editor's quick-insert dialog on any button click of its dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Shows the QuickInsertDialog.
 */
class SaveClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    SaveClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.showQuickInsertDialog();
    }

}
