/*
 * Backs a list or drop-down with SearchQuery entries and renders each one as text in a TextView
 * inflated from a single layout resource. Entries live in items, the list that getCount, getItem
 * and the views read. When originalItems is non-null the adapter counts as filtered, and add,
 * insert, remove and clear then change originalItems under lock, leaving the shown list as it is.
 * Each change notifies attached views while notifyOnChange is set, and getFilter lazily creates
 * one NoteFilter bound to this adapter.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Like android.widget.ArrayAdapter, holding SearchQuery items and supporting filtering.
 */
class CheckItemAdapter extends BaseAdapter implements Filterable {

    /**
     * Guards changes to originalItems; the unfiltered branches change items without taking it.
     */
    final Object lock = new Object();

    private Context context;

    private int dropDownResource;

    private int resource;

    private LayoutInflater inflater;

    private int textViewId = 0;

    /**
     * Null while unfiltered; when non-null it marks the filtered state that isFiltered reports and
     * takes the edits made during that state.
     */
    ArrayList<SearchQuery> originalItems;

    /**
     * The list currently shown; it starts as the empty ArrayList the constructor passes to init.
     */
    List<SearchQuery> items;

    private boolean notifyOnChange = true;

    private NoteFilter filter;

    public CheckItemAdapter(Context context, int resource) {
        // A textViewResourceId of 0 means each row view must itself be the TextView; the same
        // resource serves for rows and drop-down rows.
        init(context, resource, 0, new ArrayList<SearchQuery>());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Re-arms automatic notification after each redraw request.
        notifyOnChange = true;
    }

    public void add(SearchQuery sq) {
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.add(sq);
                if (notifyOnChange) {
                    notifyDataSetChanged();
                }
            }
        } else {
            items.add(sq);

            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        }
    }

    public void insert(SearchQuery sq, int index) {
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.add(index, sq);
                if (notifyOnChange) {
                    notifyDataSetChanged();
                }
            }
        } else {
            items.add(index, sq);
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside whichever list is chosen; unlike add
     * and insert, it notifies after releasing the lock.
     */
    public SearchQuery remove(int index) {
        SearchQuery item;

        if (originalItems != null) {
            synchronized (lock) {
                item = originalItems.remove(index);
            }
        } else {
            item = items.remove(index);
        }

        if (notifyOnChange) {
            notifyDataSetChanged();
        }

        return item;
    }

    public void clear() {
        if (originalItems != null) {
            synchronized (lock) {
                originalItems.clear();
            }
        } else {
            items.clear();
        }

        if (notifyOnChange) notifyDataSetChanged();
    }

    /**
     * Sorts only the shown list, so a filtered adapter's originalItems keeps its order.
     */
    public void sort(Comparator<? super SearchQuery> comparator) {
        Collections.sort(items, comparator);
        if (notifyOnChange) { notifyDataSetChanged(); }
    }

    private void init(Context context, int resource, int textViewResourceId, List<SearchQuery> objects) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = this.dropDownResource = resource;
        items = objects;
        this.textViewId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    public SearchQuery getEntryAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        // A recycled row is reused when given; otherwise inflate passes attachToRoot false so the
        // AdapterView attaches the row itself.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // A row that is not a TextView, or a textViewId naming another widget type, surfaces as
        // IllegalStateException carrying the cast failure.
        try {
            if (textViewId == 0) {
                // If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("CheckItemAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                "CheckItemAdapter requires the resource ID to be a TextView", e);
        }

        SearchQuery item = getEntryAt(position);

        // An entry that is a CharSequence is passed as is, keeping any spans; otherwise its
        // toString() text is shown.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so all filtering goes through the same
        // NoteFilter.
        if (filter == null) {
            filter = new NoteFilter(this);
        }

        return filter;
    }

    public boolean isFiltered() {
        return originalItems != null;
    }

}
