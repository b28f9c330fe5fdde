package org.veldeza.android.simplenotepad;

import android.content.SharedPreferences;

/**
 * Stores the picked color under the preference key the picker was opened for.
 */
class PrefColorCallback implements OnColorPickedListener {
    final String key;
    final SharedPreferences prefs;
    final Settings settings;

    PrefColorCallback(Settings settings, SharedPreferences prefs, String key) {
        this.settings = settings;
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void onColorPicked(int color) {
        // Stored as an int (ARGB), which is how the color keys are read back.
        this.prefs.edit().putInt(this.key, color).commit();
    }
}
