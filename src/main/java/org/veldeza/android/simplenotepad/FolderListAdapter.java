/*
 * Binds the folder cursor to rows showing each folder's name with a folder icon and its note
 * count. newView builds a row once, applies the home text size and font preferences, and caches
 * both text views in a FolderRowHolder tag. bindView reuses that holder for each cursor position.
 * It reads the id from column 0 and the name from column 1, and runs one count query per row.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;

class FolderListAdapter extends SimpleCursorAdapter {

    final FolderView folderView;

    FolderListAdapter(FolderView folderView, Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.folderView = folderView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = folderView.getLayoutInflater().inflate(R.layout.folder_row, parent, false);

        FolderRowHolder holder = new FolderRowHolder();
        holder.nameText = (TextView) v.findViewById(R.id.folder);

        Drawable icon = folderView.getResources().getDrawable(R.drawable.yellow_folder);
        // The default size is 18 dip. The preference is stored as a string, so "22" gives 22,
        // while a value such as "big" fails to parse and leaves 18.
        int textSize = 18;
        try {
            textSize = Integer.parseInt(folderView.getApp().getPreferences().getString("home_text_size", textSize + ""));
        } catch (NumberFormatException e) {
        }
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        holder.nameText.setCompoundDrawablePadding(3);
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        holder.countText = (TextView) v.findViewById(R.id.item_count);

        // Size and font are read only when a row is inflated, not on bind, so a changed setting
        // shows only on rows inflated afterwards.
        String fontName = folderView.getApp().getPreferences().getString("home_text_type", "Sans Serif");
        Typeface typeface = Typeface.SANS_SERIF;
        switch (fontName) {
            case "Sans Serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "Serif":
                typeface = Typeface.SERIF;
                break;
            case "Monospace":
                typeface = Typeface.MONOSPACE;
                break;
            default:
                // any other value is treated as a path to a font file
                if (new File(fontName).exists()) {
                    // A path that does not exist skips this line and keeps the SANS_SERIF default.
                    typeface = Typeface.createFromFile(fontName);
                }
        }

        holder.nameText.setTypeface(typeface);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FolderRowHolder holder = (FolderRowHolder) view.getTag();

        long folderId = cursor.getLong(0);
        String folderName = cursor.getString(1);
        holder.nameText.setText(folderName);

        // Only the light theme sets a colour here; otherwise the layout's own text colour stays.
        if (folderView.useLightTheme) {
            holder.nameText.setTextColor(Color.BLACK);
        }

        int itemCount = folderView.getNoteDatabase().countNotesInFolder(folderId);
        // getQuantityString picks the plural form for itemCount and also fills itemCount in as the
        // format argument; for example, 1 selects the singular form.
        String countLabel = folderView.getResources().getQuantityString(R.plurals.note_count, itemCount, itemCount);
        holder.countText.setText(countLabel);
    }
}
