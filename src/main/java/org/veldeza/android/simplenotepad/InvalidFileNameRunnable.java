package org.veldeza.android.simplenotepad;

/**
 * message holds the full formatted text, shown as a long message.
 */
class InvalidFileNameRunnable implements Runnable {
    final ExportTask owner;
    final String message;

    InvalidFileNameRunnable(ExportTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.settings.getNotepadApp().showLongToast(owner.settings, message);
    }
}
