/*
 * Moves the editor's search selection forward to the next highlighted match, wrapping to the first
 * match after the last, and shows its 1-based position out of the total.
 */
package org.veldeza.android.simplenotepad;

import android.view.HapticFeedbackConstants;
import android.view.View;

class NextMatchClickListener implements View.OnClickListener {

    final NoteEditor editor;

    NextMatchClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // highlightStarts and highlightEnds are parallel lists of match offsets; searchIndex is
        // the same field PreviousMatchClickListener moves.
        final int len = editor.highlightStarts.size();

        if (len == 0) {
            return;
        }

        // Example: with 3 matches, index 2 becomes 3, which equals len, so it wraps to 0.
        editor.searchIndex = ++editor.searchIndex == len ? 0 : editor.searchIndex;

        int start = editor.highlightStarts.get(editor.searchIndex);
        int end = editor.highlightEnds.get(editor.searchIndex);

        // A zero-length match still advances the index but selects nothing and leaves the label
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
                editor.nextButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

}
