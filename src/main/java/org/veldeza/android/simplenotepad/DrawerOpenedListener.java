/*
 * On each opening of the attachment drawer, loads thumbnails the first time only and marks the
 * drawer as open.
 */
package org.veldeza.android.simplenotepad;

import android.view.View;
import android.widget.SlidingDrawer;

/**
 * Loads the images.
 */
class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {

    final NoteEditor editor;

    DrawerOpenedListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onDrawerOpened() {
        // An empty thumbnail cache is the signal that images were never loaded, so later openings
        // skip the reload and the loading indicator stays hidden.
        if (editor.thumbnailCache.size() == 0) {
            // load thumbs
            editor.loadImages();
            editor.findViewById(R.id.loading).setVisibility(View.GONE);
        }

        editor.drawerOpen = true;
    }

}
