/*
 * Shows an I/O exception's message as an error toast when run. Being a Runnable, it can be posted
 * to run later, for example on the UI thread.
 */
package org.veldeza.android.simplenotepad;

import java.io.IOException;

class ShowErrorMessage implements Runnable {
    final IOException exception;
    final Settings settings;

    ShowErrorMessage(Settings settings, IOException e) {
        this.settings = settings;
        this.exception = e;
    }

    @Override
    public void run() {
        this.settings.getNotepadApp().showErrorToast(this.settings, this.exception.getMessage());
    }
}
