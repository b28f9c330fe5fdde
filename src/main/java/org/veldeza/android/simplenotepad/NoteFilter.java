package org.veldeza.android.simplenotepad;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the adapter's entries by the start of their text or of one of its words, ignoring
 * case, as android.widget.ArrayAdapter does. An empty constraint ends the filtering.
 */
class NoteFilter extends Filter {

    final CheckItemAdapter adapter;

    NoteFilter(CheckItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        ArrayList<SearchQuery> values;

        synchronized (adapter.lock) {
            if (adapter.originalItems == null) {
                adapter.originalItems = new ArrayList<SearchQuery>(adapter.items);
            }
            values = new ArrayList<SearchQuery>(adapter.originalItems);
        }

        if (prefix == null || prefix.length() == 0) {
            results.values = values;
            results.count = values.size();
        } else {
            String prefixString = prefix.toString().toLowerCase();
            ArrayList<SearchQuery> newValues = new ArrayList<SearchQuery>();
            for (SearchQuery value : values) {
                String text = value.getText().toLowerCase();
                if (text.startsWith(prefixString)) {
                    newValues.add(value);
                } else {
                    for (String word : text.split(" ")) {
                        if (word.startsWith(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (List<SearchQuery>) results.values;
        // The full list is shown again, so the adapter is no longer filtered.
        if (constraint == null || constraint.length() == 0) {
            synchronized (adapter.lock) {
                adapter.originalItems = null;
            }
        }
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
