package org.veldeza.android.simplenotepad;

/**
 * fileName holds the full formatted message, shown as a long message.
 */
class InvalidFileNameRunnable implements Runnable {
    final ExportTask owner;
    final String fileName;

    InvalidFileNameRunnable(ExportTask owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        owner.settings.getNotepadApp().showLongToast(owner.settings, fileName);
    }
}
