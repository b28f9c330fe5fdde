/*
 * On a click, offers a dialog listing icon sources for the shortcut, or shows an error message
 * when external storage is not mounted.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;

class CreateShortcutIconClickListener implements View.OnClickListener {
    final ShortcutConfig config;

    CreateShortcutIconClickListener(ShortcutConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        // Without mounted external storage, the dialog is never built.
        if (!config.getNotepadApp().isExternalStorageMounted()) {
            config.getNotepadApp().showErrorToast(config, R.string.sdcard_unavailable);
            return;
        }

        String[] items = config.getResources().getStringArray(R.array.create_shortcut_icon);
        // The picked index goes to ShortcutIconDialogClickListener, so the order of
        // R.array.create_shortcut_icon must match its cases 0 to 2.
        AlertDialog iconDialog = new AlertDialog.Builder(config)
                .setTitle(R.string.create_icon)
                .setItems(items, new ShortcutIconDialogClickListener(this))
                .create();
        iconDialog.setOwnerActivity(config);
        iconDialog.show();
    }
}
