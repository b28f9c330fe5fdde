package org.veldeza.android.simplenotepad;

/**
 * Formats protected_item_exists with the file name and shows it as an error toast.
 */
class ShowProtectedItemMessage implements Runnable {
    final String fileName;
    final Settings settings;

    ShowProtectedItemMessage(Settings settings, String fileName) {
        this.settings = settings;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        this.settings.getNotepadApp().showErrorToast(this.settings, this.settings.getString(R.string.protected_item_exists, this.fileName));
    }
}
