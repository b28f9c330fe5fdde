/*
 * Copies the edited text into config.title before createShortcut runs, so createShortcut sees the
 * typed text, then closes the screen.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;
import android.widget.EditText;

class ShortcutSaveClickListener implements View.OnClickListener {
    final ShortcutConfig config;
    final EditText text;

    ShortcutSaveClickListener(ShortcutConfig config, EditText text) {
        this.config = config;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        config.title = text.getText().toString();
        config.createShortcut();
        config.finish();
    }
}
