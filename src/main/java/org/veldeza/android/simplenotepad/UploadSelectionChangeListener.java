/*
 * Copies each toggle of the upload dialog into the shared checkedItems array. Upload is enabled
 * only while some file is checked.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class UploadSelectionChangeListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] checkedItems;
    final UploadSelectionListener uploadSelectionListener;

    UploadSelectionChangeListener(UploadSelectionListener uploadSelectionListener, boolean[] checkedItems) {
        this.uploadSelectionListener = uploadSelectionListener;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        // SendFilesListener reads this array when Upload is pressed.
        this.checkedItems[which] = isChecked;
        Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        // The upload button stays enabled only while at least one item is checked
        int index = 0;
        // The loop walks to the first true flag. For [false, false, true] index reaches 2, the
        // button is enabled and the method returns. If every flag is false, the button stays
        // disabled.
        while (index < this.checkedItems.length) {
            if (!this.checkedItems[index]) {
                index++;
            } else {
                button.setEnabled(true);
                return;
            }
        }
    }
}
