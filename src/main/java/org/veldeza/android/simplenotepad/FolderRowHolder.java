package org.veldeza.android.simplenotepad;

import android.widget.TextView;

/**
 * Caches a folder row's name and note-count views for bindView.
 */
class FolderRowHolder {

    TextView nameText;
    TextView countText;
}
