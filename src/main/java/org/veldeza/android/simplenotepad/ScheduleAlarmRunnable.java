/*
 * Schedules the reminder alarm on the wall clock with RTC_WAKEUP, which wakes the device at the
 * calendar's time.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;

import java.util.Calendar;

class ScheduleAlarmRunnable implements Runnable {

    final NoteEditor editor;

    final AlarmManager alarmManager;

    final Calendar calendar;

    final PendingIntent intent;

    ScheduleAlarmRunnable(NoteEditor editor,
                          AlarmManager alarmManager,
                          Calendar calendar,
                          PendingIntent intent) {
        this.editor = editor;
        this.alarmManager = alarmManager;
        this.calendar = calendar;
        this.intent = intent;
    }

    @Override
    public void run() {
        SharedPreferences prefs = editor.getApp().getPreferences();
        // When reminder_repeat is true the alarm fires again every 300,000 ms until cancelled;
        // otherwise it fires once. The calendar is read when run() executes, so its value at that
        // moment sets the time.
        if (prefs.getBoolean("reminder_repeat", false)) {
            // repeat every 5 minutes
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), 1000L * 60 * 5, intent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }
    }

}
