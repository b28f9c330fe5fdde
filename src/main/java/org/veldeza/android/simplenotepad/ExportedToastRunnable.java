/*
 * Shows a short toast with the exported_as message, filled in with the saved file name, through
 * the editor of the ExportRunnable that posted it.
 */
package org.veldeza.android.simplenotepad;

class ExportedToastRunnable implements Runnable {

    final ExportRunnable exporter;

    final String name;

    ExportedToastRunnable(ExportRunnable exporter, String name) {
        this.exporter = exporter;
        this.name = name;
    }

    @Override
    public void run() {
        exporter.editor.getApp().showShortToast(
            exporter.editor, exporter.editor.getString(R.string.exported_as, name));
    }

}
