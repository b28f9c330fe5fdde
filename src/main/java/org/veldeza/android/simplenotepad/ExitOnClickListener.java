/*
 * Sets skipAutoSave on the checklist before calling finish, so the flag is already true as the
 * activity finishes; which is ignored.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    ExitOnClickListener(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checklist.skipAutoSave = true;
        checklist.finish();
    }
}
