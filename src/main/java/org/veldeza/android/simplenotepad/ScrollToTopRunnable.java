/*
 * Selects the first row of the notepad's list, which scrolls the list back to the top.
 */
package org.veldeza.android.simplenotepad;

class ScrollToTopRunnable implements Runnable {
    final SimpleNotepad notepad;

    ScrollToTopRunnable(SimpleNotepad notepad) {
        this.notepad = notepad;
    }

    @Override
    public void run() {
        notepad.listView.setSelection(0);
    }
}
