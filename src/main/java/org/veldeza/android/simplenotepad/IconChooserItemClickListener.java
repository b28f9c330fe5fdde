/*
 * Returns the tapped icon's file path to the calling activity as the "bmp" extra with RESULT_OK,
 * then closes the chooser.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class IconChooserItemClickListener implements AdapterView.OnItemClickListener {
    final ShortcutIconChooser chooser;

    IconChooserItemClickListener(ShortcutIconChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("bmp", chooser.iconPaths[position]);
        chooser.setResult(Activity.RESULT_OK, intent);
        // iconPaths is cleared before finishing, which makes IconAdapter report zero items.
        chooser.iconPaths = null;
        chooser.finish();
    }
}
