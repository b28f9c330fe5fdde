/*
 * Holds the child views of one note row so that bindView does not have to look them up again.
 */
package org.veldeza.android.simplenotepad;

import android.widget.ImageView;
import android.widget.TextView;

class RowViewHolder {
    ImageView icon;
    TextView reminder;
    TextView noteText;
    TextView checkItems;
    TextView noteDate;
    TextView folder;
}
