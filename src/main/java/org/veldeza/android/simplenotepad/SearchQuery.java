/*
 * Plain value holder with getters and setters for four fields, compared by value. equals needs the
 * same runtime class and matching text, checked, struck and priority, where null text equals only
 * null text. hashCode hashes the concatenation of the four, so equal objects always get equal
 * hashes.
 */
package org.veldeza.android.simplenotepad;

/**
 * One checklist item: its text, whether it is checked, whether it is struck through and its
 * priority.
 */
public class SearchQuery {

    private String text;
    private boolean checked;
    private boolean struck;
    /**
     * Stays -1 until setPriority is called.
     */
    private int priority = -1;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isStruck() {
        return struck;
    }

    public void setStruck(boolean struck) {
        this.struck = struck;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            if (o == this) {
                equal = true;
            } else if (o.getClass() == getClass()) {
                SearchQuery sq = (SearchQuery) o;
                if ((sq.getText() == null ? text == null : sq.getText().equals(text))
                        && sq.isChecked() == checked
                        && sq.isStruck() == struck
                        && sq.getPriority() == priority) {
                    equal = true;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Null text concatenates as "null". For example, text "a", false, true and 2 hash the
        // string "afalsetrue2".
        return (text + checked + struck + priority).hashCode();
    }
}
