package com.seltavio.daboo.nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Classification;

import java.util.ArrayList;
import java.util.List;

class ClassificationPageAdapter extends BaseAdapter {
    final FindFragment fragment;
    private List<Classification> items;

    /**
     * Each page holds at most 8 categories. For a 20-item list, page 1 covers indices 8 to 15 and
     * page 2 covers 16 to 19. A page past the end, or an empty list, gives an empty adapter.
     */
    public ClassificationPageAdapter(FindFragment fragment, List list, int page) {
        this.fragment = fragment;
        items = new ArrayList();
        int start = page * 8;
        int end = Math.min(start + 7, list.size() - 1);
        while (start <= end) {
            items.add((Classification) list.get(start));
            start++;
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Classification value = (Classification) items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.gridview_item, null);
        }
        // There is no holder here, so the child views are looked up on every call.
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        ((TextView) convertView.findViewById(R.id.text)).setText(value.getName());
        // getIconRes maps the category id to a drawable resource.
        icon.setImageResource(this.fragment.getCategoryIcon(value.getId()));
        return convertView;
    }
}
