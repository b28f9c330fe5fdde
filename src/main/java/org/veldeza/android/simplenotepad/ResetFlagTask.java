/*
 * When the timer fires, this clears the checklist's exitPending flag, then cancels itself so it
 * never runs again.
 */
package org.veldeza.android.simplenotepad;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {

    final Checklist checklist;

    ResetFlagTask(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void run() {
        checklist.exitPending = false;
        cancel();
    }
}
