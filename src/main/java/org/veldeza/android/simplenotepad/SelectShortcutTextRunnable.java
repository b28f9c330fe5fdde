/*
 * Selects the whole shortcut title in the edit field. If config.title is null or longer than the
 * field's text, the exception is swallowed and nothing is selected.
 */
package org.veldeza.android.simplenotepad;

import android.widget.EditText;

class SelectShortcutTextRunnable implements Runnable {
    final ShortcutConfig config;
    final EditText text;

    SelectShortcutTextRunnable(ShortcutConfig config, EditText text) {
        this.config = config;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            text.setSelection(0, config.title.length());
        } catch (Exception ignore) {
            ;
        }
    }
}
