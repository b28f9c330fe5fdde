/*
 * Accepts the FontSizeChooser's current textSize. It stores the size in preferences as a string
 * under the given key, returns it to the caller as the int extra "fontSize" with RESULT_OK, and
 * closes the chooser.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class FontSizeOkListener implements View.OnClickListener {

    final FontSizeChooser chooser;

    final String key;

    final SharedPreferences preferences;

    FontSizeOkListener(FontSizeChooser chooser, String key, SharedPreferences preferences) {
        this.chooser = chooser;
        this.key = key;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        // save text size
        if (key != null) {
            // A null key skips saving, so the size is only returned. commit writes before finish
            // runs.
            preferences.edit().putString(key, chooser.textSize + "").commit();
        }

        Intent intent = new Intent();
        intent.putExtra("fontSize", chooser.textSize);
        chooser.setResult(Activity.RESULT_OK, intent);
        chooser.finish();
    }
}
