package org.veldeza.android.simplenotepad;

class RemoveWatcherRunnable implements Runnable {

    final CursorSaveWatcher holder;

    RemoveWatcherRunnable(CursorSaveWatcher holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // we are done with it
        holder.editor.restoreCursorPosition();
        holder.editor.bodyEdit.removeTextChangedListener(holder.editor.restoreCursorWatcher);
        holder.editor.restoreCursorWatcher = null;
    }

}
