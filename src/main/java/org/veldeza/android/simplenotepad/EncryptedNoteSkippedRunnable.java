/*
 * Posted from the export background thread to the UI thread, it shows a short message naming a
 * password-protected note that was left out of the export.
 */
package org.veldeza.android.simplenotepad;

class EncryptedNoteSkippedRunnable implements Runnable {
    final ExportTask owner;
    final String noteTitle;

    EncryptedNoteSkippedRunnable(ExportTask owner, String noteTitle) {
        this.owner = owner;
        this.noteTitle = noteTitle;
    }

    @Override
    public void run() {
        String message = owner.settings.getString(R.string.encrypted_note_skipped, noteTitle);
        owner.settings.getNotepadApp().showShortToast(owner.settings, message);
    }
}
