/*
 * Maps the icon-source choice to a ShortcutConfig action: 0 takes a photo, 1 picks from the
 * gallery and 2 opens the icon library. Any other index only closes the dialog.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ShortcutIconDialogClickListener implements DialogInterface.OnClickListener {
    final CreateShortcutIconClickListener owner;

    ShortcutIconDialogClickListener(CreateShortcutIconClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                owner.config.takePhoto();
                break;
            case 1:
                owner.config.pickFromGallery();
                break;
            case 2:
                owner.config.chooseIconFromLibrary();
                break;
        }
        // The dialog is dismissed after the chosen action has been started.
        dialog.dismiss();
    }
}
