/*
 * Cursor adapter that builds and fills the rows of the note list. newView inflates a row, caches
 * its child views in a RowViewHolder stored as the view tag, and applies the layout, text size and
 * typeface preferences once per row. bindView reads that holder back and fills it from the cursor:
 * reminder time and icon tint, text color, checklist progress badge, title, date and folder path.
 * bindView relies on newView having set the tag, because recycled rows reuse it.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

class NoteListAdapter extends SimpleCursorAdapter {
    final SimpleNotepad notepad;
    /**
     * Multiplied onto the alarm icon when the reminder time has already passed.
     */
    private final int warnColor = Color.rgb(0xff, 0x45, 0);
    /**
     * Tint for the alarm icon when the reminder is still ahead.
     */
    private final int highlightColor = Color.rgb(0xff, 0xd7, 0);

    NoteListAdapter(SimpleNotepad notepad, Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to);

        this.notepad = notepad;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        SharedPreferences sp = notepad.getApp().getPreferences();
        View view = notepad.getLayoutInflater().inflate(R.layout.note_row, parent, false);
        RowViewHolder rvh = new RowViewHolder();

        rvh.icon = (ImageView) view.findViewById(R.id.reminder_icon);
        rvh.reminder = (TextView) view.findViewById(R.id.reminder);
        rvh.noteText = (TextView) view.findViewById(R.id.note);
        // With last-modified hidden, the progress badge uses check_items2 instead of check_items,
        // and the other badge view is hidden below.
        if (sp.getBoolean("hide_last_modified", false)) {
            rvh.checkItems = (TextView) view.findViewById(R.id.check_items2);
        } else {
            rvh.checkItems = (TextView) view.findViewById(R.id.check_items);
        }
        rvh.noteDate = (TextView) view.findViewById(R.id.note_date);
        rvh.folder = (TextView) view.findViewById(R.id.folder);
        if (sp.getBoolean("hide_last_modified", false)) {
            // The last-modified holder shrinks to 8 pixels high, and its first badge, date and
            // folder views are hidden.
            view.findViewById(R.id.last_modified_holder).setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 8));
            view.findViewById(R.id.check_items).setVisibility(View.GONE);
            rvh.noteDate.setVisibility(View.GONE);
            rvh.folder.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.check_items2).setVisibility(View.GONE);
        }

        int size = 18;
        try {
            // The size is stored as a string, and a value that does not parse keeps 18 dip.
            size = Integer.parseInt(sp.getString("home_text_size", "" + 18));
        } catch (NumberFormatException e) {
            // keep the default size
        }
        rvh.noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        String fontname = sp.getString("home_text_type", "Sans Serif");
        Typeface typeface = Typeface.SANS_SERIF;
        switch (fontname) {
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
                File f = new File(fontname);
                // If no file exists at that path, the sans serif default stays.
                if (f.exists()) {
                    typeface = Typeface.createFromFile(fontname);
                }
                break;
        }
        rvh.noteText.setTypeface(typeface);

        view.setTag(rvh);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null or closed cursor leaves the row as it was.
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        RowViewHolder rvh = (RowViewHolder) view.getTag();
        // Column 0 holds the note id, and a reminder time of -1 means the note has no reminder.
        long time = notepad.getReminderTime(cursor.getInt(0));

        if (time != -1L) {
            rvh.reminder.setVisibility(View.VISIBLE);
            rvh.reminder.setText(notepad.reminderFormat.format(new Date(time)));
            rvh.icon.setVisibility(View.VISIBLE);
            rvh.icon.setImageDrawable(notepad.getResources().getDrawable(R.drawable.ic_lock_idle_alarm));
            // An overdue reminder is tinted with warnColor, and a reminder still ahead gets the
            // highlight tint.
            if (time < System.currentTimeMillis()) {
                rvh.icon.setColorFilter(warnColor, PorterDuff.Mode.MULTIPLY);
            } else if (time == Long.MAX_VALUE) {
                rvh.icon.setVisibility(View.GONE);
                rvh.reminder.setVisibility(View.GONE);
            } else {
                rvh.icon.setColorFilter(highlightColor);
                rvh.reminder.setVisibility(View.VISIBLE);
            }
        } else {
            rvh.reminder.setVisibility(View.GONE);
            rvh.icon.setVisibility(View.GONE);
            // Clearing the drawable leaves no stale icon in a recycled row.
            rvh.icon.setImageDrawable(null);
        }

        // The theme's primary text color is looked up on each bind, with black as the fallback,
        // for the -1 and -2 cases below.
        int[] attrs = new int[]{ android.R.attr.textColorPrimary };
        TypedArray ta = notepad.getTheme().obtainStyledAttributes(attrs);
        int textColor = ta.getColor(0, Color.BLACK);
        ta.recycle();

        long id = cursor.getInt(0);
        // Column 3 holds the note color: -2, -1 or an ARGB color value.
        int color = cursor.getInt(3);
        // The shadow is reset first, because a recycled row may still carry the glow set for a
        // hollow note.
        rvh.noteText.setShadowLayer(0, 0, 0, Color.BLACK);
        if (color == -2) { //-2 -> hollow
            rvh.noteText.setTextColor(Color.TRANSPARENT);
            rvh.noteText.setShadowLayer(4, 0, 0, textColor);
        } else if (color == -1) { //-1 -> theme text color
            rvh.noteText.setTextColor(textColor);
        } else {
            rvh.noteText.setTextColor(color);
        }

        // A value of 1 in column 6 marks a checklist note, which shows a checked/total badge.
        if (cursor.getInt(6) == 1) {
            rvh.checkItems.setVisibility(View.VISIBLE);
            NoteDatabase dao = notepad.getDatabase();
            int itemCount = dao.countCheckListItems(id);
            int checkedCount = dao.countCheckedItems(id);
            // The ratio picks the badge color: below 0.4 red, below 0.8 yellow, otherwise green.
            // For example, 3 of 5 checked gives 0.6, which is yellow. With no items the division
            // gives NaN, which fails both tests and picks green.
            double checkedRatio = (double) checkedCount / itemCount;
            if (checkedRatio < 0.4) {
                rvh.checkItems.setBackgroundResource(R.drawable.round_corner_red);
            } else if (checkedRatio < 0.8) {
                rvh.checkItems.setBackgroundResource(R.drawable.round_corner_yellow);
            } else {
                rvh.checkItems.setBackgroundResource(R.drawable.round_corner_green);
            }
            rvh.checkItems.setText(checkedCount + "/" + itemCount);
        } else {
            rvh.checkItems.setVisibility(View.GONE);
        }

        // Column 1 is the title and column 2 is the last-modified time in milliseconds.
        rvh.noteText.setText(cursor.getString(1));
        rvh.noteDate.setText(notepad.dateFormat.format(new Date(cursor.getLong(2))));
        // Folder id 1 shows as the root path "/", and any other id from column 5 shows as "/" plus
        // the folder name.
        long fid = cursor.getLong(5);
        if (fid != 1) {
            rvh.folder.setText("/" + notepad.getDatabase().getFolderName(fid));
        } else {
            rvh.folder.setText("/");
        }
    }
}
