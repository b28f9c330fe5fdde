/*
 * Appends the text typed in a dialog as one line to clipboard.txt in the app's export directory,
 * then reopens the quick-insert dialog so its list shows the new entry. Blank input writes nothing
 * and reopens nothing.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saves input to clipboard file.
 */
class AppendClipboardListener implements DialogInterface.OnClickListener {

    final NoteEditor editor;

    final EditText input;

    AppendClipboardListener(NoteEditor editor, EditText input) {
        this.editor = editor;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString();

        // Whitespace-only input counts as empty, so no blank lines reach the file.
        if (text.trim().length() == 0) {
            return;
        }

        File file = new File(editor.getApp().getExportDir(), "clipboard.txt");
        BufferedWriter writer = null;

        try {
            // The true flag opens the file in append mode, so earlier entries stay and each click
            // adds one newline-terminated line.
            writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(text + "\n");
        } catch (IOException e) {
            // A write failure returns at once, so the dialog is not reopened; the finally block
            // still closes the writer.
            return;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {}
            }
        }

        // refresh parents list
        editor.showQuickInsertDialog();
    }

}
