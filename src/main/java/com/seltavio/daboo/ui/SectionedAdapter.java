/*
 * Base adapter that lays several child adapters out one after another in a single list, each
 * preceded by a header row named by its section key. Each section occupies its child's count plus
 * one positions, so every position lookup walks the sections in order, subtracting their sizes
 * until the position falls inside one. Subclasses supply only the header view; items, item views
 * and counts come from the child adapters. Reads and writes lock the sections map.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SectionedAdapter extends BaseAdapter {

    /**
     * Insertion order sets the section order. Adding an existing key replaces its adapter but
     * keeps its place.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

    public SectionedAdapter(Context context) {
        super();
    }

    public Adapter getAdapter(String section) {
        synchronized (sections) {
            return sections.get(section);
        }
    }

    public void addAdapter(String section, Adapter adapter) {
        synchronized (sections) {
            sections.put(section, adapter);
        }
    }

    public void clear() {
        synchronized (sections) {
            sections.clear();
        }
    }

    /**
     * Returns the map itself rather than a copy.
     */
    public Map<String, Adapter> getAdapters() {
        synchronized (sections) {
            return sections;
        }
    }
    
    @Override
    public int getCount() {
        // Two sections of 2 and 3 items give (2+1)+(3+1) = 7 rows.
        int total = 0;
        synchronized (sections) {
            for (Adapter adapter : sections.values()) {
                total += adapter.getCount() + 1;
            }
            Log.d("devlog_xx","getCount="+total);

            return total;
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (sections) {
            // With sections A (2 items) and B (3 items), position 4 skips A's 3 rows, becomes 1 in
            // B and returns B's item 0. Position 3 returns the key "B", and positions past the end
            // return null.
            for (String section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                if (position == 0)
                    return section;
                if (position < size)
                    return adapter.getItem(position - 1);

                // otherwise jump into next section
                position -= size;
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever sections are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // one type for section headers, one for items
    }

    @Override
    public int getItemViewType(int position) {

        synchronized (sections) {
            // Stays -1 for a position past the last row.
            int type = -1;

            for (String section : sections.keySet()) {
                int size = sections.get(section).getCount() + 1;

                if (position == 0) {
                    type = 0;
                    return type;
                }
                if (position < size) {
                    type = 1;
                    return type;
                }

                // otherwise jump into next section
                position -= size;
            }

            return type;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type 0) are not selectable, while out-of-range positions (type -1) count as
        // enabled.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (sections) {
            // Zero-based index of the section in insertion order, passed to getSectionView.
            int sectionnum = 0;
            for (String section : sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                if (position == 0)
                    return getSectionView(sectionnum, convertView, parent, adapter);
                if (position < size)
                    return adapter.getView(position - 1, convertView, parent);

                // otherwise jump into next section
                position -= size;
                sectionnum++;
            }

            return null;
        }
    }

    /**
     * Builds the header row for the given section index; the section's child adapter is passed
     * along.
     */
    protected abstract View getSectionView(int section, View convertView, ViewGroup parent,
            Adapter adapter);

}
