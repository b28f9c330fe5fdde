/*
 * Saves the checklist through saveNoteInternal(true) on any click, since which is ignored and
 * every button routed here saves.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ChecklistConfirmListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    ChecklistConfirmListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checklist.saveNoteInternal(true);
    }
}
