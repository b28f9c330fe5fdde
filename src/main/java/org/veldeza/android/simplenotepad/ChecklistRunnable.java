/*
 * Runnable that saves the given checklist as a new note through saveAsNewNote.
 */
package org.veldeza.android.simplenotepad;

class ChecklistRunnable implements Runnable {
    final Checklist checklist;

    ChecklistRunnable(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public void run() {
        checklist.saveAsNewNote();
    }
}
