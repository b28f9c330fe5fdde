/*
 * Runnable that registers a wake-up alarm at the calendar's time for the pending intent. Depending
 * on the reminder_repeat preference, the alarm fires once or repeats every five minutes.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.Calendar;

class SetAlarmRunnable implements Runnable {
    final SimpleNotepad notepad;
    final AlarmManager alarmManager;
    final Calendar calendar;
    final PendingIntent pendingIntent;

    SetAlarmRunnable(SimpleNotepad notepad, AlarmManager alarmManager, Calendar calendar,
                            PendingIntent pendingIntent) {
        this.notepad = notepad;
        this.alarmManager = alarmManager;
        this.calendar = calendar;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void run() {
        // The preference is read when the runnable runs, not when it is constructed.
        boolean repeat = notepad.getApp().getPreferences().getBoolean("reminder_repeat", false);
        if (repeat) {
            // The interval 5 * 60 * 1000L is 300,000 milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 5 * 60 * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
