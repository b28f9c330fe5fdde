package org.veldeza.android.simplenotepad;

import java.util.Comparator;

class TextComparator implements Comparator<SearchQuery> {

    final Checklist checklist;

    TextComparator(Checklist checklist) {
        this.checklist = checklist;
    }

    @Override
    public int compare(SearchQuery a, SearchQuery b) {
        return compareByText(a, b);
    }

    public int compareByText(SearchQuery c1, SearchQuery c2) {
        String x = c1.getText();
        String y = c2.getText();
        // Case is ignored, so "apple" and "Apple" compare equal; a null text throws.
        return x.compareToIgnoreCase(y);
    }
}
