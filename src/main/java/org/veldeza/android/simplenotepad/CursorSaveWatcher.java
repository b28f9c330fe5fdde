package org.veldeza.android.simplenotepad;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the body while the note text is loaded; once the text is in, the saved cursor and
 * scroll position are restored and this watcher is removed (RemoveWatcherRunnable).
 */
class CursorSaveWatcher implements TextWatcher {

    final NoteEditor editor;

    CursorSaveWatcher(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Posted, so the position is restored after the layout of the new text.
        editor.bodyEdit.post(new RemoveWatcherRunnable(this));
    }

}
