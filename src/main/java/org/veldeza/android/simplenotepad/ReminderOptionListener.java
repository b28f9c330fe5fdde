/*
 * Dialog click handler that maps the chosen option to a reminder action: 0 opens the date-time
 * picker, 1 removes the reminder, and 2 to 6 set a reminder 30 minutes, 1, 6, 12 or 24 hours
 * ahead.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ReminderOptionListener implements DialogInterface.OnClickListener {
    final SimpleNotepad notepad;
    final long noteId;

    ReminderOptionListener(SimpleNotepad notepad, long noteId) {
        this.notepad = notepad;
        this.noteId = noteId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean reminderSet;
        switch (which) {
            case 0:
                notepad.showReminderPicker(noteId);
                dialog.cancel();
                return;
            case 1:
                // If dismissReminder reports failure, the reminder is cancelled instead.
                if (!notepad.dismissReminder(noteId)) {
                    notepad.cancelReminder(noteId);
                }
                dialog.cancel();
                return;
            case 2:
                // Delays are in milliseconds: 30 * 60 * 1000 is 1,800,000, and the largest, 24
                // hours, is 86,400,000, which still fits in an int.
                reminderSet = notepad.setReminderAfter(30 * 60 * 1000, noteId);
                break;
            case 3:
                reminderSet = notepad.setReminderAfter(60 * 60 * 1000, noteId);
                break;
            case 4:
                reminderSet = notepad.setReminderAfter(6 * 60 * 60 * 1000, noteId);
                break;
            case 5:
                reminderSet = notepad.setReminderAfter(12 * 60 * 60 * 1000, noteId);
                break;
            case 6:
            // Any index above 6 also sets the 24-hour reminder.
            default:
                reminderSet = notepad.setReminderAfter(24 * 60 * 60 * 1000, noteId);
                break;
        }
        dialog.dismiss();
        // A false result from setReminderAfter shows the text-too-large error instead of
        // refreshing the list.
        if (reminderSet) {
            notepad.refreshList();
        } else {
            notepad.getApp().showErrorToast(notepad, R.string.text_too_large);
        }
    }
}
