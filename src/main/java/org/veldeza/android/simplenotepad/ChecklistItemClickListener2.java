/*
 * Handles a dialog button press by reading the row that ChecklistChoiceListener stored in
 * pendingPosition and looking up that row's checklist id in ids, then either asks for a new
 * checklist or moves the item.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ChecklistItemClickListener2 implements DialogInterface.OnClickListener {

    final Checklist checklist;
    final long[] ids;
    final boolean checked;

    ChecklistItemClickListener2(Checklist checklist, long[] ids,
                                boolean checked) {
        this.checklist = checklist;
        this.ids = ids;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingPosition is set by a row tap, which is also what enables the buttons, so a row is
        // chosen before this runs.
        long id = ids[this.checklist.pendingPosition];
        // -1 marks the entry that asks for a new checklist
        if (id == -1) {
            this.checklist.promptNewChecklist(id, this.checked, true);
        }
        else {
            this.checklist.moveToChecklist(id, this.checked);
        }
    }
}
