/*
 * Forwards a view click to the checklist it was built with, which then adds one new item.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;

class ChecklistClickListener implements View.OnClickListener {
    final Checklist checklist;

    ChecklistClickListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void onClick(View view) {
        this.checklist.addNewItem();
    }
}
