/*
 * Run on the UI thread when the export folder cannot be created, showing an error message.
 */
package org.veldeza.android.simplenotepad;

class ExportLocationErrorRunnable implements Runnable {
    final ExportTask owner;

    ExportLocationErrorRunnable(ExportTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.settings.getNotepadApp().showErrorToast(owner.settings, R.string.bad_export_location2);
    }
}
