/*
 * Scrolls checklist.listView so that the row at position sits offset pixels below the list's top
 * edge.
 */
package org.veldeza.android.simplenotepad;

class ScrollPositionRunnable implements Runnable {
    final Checklist checklist;
    final int position, offset;

    ScrollPositionRunnable(Checklist checklist, int position, int offset) {
        this.checklist = checklist;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        checklist.listView.setSelectionFromTop(position, offset);
    }
}
