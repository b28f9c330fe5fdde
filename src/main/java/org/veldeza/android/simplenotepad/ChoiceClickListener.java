package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Handles user selection (capture a photo or choose from image gallery).
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    ChoiceClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Item 0 captures a photo; every other index picks from the gallery, so the list order
        // matters.
        if (which == 0) {
            editor.capturePhoto();
        } else {
            editor.pickImage();
        }

        dialogInterface.dismiss();
    }

}
