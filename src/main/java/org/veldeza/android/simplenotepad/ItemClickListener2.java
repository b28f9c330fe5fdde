package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ItemClickListener2 implements DialogInterface.OnClickListener {

    final Checklist checklist;

    final boolean checked;

    final long[] ids;

    ItemClickListener2(Checklist checklist, long[] ids, boolean checked) {
        this.checklist = checklist;
        this.ids = ids;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingPosition is read at click time, not construction; id -1 goes to deleteItems and
        // any other id to moveNote, with checked passed along.
        long id = this.ids[checklist.pendingPosition];
        if (id == -1) {
            checklist.deleteItems(id, checked, false);
        } else {
            checklist.moveNote(id, checked);
        }
    }
}
