/*
 * Orders SearchQuery entries by ascending priority, treating -1 as 100 so unset entries sort after
 * all real priorities.
 */
package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class PriorityComparator implements Comparator<SearchQuery> {

    final Checklist checklist;

    PriorityComparator(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public int compare(SearchQuery a, SearchQuery b) {
        return compareByPriority(a, b);
    }

    public int compareByPriority(SearchQuery c1, SearchQuery c2) {
        int x, y;

        x = c1.getPriority();
        // Example: priorities 3, -1 and 0 sort as 0, 3, -1.
        x = x == -1 ? 100/* last */: x;

        y = c2.getPriority();
        y = y == -1 ? 100/* last */: y;

        if (x == y) {
            return 0;
        }

        return x > y ? 1 : -1;
    }
}
