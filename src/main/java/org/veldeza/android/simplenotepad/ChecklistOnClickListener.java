package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ChecklistOnClickListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    ChecklistOnClickListener(Checklist checklist) {
        this.checklist = checklist;
    }

    /**
     * Reopens the password dialog with the stored password key, whatever button was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        checklist.showPasswordOpenDialog(checklist.passwordKey);
    }
}
