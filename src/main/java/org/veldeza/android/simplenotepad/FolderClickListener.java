/*
 * Picks a folder from the FolderView list. The tapped row's id and name are returned as the extras
 * "_id" and "folder" with RESULT_OK, and the activity then finishes.
 */
package org.veldeza.android.simplenotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FolderClickListener implements AdapterView.OnItemClickListener {

    final FolderView folderView;

    FolderClickListener(FolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Cursor c = (Cursor) folderView.listView.getAdapter().getItem(position);
        // Column 1 of the folder cursor holds the name, the same column that FolderListAdapter
        // binds into each row.
        String folderName = c.getString(1);
        Intent intent = new Intent();
        intent.putExtra("_id", id);
        intent.putExtra("folder", folderName);
        folderView.setResult(Activity.RESULT_OK, intent);
        folderView.finish();
    }
}
