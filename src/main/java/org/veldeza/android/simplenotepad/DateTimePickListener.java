/*
 * Dialog click handler that builds a local Calendar from the date and time pickers and asks the
 * notepad to set the note's reminder for that moment. Times less than six seconds ahead get an
 * error toast, a refused reminder gets a text-too-large toast, and success refreshes the list.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

class DateTimePickListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final long noteId;

    DateTimePickListener(SimpleNotepad notepad, DatePicker datePicker, TimePicker timePicker, long noteId) {
        this.notepad = notepad;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int year = datePicker.getYear();
        // DatePicker months are zero-based, which matches the month field of Calendar.
        int month = datePicker.getMonth();
        int date = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Seconds and milliseconds are not set here, so they keep the values of the moment
        // getInstance was called.
        cal.set(year, month, date, hour, minute);

        // don't allow the reminder to be set less than six seconds ahead
        if (cal.getTimeInMillis() < System.currentTimeMillis() + 6000) {
            notepad.getApp().showErrorToast(notepad, R.string.invalid_reminder);
        } else if (notepad.setReminderAt(cal, noteId)) {
            notepad.refreshList();
        } else {
            notepad.getApp().showErrorToast(notepad, R.string.text_too_large);
        }
    }
}
