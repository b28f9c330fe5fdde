/*
 * Ends cursor restoring: puts the cursor back, then detaches the editor's restore watcher from the
 * text field and clears it.
 */
package org.veldeza.android.simplenotepad;

class RemoveWatcherRunnable implements Runnable {

    final CursorSaveWatcher watcher;

    RemoveWatcherRunnable(CursorSaveWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // we are done with it
        watcher.editor.restoreCursorPosition();
        // Removal runs before the field is nulled, since it needs the watcher reference.
        watcher.editor.bodyEdit.removeTextChangedListener(watcher.editor.restoreCursorWatcher);
        watcher.editor.restoreCursorWatcher = null;
    }

}
