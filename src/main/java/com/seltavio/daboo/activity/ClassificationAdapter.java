/*
 * Backs the classification list shown in AllClassificationActivity. setClassifications swaps in a
 * new list and invalidates the view, and getCount and getItem answer from that list. getView
 * inflates a row or reuses one, then puts the classification's name in the row's single text view.
 * Rows are reused through a ListItemHolder stored as each row's tag.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Classification;

import java.util.ArrayList;

/**
 * @ClassName: ClassificationAdapter
 * @Description: 分类列表的适配器
 */
class ClassificationAdapter extends BaseAdapter {
    ClassificationAdapter(AllClassificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the given list reference and calls notifyDataSetInvalidated, so the attached list
     * rebuilds all of its rows.
     */
    public void setClassifications(ArrayList<Classification> list) {
        classifications = list;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setClassifications is first called.
        int count = 0;
        if (classifications != null)
            count = classifications.size();
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object item = null;
        // A position at or past the end of the list yields null rather than an exception.
        if (classifications != null && classifications.size() > i)
            item = classifications.get(i);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        Classification classification = classifications.get(pos);
        ListItemHolder holder = null;

        // A new row looks up its text view once and keeps it in a holder set as the row's tag. A
        // recycled row takes that holder back instead of searching its views again.
        if (convertView == null) {
            holder = new ListItemHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.classification_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.itemText);

            convertView.setTag(holder);
        }
        else {
            holder = (ListItemHolder) convertView.getTag();
        }

        holder.label.setText(classification.getName());
        return convertView;
    }

    private ArrayList<Classification> classifications;
    final AllClassificationActivity activity;
}
