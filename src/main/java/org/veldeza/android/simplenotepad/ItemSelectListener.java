package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.util.ArrayList;

class ItemSelectListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    final ArrayList items;

    ItemSelectListener(Checklist checklist, ArrayList items) {
        this.checklist = checklist;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // items must hold Strings; the first letter is upper-cased, e.g. "groceries" becomes
        // "Groceries", and an empty string throws.
        String str = (String) items.get(which);
        str = str.substring(0, 1).toUpperCase() + str.substring(1);
        checklist.setTitleText(str);

        dialog.dismiss();

        // Voice recognition starts only after the title is set and the dialog dismissed.
        checklist.startVoiceRecognition();
    }
}
