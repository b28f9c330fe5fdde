/*
 * Calls exportZip on its own thread after an export, and discards any exception it throws.
 */
package org.veldeza.android.simplenotepad;

class ExportRefreshRunnable implements Runnable {
    final ExportTask owner;

    ExportRefreshRunnable(ExportTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.settings.exportZip();
        } catch (Exception e) {
            ;
        }
    }
}
