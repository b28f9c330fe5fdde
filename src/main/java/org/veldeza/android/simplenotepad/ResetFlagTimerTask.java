package org.veldeza.android.simplenotepad;

import java.util.TimerTask;

/**
 * Resets 'exit confirm pending' flag.
 */
class ResetFlagTimerTask extends TimerTask {

    final NoteEditor editor;

    ResetFlagTimerTask(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // reset the flag
        editor.exitConfirmPending = false;
        // Cancelling here means the flag is reset once even if the task was scheduled to repeat.
        cancel();
    }

}
