/*
 * Broadcast receiver that runs the notepad's backup routine when an intent with the action
 * "backup" arrives, and ignores intents with any other action.
 */
package org.veldeza.android.simplenotepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BackupReceiver extends BroadcastReceiver {
    final SimpleNotepad notepad;

    BackupReceiver(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("backup".equals(intent.getAction())) {
            notepad.performBackup();
        }
    }
}
