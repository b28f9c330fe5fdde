/*
 * Builds each checklist row from the SearchQuery at that position, reusing recycled row views
 * through a ListItemViewHolder kept as the view tag. Typeface and text size come from
 * SharedPreferences only when a row is first inflated. Numbering, grabber tint, check state,
 * strike-through, text color and lane color are set again on every call. Flags read from the
 * Checklist activity (locked, classicView, lightTheme, darkBackground) choose between styles, so a
 * change to them shows only when rows are bound again.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Row binding per entry: isChecked drives the checkmark, isStruck the strike-through and grey
 * text, getPriority the priority lane color.
 */
class ChecklistAdapter extends CheckItemAdapter {
    final int layoutResId;
    final SharedPreferences preferences;
    final Checklist checklist;

    /**
     * resource goes to the superclass, while layoutResId is the layout that getView inflates for
     * new rows.
     */
    ChecklistAdapter(Checklist checklist, Context context, int resource, int layoutResId, SharedPreferences preferences) {
        super(context, resource);

        this.checklist = checklist;
        this.layoutResId = layoutResId;
        this.preferences = preferences;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewHolder vh;
        // A null convertView means there is no recycled row. The layout is inflated, its three
        // child views are cached in the holder, and font and size are set here once, so a
        // preference change reaches only rows inflated afterwards.
        if (convertView == null) {
            convertView = checklist.getLayoutInflater().inflate(layoutResId,
                    null);
            vh = new ListItemViewHolder();
            vh.priorityLane = (TextView) convertView.findViewById(R.id.priority);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.checkBox = (CheckedTextView) convertView.findViewById(R.id.label);
            // Lookup order is checklist_text_type first, then checklist_user_font, and "Sans
            // Serif" only when both keys are absent.
            String font = preferences.getString("checklist_text_type", null);
            if (font == null) {
                font = preferences.getString("checklist_user_font", "Sans Serif");
            }

            Typeface tf;
            switch (font) {
            case "Sans Serif":
                tf = Typeface.SANS_SERIF;
                break;
            case "Serif":
                tf = Typeface.SERIF;
                break;
            case "Monospace":
                tf = Typeface.MONOSPACE;
                break;
            // Any value other than the three built-in names is treated as a font file path, and a
            // path that does not exist falls back to sans serif.
            default:
                tf = new File(font).exists() ? Typeface.createFromFile(font) : Typeface.SANS_SERIF;
            }
            vh.checkBox.setTypeface(tf);

            // The size is stored as a string, defaults to 18, and is applied in sp units, so "18"
            // gives 18sp text.
            int size = Integer.parseInt(preferences.getString("checklist_text_size", "18"));
            vh.checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

            convertView.setTag(vh);
        } else {
            // A recycled row always carries the holder this method set as its tag when it was
            // inflated.
            vh = (ListItemViewHolder) convertView.getTag();
        }
        // Numbering is one-based, so position 0 with text "milk" shows "1. milk".
        if (preferences.getBoolean("checklist_number", false)) {
            vh.checkBox.setText((position + 1) + ". " + getEntryAt(position).getText());
        } else {
            vh.checkBox.setText(getEntryAt(position).getText());
        }
        // Only an unlocked list tints the grabber icon; a locked one clears any tint a recycled
        // row still carries.
        if (!checklist.locked) {
            // The default is opaque white; classic view multiplies the tint,
            // otherwise SRC_IN replaces the icon color and keeps its alpha.
            int color = preferences.getInt("checklist_grabber_color", Color.WHITE);
            if (checklist.classicView) {
                vh.icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                vh.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else {
            vh.icon.clearColorFilter();
        }
        SearchQuery sq = getEntryAt(position);
        vh.checkBox.setChecked(sq.isChecked());
        if (sq.isStruck()) {
            // The strike flag is set or cleared on every bind because a recycled row keeps the
            // paint flags of the entry it showed before.
            int flags = vh.checkBox.getPaintFlags();
            vh.checkBox.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.checkBox.setTextColor(0xbbbbbbbb);
        } else {
            int flags = vh.checkBox.getPaintFlags();
            vh.checkBox.setPaintFlags(flags & ~Paint.STRIKE_THRU_TEXT_FLAG);

            // The fallback color depends on the view style. Classic view picks the framework
            // primary text color for the light or dark theme, and the other style uses white.
            int defaultTextColor;
            if (checklist.classicView) {
                if (checklist.lightTheme && !checklist.darkBackground) {
                    defaultTextColor = checklist.getResources().getColor(
                            android.R.color.primary_text_light);
                } else {
                    defaultTextColor = checklist.getResources().getColor(
                            android.R.color.primary_text_dark);
                }
            } else {
                defaultTextColor = Color.WHITE;
            }
            // A stored checklist_text_color always overrides the theme default; struck rows ignore
            // it and keep the fixed grey above.
            int color = preferences.getInt("checklist_text_color", defaultTextColor);
            vh.checkBox.setTextColor(color);
        }

        // set color in priority lane
        switch (sq.getPriority()) {

        // Priorities 0 through 4 each get a fixed opaque color; any other value, such as -1, falls
        // through to default.
        case 0:
            vh.priorityLane.setBackgroundColor(0xffff6600);
            break;

        case 1:
            vh.priorityLane.setBackgroundColor(0xffffdd00);
            break;

        case 2:
            vh.priorityLane.setBackgroundColor(0xff32cd32);
            break;

        case 3:
            vh.priorityLane.setBackgroundColor(0xff0066ff);
            break;

        case 4:
            vh.priorityLane.setBackgroundColor(0xff8b0088);
            break;

        default:
            // Priorities outside 0 to 4 get a translucent shade chosen by theme, lighter for a
            // light theme without a dark background.
            if (checklist.lightTheme && !checklist.darkBackground) {
                vh.priorityLane.setBackgroundColor(0xaaf3f3f3);
            } else {
                vh.priorityLane.setBackgroundColor(0x993a3a3a);
            }
            break;
        }

        return convertView;
    }
}
