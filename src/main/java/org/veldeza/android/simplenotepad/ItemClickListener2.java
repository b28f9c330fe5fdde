package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ItemClickListener2 implements DialogInterface.OnClickListener {

    final Checklist checklist;

    final boolean flag;

    final long[] ids;

    ItemClickListener2(Checklist checklist, long[] ids, boolean flag) {
        this.checklist = checklist;
        this.ids = ids;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingPosition is read at click time, not construction; id -1 goes to deleteNote and
        // any other id to moveNote, with flag passed along.
        long id = this.ids[checklist.pendingPosition];
        if (id == -1) {
            checklist.deleteNote(id, flag, false);
        } else {
            checklist.moveNote(id, flag);
        }
    }
}
