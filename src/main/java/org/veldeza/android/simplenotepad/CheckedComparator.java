package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class CheckedComparator implements Comparator {

    final Checklist checklist;

    CheckedComparator(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public int compare(Object object, Object object2) {
        return compareByChecked((SearchQuery) object, (SearchQuery) object2);
    }

    public int compareByChecked(SearchQuery c1, SearchQuery c2) {
        // Equal when both or neither are checked; checked entries (isRegex true) sort after
        // unchecked ones.
        if (c1.isRegex() && c2.isRegex() || !c1.isRegex() && !c2.isRegex()) {
            return 0;
        }

        if (c1.isRegex()) {
            return 1;
        }

        return -1;
    }
}
