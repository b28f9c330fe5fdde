package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Keeps OK of the widget size dialog enabled only while the choice differs from the stored one.
 */
class WidgetSizeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] checkedItems;
    final String config;
    final Settings settings;

    WidgetSizeChoiceListener(Settings settings, boolean[] checkedItems, String config) {
        this.settings = settings;
        this.checkedItems = checkedItems;
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        this.checkedItems[which] = isChecked;
        // Same 't'/'f' form as widget_size_conf, e.g. "tff" when only the first size is checked.
        StringBuilder sb = new StringBuilder();
        for (boolean checked : this.checkedItems) {
            sb.append(checked ? 't' : 'f');
        }
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!sb.toString().equals(this.config));
    }
}
