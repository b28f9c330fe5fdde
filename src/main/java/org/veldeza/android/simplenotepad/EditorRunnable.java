/*
 * Runnable wrapper that calls exportNote on the given NoteEditor when it runs.
 */
package org.veldeza.android.simplenotepad;

class EditorRunnable implements Runnable {

    final NoteEditor editor;

    EditorRunnable(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.exportNote();
    }
}
