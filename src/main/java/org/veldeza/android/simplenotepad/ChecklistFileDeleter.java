package org.veldeza.android.simplenotepad;

import java.io.File;

class ChecklistFileDeleter implements Runnable {

    final Checklist checklist;

    ChecklistFileDeleter(Checklist checklist) {
        this.checklist = checklist;
    }

    /**
     * Deletes the checklist's stored file; a missing file or a failed delete is ignored silently.
     */
    @Override
    public void run() {
        // the file is named after the hash code of the title
        File file = new File(checklist.getApp().getTmpDir(), checklist.getTitleText().hashCode() + "");
        if (file.exists()) {
            if (file.delete()) {
            }
        }
    }
}
