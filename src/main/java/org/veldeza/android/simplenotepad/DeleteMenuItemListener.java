/*
 * Handles the Delete item from the quick-insert long-press menu: removes the matching clipboard
 * line, then closes and rebuilds the dialog.
 */
package org.veldeza.android.simplenotepad;

import android.view.MenuItem;
import android.widget.AdapterView;

class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final ContextMenuListener parent;

    final AdapterView.AdapterContextMenuInfo info;

    DeleteMenuItemListener(ContextMenuListener parent,
                           AdapterView.AdapterContextMenuInfo menuInfo) {
        this.parent = parent;
        this.info = menuInfo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        parent.editor.deleteClipboardLine(info.position - 1);
        parent.dialog.dismiss();
        parent.editor.showQuickInsertDialog();

        // Returning true consumes the click so no other handler runs.
        return true;
    }

}
