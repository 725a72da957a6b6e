package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.entity.Classification;

class ClassificationClickListener implements AdapterView.OnItemClickListener {
    final FindFragment fragment;

    ClassificationClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens SurroundingListActivity for the tapped category with the fragment's current city.
     * parseInt throws if the category id is not a decimal integer.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Classification item = (Classification) ((Adapter) parent.getAdapter()).getItem(position);
        Intent intent = new Intent(this.fragment.getActivity(), SurroundingListActivity.class);
        intent.putExtra("intentTypeKey", 1);
        intent.putExtra("type", Integer.parseInt(item.getId()));
        intent.putExtra("city", this.fragment.city);
        this.fragment.startActivity(intent);
    }
}
