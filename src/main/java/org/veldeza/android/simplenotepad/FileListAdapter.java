/*
 * Renders each File in a FileChooser listing as a row showing the name. Directories get a folder
 * icon and files get a checkbox. Rows are inflated once and reused through a FileRowHolder kept in
 * the view's tag, so every holder field is set again on each call.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

class FileListAdapter extends ArrayAdapter<File> {

    final FileChooser chooser;

    public FileListAdapter(FileChooser chooser, Context context, int textViewResourceId, File[] objects) {
        super(context, textViewResourceId, objects);
        this.chooser = chooser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileRowHolder holder;
        if (convertView == null) {
            convertView = chooser.getLayoutInflater().inflate(R.layout.file_chooser_row, parent, false);

            holder = new FileRowHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (FileRowHolder) convertView.getTag();
        }

        File f = getItem(position);

        // Files that are not .txt are shown grey. Directories and .txt files in any case, such as
        // NOTES.TXT, are shown white.
        if (!f.isDirectory() && !f.getName().toLowerCase().endsWith(".txt")) {
            holder.nameText.setTextColor(Color.GRAY);
        } else {
            holder.nameText.setTextColor(Color.WHITE);
        }

        if (f.isDirectory()) {
            holder.icon.setVisibility(ImageView.VISIBLE);
            holder.checkBox.setVisibility(CheckBox.GONE);
            // The listener is cleared on a reused row so that the setChecked below cannot fire a
            // listener left over from the file that used the row before.
            holder.checkBox.setOnCheckedChangeListener(null);
        } else {
            holder.icon.setVisibility(ImageView.GONE);
            holder.checkBox.setVisibility(CheckBox.VISIBLE);
            // The listener is attached before setChecked, so restoring the checked state below can
            // call it for this file.
            holder.checkBox.setOnCheckedChangeListener(new FileCheckListener(this, f));
        }

        // The checked state comes from the chooser's path string. The test looks for this path
        // followed by the U+FFFD character.
        holder.checkBox.setChecked(chooser.getFilePaths().contains(f.getPath() + '\uFFFD'));
        holder.nameText.setText(f.getName());

        return convertView;
    }
}
