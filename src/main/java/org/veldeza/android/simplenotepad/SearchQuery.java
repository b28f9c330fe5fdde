package org.veldeza.android.simplenotepad;

/**
 * Holds the settings of one search: the text, whether it is a regex, case sensitivity and an
 * index.
 */
public class SearchQuery {

    private String query;
    private boolean regex;
    private boolean caseSensitive;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public boolean isRegex() {
        return regex;
    }

    public void setRegex(boolean regex) {
        this.regex = regex;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            if (o == this) {
                equal = true;
            } else if (o.getClass() == getClass()) {
                SearchQuery sq = (SearchQuery) o;
                if ((sq.getQuery() == null ? query == null : sq.getQuery().equals(query))
                        && sq.isRegex() == regex
                        && sq.isCaseSensitive() == caseSensitive
                        && sq.getIndex() == index) {
                    equal = true;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Joins all four fields into one string, e.g. "foo", true, false, -1 gives
        // "footruefalse-1".
        return (query + regex + caseSensitive + index).hashCode();
    }
}
