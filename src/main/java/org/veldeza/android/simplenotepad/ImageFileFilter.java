/*
 * Accepts regular files ending in .png or .jpg, in any case, that are smaller than 100 KiB (102400
 * bytes). Directories and larger images are rejected.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter {

    final FolderView folderView;

    ImageFileFilter(FolderView folderView) {
        this.folderView = folderView;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return (name.endsWith(".png") || name.endsWith(".jpg")) && file.length() < 102400 && file.isFile();
    }
}
