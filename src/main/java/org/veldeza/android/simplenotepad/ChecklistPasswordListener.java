package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the password prompt of a protected checklist or note.
 */
class ChecklistPasswordListener implements DialogInterface.OnClickListener {

    final BaseActivity owner;

    final EditText input;

    ChecklistPasswordListener(BaseActivity owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.openWithPassword(input.getText().toString());
    }
}
