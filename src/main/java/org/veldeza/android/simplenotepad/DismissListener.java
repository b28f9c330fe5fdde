/*
 * Passes the index of the tapped dialog item to applySort as the chosen sort order, then closes
 * the dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    DismissListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checklist.applySort(which);
        dialog.dismiss();
    }
}
