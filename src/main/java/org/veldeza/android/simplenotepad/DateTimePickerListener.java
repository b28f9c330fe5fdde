/*
 * Reads the chosen date and time from the two pickers, builds a Calendar in the default locale and
 * schedules the reminder through the editor, confirming with a toast that shows the formatted
 * time. Times that are not at least six seconds ahead show an error toast instead.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Sets alarm.
 */
class DateTimePickerListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final DatePicker picker;

    final TimePicker timePicker;

    DateTimePickerListener(NoteEditor editor, DatePicker picker, TimePicker timePicker) {
        this.editor = editor;
        this.picker = picker;
        this.timePicker = timePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int year = picker.getYear();
        // DatePicker months are zero-based, as Calendar.set expects, so the value passes through
        // unchanged.
        int month = picker.getMonth();
        int dayOfMonth = picker.getDayOfMonth();

        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Seconds and milliseconds keep the values getInstance() gave, that is, those of the
        // current moment.
        calendar.set(year, month, dayOfMonth, hour, minute);

        // Example: at 10:00:30, picking 10:00 yields about 10:00:30, which is before 10:00:36, so
        // it is rejected, while picking 10:01 passes.
        if (calendar.getTimeInMillis() < System.currentTimeMillis() + 6000) {
            editor.getApp().showErrorToast(editor, R.string.invalid_reminder);
        } else {
            editor.remind(calendar);
            String message = editor.getString(R.string.reminder_fires_custom,
                                 editor.dateFormat.format(calendar.getTime()));
            editor.getApp().showShortToast(editor, message);
        }
    }

}
