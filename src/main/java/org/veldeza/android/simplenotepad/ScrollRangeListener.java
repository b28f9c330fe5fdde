/*
 * Scroll listener that shows the 1-based range of visible list rows as "from~to" in the notepad's
 * from_to text view.
 */
package org.veldeza.android.simplenotepad;

import android.widget.AbsListView;
import android.widget.TextView;

class ScrollRangeListener implements AbsListView.OnScrollListener {
    final SimpleNotepad notepad;
    private TextView rangeView;

    ScrollRangeListener(SimpleNotepad notepad) {
        this.notepad = notepad;
        rangeView = (TextView) notepad.findViewById(R.id.from_to);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible item 4 with 5 rows shown gives "5~9", and with no visible
        // rows it shows 0 followed by the first visible index.
        int from = visibleItemCount == 0 ? 0 : firstVisibleItem + 1;
        int to = firstVisibleItem + visibleItemCount;
        rangeView.setText(from + "~" + to);
    }
}
