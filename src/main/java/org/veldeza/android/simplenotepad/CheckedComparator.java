package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class CheckedComparator implements Comparator<SearchQuery> {

    final Checklist checklist;

    CheckedComparator(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public int compare(SearchQuery a, SearchQuery b) {
        return compareByChecked(a, b);
    }

    public int compareByChecked(SearchQuery c1, SearchQuery c2) {
        // Equal when both or neither are checked; checked entries (isChecked true) sort after
        // unchecked ones.
        if (c1.isChecked() && c2.isChecked() || !c1.isChecked() && !c2.isChecked()) {
            return 0;
        }

        if (c1.isChecked()) {
            return 1;
        }

        return -1;
    }
}
