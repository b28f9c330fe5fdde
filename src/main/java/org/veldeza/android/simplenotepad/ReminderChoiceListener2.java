/*
 * Acts on the chosen entry of the reminders list: index 0 opens the date-time picker, 1 opens the
 * note in a new window, and higher indexes schedule a reminder that delay ahead. A toast with the
 * chosen label confirms only a reminder that setReminder accepted.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

/**
 * Schedule a reminder
 */
class ReminderChoiceListener2 implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    ReminderChoiceListener2(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] reminders = editor.getResources().getStringArray(R.array.reminders);

        // The label is read before the switch, so the reminders array needs an entry at every
        // index the dialog can pass.
        String choice = reminders[which];
        long msec = 0L;
        boolean set = true;

        switch (which) {
        case 0: // custom
            editor.showDateTimePicker();
            set = false;
            break;

        case 1: // new window
            editor.openInNewWindow();
            set = false;
            break;

        case 2: // 30mins
            msec = 1000L * 60 * 30;
            break;

        case 3: // 1hr
            msec = 1000L * 60 * 60;
            break;

        case 4: // 6hours
            // Example: index 4 gives 1000 * 60 * 60 * 6 = 21,600,000 ms.
            msec = 1000L * 60 * 60 * 6;
            break;

        case 5: // 12hours
            msec = 1000L * 60 * 60 * 12;
            break;

        // Any index from 6 up falls here and gets 86,400,000 ms.
        default: // 1day
            msec = 1000L * 60 * 60 * 24;
            break;
        }

        if (set) {
            set = editor.setReminder(msec);
        }

        // The dialog is cancelled on every path, including when setReminder returns false.
        dialog.cancel();

        if (set) {
            editor.getApp().showShortToast(editor, editor.getString(R.string.reminder_fires, choice));
        }
    }

}
