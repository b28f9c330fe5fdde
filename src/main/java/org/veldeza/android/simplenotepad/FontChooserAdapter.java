package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * Font chooser rows: each font name is shown in its own typeface.
 */
class FontChooserAdapter extends ArrayAdapter<String> {
    final File[] fontList;
    final String prefKey;
    final Settings settings;

    FontChooserAdapter(Settings settings, Context context, int resource, String[] fontNames,
            String prefKey, File[] fontList) {
        super(context, resource, fontNames);
        this.settings = settings;
        this.prefKey = prefKey;
        this.fontList = fontList;
        // The saved value is a built-in name or a font file path, so it is matched by its end,
        // e.g. "/sdcard/simplenotepad/fonts/a.ttf" gives the entry "a.ttf".
        String savedFont = settings.getNotepadApp().getPreferences().getString(prefKey, "Sans Serif");
        for (String name : fontNames) {
            if (savedFont.endsWith(name)) {
                settings.currentFont = name;
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        Typeface tf;
        switch (position) {
            case 0:
                tf = Typeface.SANS_SERIF;
                break;
            case 1:
                tf = Typeface.SERIF;
                break;
            case 2:
                tf = Typeface.MONOSPACE;
                break;
            default: // user fonts start at 3
                tf = Typeface.createFromFile(this.fontList[position - 3]);
                break;
        }
        tv.setTypeface(tf);
        return tv;
    }
}
