/*
 * Lists WifiAccessPoint entries in a list view, each drawn by a WifiListItem. setItems copies the
 * given entries into the adapter's own list and refreshes the view. Later changes to the caller's
 * list therefore do not show until setItems runs again.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.WifiListItem;
import com.seltavio.daboo.wifi.WifiAccessPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi列表适配器
 */

public class WifiListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<WifiAccessPoint> items;

    public WifiListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<WifiAccessPoint>();
    }

    public void setItems(List<WifiAccessPoint> sidItems) {
        items.clear();
        items.addAll(sidItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiListItem item;

        if (convertView == null) {
            // The layout's root must be a WifiListItem. Inflating against parent without attaching
            // gives it the parent's layout params.
            item = (WifiListItem) inflater.inflate(R.layout.item_wifi_list_state, parent, false);
        } else {
            item = (WifiListItem) convertView;
        }

        // Position and total count are passed along so the item knows its place in the list.
        item.setNetwork((WifiAccessPoint) getItem(position), position, getCount());

        return item;
    }
}
