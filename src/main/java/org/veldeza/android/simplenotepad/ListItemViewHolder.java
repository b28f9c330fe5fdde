package org.veldeza.android.simplenotepad;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one checklist row: the priority lane, the drag grabber and the item text.
 */
class ListItemViewHolder {
    TextView priorityLane;
    ImageView icon;
    CheckedTextView checkBox;
}
