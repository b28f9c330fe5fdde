/*
 * Takes the tapped entry of items as the checklist title with its first character upper-cased, so
 * "groceries" becomes "Groceries", then closes the dialog and starts voice recognition.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

import java.util.ArrayList;

class ItemSelectListener implements DialogInterface.OnClickListener {

    final Checklist checklist;

    final ArrayList<String> items;

    ItemSelectListener(Checklist checklist, ArrayList<String> items) {
        this.checklist = checklist;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = items.get(which);
        // Each item needs at least one character, since substring(0, 1) is taken.
        title = title.substring(0, 1).toUpperCase() + title.substring(1);
        checklist.setTitleText(title);

        dialog.dismiss();

        checklist.startVoiceRecognition();
    }
}
