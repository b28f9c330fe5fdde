/*
 * When a row is tapped, inserts the string at that row's position into the note and closes the
 * dialog.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the selected item to the editor and closes the dialog.
 */
class SelectItemListener implements AdapterView.OnItemClickListener {

    final NoteEditor editor;

    final String[] items;

    final AlertDialog dialog;

    SelectItemListener(NoteEditor editor, String[] items, AlertDialog dialog) {
        this.editor = editor;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes items directly, so the list must show the same array in the same
        // order.
        editor.insertText(items[position]);
        dialog.dismiss();
    }

}
