/*
 * Counts taps on a read-only note and shows the read-only toast on every third one.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;

class ReadOnlyToastClickListener implements View.OnClickListener {

    final NoteEditor editor;

    ReadOnlyToastClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (editor.isReadOnly()) {
            // show a toast msg if tapped more than twice
            if (editor.readOnlyTapCount++ == 2) {
                editor.getApp().showShortToast(editor, R.string.readonly_mode);
                editor.readOnlyTapCount = 0;
            }
        }
    }

}
