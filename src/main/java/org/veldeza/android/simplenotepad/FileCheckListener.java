/*
 * Keeps the FileChooser's selected paths in step with one file row's checkbox: checking adds the
 * file's path and unchecking removes it. After either change, the chooser's select button is
 * enabled only while the path string is non-empty.
 */
package org.veldeza.android.simplenotepad;

import android.widget.CompoundButton;

import java.io.File;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FileListAdapter adapter;

    final File file;

    FileCheckListener(FileListAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.chooser.addFilePath(file.getPath());
        } else {
            adapter.chooser.removeFilePath(file.getPath());
        }
        String filePaths = adapter.chooser.getFilePaths();
        adapter.chooser.selectButton.setEnabled(filePaths.length() != 0);
    }
}
