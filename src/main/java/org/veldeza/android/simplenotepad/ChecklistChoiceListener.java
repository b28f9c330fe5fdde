package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ChecklistChoiceListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    ChecklistChoiceListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Remembers the tapped row for the button handlers and enables the positive and neutral
        // buttons.
        checklist.pendingPosition = which;
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL)
                .setEnabled(true);
    }
}
