/*
 * Handles the button press of a text-input dialog: it reads the typed text and either moves the
 * item into a new checklist with that name or renames the item, depending on newChecklist.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

class ChecklistTextInputListener implements DialogInterface.OnClickListener {

    final Checklist checklist;
    final EditText input;
    /**
     * Set to true when the text names a new checklist, and false when it is the item's new name.
     */
    final boolean newChecklist;
    final long itemId;
    final boolean checked;

    ChecklistTextInputListener(Checklist checklist, EditText input,
                               boolean newChecklist, long itemId, boolean checked) {
        this.checklist = checklist;
        this.input = input;
        this.newChecklist = newChecklist;
        this.itemId = itemId;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText()
                .toString();

        // Empty input is ignored. Text made only of spaces has a length above zero, so it is still
        // passed on.
        if (text.length() != 0) {
            if (newChecklist) {
                this.checklist.moveToNewChecklist(this.itemId, this.checked, text);
            }
            else {
                this.checklist.renameItem(this.itemId, this.checked, text);
            }
        }
    }
}
