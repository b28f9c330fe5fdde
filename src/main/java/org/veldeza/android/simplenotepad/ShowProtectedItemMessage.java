package org.veldeza.android.simplenotepad;

/**
 * Formats protected_item_exists with the file name and hands it to c.
 */
class ShowProtectedItemMessage implements Runnable {
    final String fileName;
    final Settings settings;

    ShowProtectedItemMessage(Settings settings, String str) {
        this.settings = settings;
        this.fileName = str;
    }

    @Override
    public void run() {
        this.settings.getNotepadApp().showErrorToast(this.settings, this.settings.getString(R.string.protected_item_exists, new Object[]{this.fileName}));
    }
}
