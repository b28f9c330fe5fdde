package org.veldeza.android.simplenotepad;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a file row's checkbox, folder icon and name views so they can be reused.
 */
class FileRowHolder {

    CheckBox checkBox;
    ImageView icon;
    TextView nameText;
}
