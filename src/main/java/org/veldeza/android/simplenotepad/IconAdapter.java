/*
 * Supplies grid cells for the icon files listed in chooser.iconPaths and shares a path-to-bitmap
 * cache with the chooser. Cells are square ImageViews of chooser.iconSize. A file that cannot be
 * decoded is reported and deleted.
 */
package org.veldeza.android.simplenotepad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Grid adapter over chooser.iconPaths; each file is decoded once and reused on every bind.
 */
class IconAdapter extends BaseAdapter {
    final ShortcutIconChooser chooser;

    IconAdapter(ShortcutIconChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final int getCount() {
        // A null path array, which IconChooserItemClickListener leaves after a pick, counts as an
        // empty grid.
        return (chooser.iconPaths == null) ? 0 : chooser.iconPaths.length;
    }

    @Override
    public final Object getItem(int position) {
        return chooser.iconPaths[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = null;
        // A recycled cell keeps its size and scale type and only gets a new bitmap.
        if (convertView == null) {
            iv = new ImageView(chooser);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            AbsListView.LayoutParams params =
                    new AbsListView.LayoutParams(chooser.iconSize, chooser.iconSize);
            iv.setLayoutParams(params);
        } else {
            iv = (ImageView) convertView;
        }

        Bitmap bitmap = chooser.bitmaps.get(chooser.iconPaths[position]);
        if (bitmap == null) {
            // decodeFile returns null for a missing or unreadable image, and null is never put in
            // the cache.
            bitmap = BitmapFactory.decodeFile(chooser.iconPaths[position]);
            if (bitmap != null) {
                // Each decoded bitmap is kept once, under its path, in chooser.bitmaps.
                chooser.bitmaps.put(chooser.iconPaths[position], bitmap);
            }
        }
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);

        } else {
            // For an undecodable file, the icon file is deleted at once, or on VM exit if that
            // fails. The cell is returned without a new image, so a recycled cell keeps whatever
            // image it already had.
            chooser.getNotepadApp().showErrorToast(chooser, R.string.corrupted_icon_found);
            File icon = new File(chooser.iconPaths[position]);
            if (!icon.delete()) {
                icon.deleteOnExit();
            }
        }

        return iv;
    }
}
