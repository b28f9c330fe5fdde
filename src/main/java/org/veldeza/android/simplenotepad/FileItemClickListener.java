/*
 * Handles taps in a file list. A folder opens in a new chooser for that folder, started for a
 * result and given the current selection. A file only toggles its row's checkbox.
 */
package org.veldeza.android.simplenotepad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * FileItemClickListener class.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileChooser chooser;

    FileItemClickListener(FileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        File file = (File) this.chooser.fileList.getAdapter().getItem(position);
        if (file.isDirectory()) {
            Intent intent = new Intent(this.chooser, FileChooser.class);
            intent.setData(Uri.fromFile(file));
            intent.putExtra("filePaths", this.chooser.getFilePaths());
            this.chooser.startActivityForResult(intent, 0);
        } else {
            // The row's holder is stored as the view's tag, so toggling needs no lookup in the
            // list.
            FileRowHolder holder = (FileRowHolder) view.getTag();
            holder.checkBox.toggle();
        }
    }
}
