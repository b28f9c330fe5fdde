/*
 * Runnable that gets the system AlarmManager from the notepad and cancels the alarm registered for
 * the pending intent given at construction.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

class CancelAlarmRunnable3 implements Runnable {
    final SimpleNotepad notepad;
    final PendingIntent pendingIntent;

    CancelAlarmRunnable3(SimpleNotepad notepad, PendingIntent pi) {
        this.notepad = notepad;
        pendingIntent = pi;
    }

    @Override
    public void run() {
        AlarmManager am = (AlarmManager) notepad.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager removes any alarm whose intent matches this one, and does nothing if none
        // is set.
        am.cancel(pendingIntent);
    }
}
