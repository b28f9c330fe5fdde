package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Stores the tapped font under the chooser's preference key and closes the chooser.
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
    final AlertDialog dialog;
    final File[] fontList;
    final String prefKey;
    final Settings settings;

    FontItemClickListener(Settings settings, File[] fontList, String prefKey, AlertDialog dialog) {
        this.settings = settings;
        this.fontList = fontList;
        this.prefKey = prefKey;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows 0-2 are the built-in fonts, stored by name ("Sans Serif", "Serif", "Monospace").
        // User fonts start at row 3 and are stored as the path of their file.
        String value = position < 3 ? (String) adapterView.getItemAtPosition(position)
                : this.fontList[position - 3].getPath();
        this.settings.getNotepadApp().getPreferences().edit().putString(this.prefKey, value).commit();
        this.dialog.dismiss();
    }
}
