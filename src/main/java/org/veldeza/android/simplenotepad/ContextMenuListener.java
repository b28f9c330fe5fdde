/*
 * Builds the long-press menu for rows of the quick-insert list; each row except the first gets a
 * Delete item that acts on that row.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlertDialog;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * Creates a context menu.
 */
class ContextMenuListener implements View.OnCreateContextMenuListener {

    final NoteEditor editor;

    final AlertDialog dialog;

    ContextMenuListener(NoteEditor editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo info) {
        // The cast assumes the menu was registered on an AdapterView, which supplies
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo menuInfo =
            (AdapterView.AdapterContextMenuInfo) info;

        // Row 0 gets no Delete entry; other rows pass their position on so the delete handler can
        // map it to a clipboard line.
        if (menuInfo.position != 0) {
            menu.add(R.string.delete)
                .setOnMenuItemClickListener(
                    new DeleteMenuItemListener(this, menuInfo));
        }
    }

}
