/*
 * Cancels, through the editor's AlarmManager, any alarm scheduled with the given PendingIntent.
 * AlarmManager matches alarms by an equal intent, so the caller must pass one built like the one
 * used to schedule.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

class CancelAlarmRunnable2 implements Runnable {

    final NoteEditor editor;

    final PendingIntent intent;

    CancelAlarmRunnable2(NoteEditor editor, PendingIntent intent) {
        this.editor = editor;
        this.intent = intent;
    }

    @Override
    public void run() {
        AlarmManager alarmManager = (AlarmManager)editor.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
    }

}
