/*
 * Click handler that passes any click on its view to the notepad's onToolbarClick.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final SimpleNotepad notepad;

    ToolbarClickListener(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void onClick(View v) {
        notepad.onToolbarClick();
    }
}
