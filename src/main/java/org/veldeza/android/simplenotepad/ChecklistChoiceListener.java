package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ChecklistChoiceListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    ChecklistChoiceListener(Checklist checklist1) {
        checklist = checklist1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Remembers the tapped row for the button handlers; -1 and -3 are the positive and neutral
        // buttons.
        checklist.pendingPosition = which;
        ((AlertDialog) dialog).getButton(-1)
                .setEnabled(true);
        ((AlertDialog) dialog).getButton(-3)
                .setEnabled(true);
    }
}
