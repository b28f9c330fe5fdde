/*
 * Redraws the shortcut icon when a checkbox toggles, but only once a source bitmap exists. The new
 * checked state itself is not read.
 */
package org.veldeza.android.simplenotepad;

import android.widget.CompoundButton;

class ShortcutCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ShortcutConfig config;

    ShortcutCheckedChangeListener(ShortcutConfig config) {
        this.config = config;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (config.sourceBitmap != null) {
            config.updateIcon();
        }
    }
}
