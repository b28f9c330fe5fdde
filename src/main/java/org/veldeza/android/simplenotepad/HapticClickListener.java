/*
 * Click handler that plays virtual-key haptic feedback on the notepad's main button and then runs
 * onMainButtonClick.
 */
package org.veldeza.android.simplenotepad;

import android.view.HapticFeedbackConstants;
import android.view.View;

class HapticClickListener implements View.OnClickListener {
    final SimpleNotepad notepad;

    HapticClickListener(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void onClick(View v) {
        notepad.mainButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        notepad.onMainButtonClick();
    }
}
