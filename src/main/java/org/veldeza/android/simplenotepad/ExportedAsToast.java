package org.veldeza.android.simplenotepad;

class ExportedAsToast implements Runnable {

    final ChecklistExportTask task;

    final String name;

    ExportedAsToast(ChecklistExportTask task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void run() {
        // Shows exported_as with the final file name chosen by ChecklistExportTask.
        task.checklist.getApp().showShortToast(
            task.checklist, task.checklist.getString(R.string.exported_as, name));
    }

}
