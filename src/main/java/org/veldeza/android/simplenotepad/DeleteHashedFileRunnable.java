/*
 * Deletes the temporary file in the app's tmp directory whose name is the decimal hashCode of the
 * editor's current title. For example, a hashCode of -5 maps to a file named -5.
 */
package org.veldeza.android.simplenotepad;

import java.io.File;

class DeleteHashedFileRunnable implements Runnable {

    final NoteEditor editor;

    DeleteHashedFileRunnable(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        File file = new File(editor.getApp().getTmpDir(), editor.getTitleText().hashCode() + "");
        if (file.exists()) {
            if (file.delete()) {
            }
        }
    }
}
