package org.veldeza.android.simplenotepad;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * OK of the widget size dialog: stores the choice and offers only the checked widget sizes.
 */
class WidgetSizeConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The sized widget providers, in the order of R.array.widget_sizes.
     */
    static final Class[] WIDGETS = {NoteWidget2X1.class, NoteWidget2X2.class, NoteWidget2X3.class,
            NoteWidget2X4.class, NoteWidget3X1.class, NoteWidget3X2.class, NoteWidget3X3.class,
            NoteWidget4X1.class, NoteWidget4X2.class};

    final boolean[] checkedItems;
    final Settings settings;

    WidgetSizeConfirmListener(Settings settings, boolean[] checkedItems) {
        this.settings = settings;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PackageManager pm = this.settings.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.checkedItems.length; i++) {
            sb.append(this.checkedItems[i] ? 't' : 'f');
            // A disabled provider is no longer offered in the launcher's widget list.
            pm.setComponentEnabledSetting(new ComponentName(this.settings, WIDGETS[i]),
                    this.checkedItems[i] ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        this.settings.getNotepadApp().getPreferences().edit().putString("widget_size_conf", sb.toString()).commit();
    }
}
