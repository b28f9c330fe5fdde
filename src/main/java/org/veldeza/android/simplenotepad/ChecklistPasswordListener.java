package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the password prompt of a protected checklist.
 */
class ChecklistPasswordListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    final EditText input;

    ChecklistPasswordListener(Checklist checklist, EditText input) {
        this.checklist = checklist;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checklist.openWithPassword(input.getText().toString());
    }
}
