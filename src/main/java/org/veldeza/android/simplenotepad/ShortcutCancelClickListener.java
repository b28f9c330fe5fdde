/*
 * Only calls finish on the shortcut config screen. No title is read and no shortcut is created.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;

class ShortcutCancelClickListener implements View.OnClickListener {
    final ShortcutConfig config;

    ShortcutCancelClickListener(ShortcutConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        config.finish();
    }
}
