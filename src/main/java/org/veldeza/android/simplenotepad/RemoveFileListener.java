/*
 * Removes the selected attachment from the thumbnail cache and from the database, then reloads the
 * images and shows the drawer only while any remain.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.view.View;

/**
 * Removes a selected attachment.
 */
class RemoveFileListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    RemoveFileListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both removals use the URI at galleryPosition; the database call gets that URI's path.
        editor.thumbnailCache.remove(editor.imageUris[editor.galleryPosition]);
        editor.getDatabase().deleteCapture(editor.noteId, editor.imageUris[editor.galleryPosition].getPath());

        if (editor.thumbnailCache.size() == 0) {
            editor.attachmentDrawer.close();
        }

        // loadImages returns a count; 0 hides the drawer entirely.
        if (editor.loadImages() != 0) {
            editor.attachmentDrawer.setVisibility(View.VISIBLE);
        } else {
            editor.attachmentDrawer.setVisibility(View.GONE);
        }
    }

}
