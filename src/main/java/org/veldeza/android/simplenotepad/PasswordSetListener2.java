/*
 * Applies a new password from two entry fields: the note is encrypted only when both are non-empty
 * and equal. After a successful encryption it reschedules any existing reminder, refreshes widgets
 * and confirms with a toast; a failed encryption or differing entries show an error toast instead.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

class PasswordSetListener2 implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final EditText pass1;

    final EditText pass2;

    PasswordSetListener2(NoteEditor editor, EditText pass1, EditText pass2) {
        this.editor = editor;
        this.pass1 = pass1;
        this.pass2 = pass2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String p1 = pass1.getText().toString();
        String p2 = pass2.getText().toString();

        // An empty field in either box ends the click silently, with no toast.
        if (p1.length() == 0 || p2.length() == 0) {
            return;
        }

        if (p1.equals(p2)) {
            editor.password = p1;

            // encrypt returns false when the text is too large, which the error toast reports.
            if (!editor.encrypt(p1)) {
                editor.getApp().showErrorToast(editor, R.string.text_too_large_to_encrypt);
            } else {
                // A reminder time of -1 means no reminder to reschedule.
                if (editor.getReminderTime() != -1L) {
                    editor.rescheduleReminder();
                }

                editor.updateWidgets();

                editor.getApp().showShortToast(editor, R.string.password_protected_now);
            }
        } else {
            editor.getApp().showErrorToast(editor, R.string.passwords_mismatch);
        }
    }

}
