/*
 * Puts the stored text on the system clipboard through the legacy android.text.ClipboardManager
 * and then shows a short toast from a string resource, whichever dialog button was clicked.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyToClipboardListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final ClipboardManager clipboard;

    final String text;

    CopyToClipboardListener(NoteEditor editor, ClipboardManager clipboard, String text) {
        this.editor = editor;
        this.clipboard = clipboard;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // "copy"
        clipboard.setText(text);

        editor.getApp().showShortToast(editor, R.string.qrcode_scanned);
    }

}
