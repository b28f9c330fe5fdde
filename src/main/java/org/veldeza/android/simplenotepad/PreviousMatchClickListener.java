/*
 * Moves the editor's search selection back to the previous highlighted match, wrapping from the
 * first match to the last, and shows its 1-based position out of the total.
 */
package org.veldeza.android.simplenotepad;

import android.view.HapticFeedbackConstants;
import android.view.View;

class PreviousMatchClickListener implements View.OnClickListener {

    final NoteEditor editor;

    PreviousMatchClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        final int len = editor.highlightStarts.size();

        if (len == 0) {
            return;
        }

        // Example: with 3 matches, index 0 becomes -1, so it wraps to len - 1, which is 2.
        editor.searchIndex = --editor.searchIndex < 0 ? len - 1 : editor.searchIndex;

        int start = editor.highlightStarts.get(editor.searchIndex);
        int end = editor.highlightEnds.get(editor.searchIndex);

        // A zero-length match still moves the index but selects nothing and leaves the label
        // unchanged.
        if (start != end) {
            editor.bodyEdit.requestFocus();
            // Offsets beyond the current text throw, and the handler then returns before the label
            // is updated.
            try {
                editor.bodyEdit.setSelection(start, end);
            } catch (IndexOutOfBoundsException e) {
                return;
            }

            editor.indexLabel.setText((editor.searchIndex + 1) + "/" + len);

            if (len > 1) {
                editor.backButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

}
