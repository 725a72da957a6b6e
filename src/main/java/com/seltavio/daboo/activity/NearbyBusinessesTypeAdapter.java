/*
 * Feeds the nearby-businesses grid from the activity's types list. getCount gives the number of
 * rows. getView inflates a row or recycles one through its holder. getRowTypes picks the pair of
 * beans for that row, and bindTypeView fills each filled cell with an image, a background, a name,
 * a new badge and a click listener. Empty cells are made invisible rather than removed.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.BaseStateDrawableFactory;

/**
 * Shows activity.types two per row, with ceil(size / 2) rows. For example, 5 types give 3 rows,
 * and the last row's right cell is invisible.
 */
class NearbyBusinessesTypeAdapter extends BaseAdapter {

    /**
     * The owning screen. types and bitmapHelper are read from it on every call, so a changed list
     * takes effect on the next getCount and getView calls.
     */
    final NearbyBusinessesActivity activity;

    NearbyBusinessesTypeAdapter(NearbyBusinessesActivity activity) {
        this.activity = activity;
    }

    /**
     * Cell 0 binds the unsuffixed ids and cell 1 the ids ending in "1". The holder is stored as
     * the tag so getView can reuse it through convertView.
     */
    private View createRowView(NearbyBusinessesRowHolder rowHolder) {
        // The row is inflated with a null parent, so the layout's root layout params are not taken
        // from the list.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.surrounding_item1_layout,
                null);
        rowHolder.collectionView = rowView.findViewById(R.id.collection_view);
        rowHolder.typeViews = new SurroundingTypeHolder[2];
        for (int i = 0; i < rowHolder.typeViews.length; i++) {
            rowHolder.typeViews[i] = new SurroundingTypeHolder();
        }
        rowHolder.typeViews[0].container = rowView.findViewById(R.id.type_view);
        rowHolder.typeViews[0].nameText = (TextView) rowView.findViewById(R.id.type_name);
        rowHolder.typeViews[0].imageView = (ImageView) rowView.findViewById(R.id.type_imag);
        rowHolder.typeViews[0].moreText = (TextView) rowView.findViewById(R.id.type_more);
        rowHolder.typeViews[0].newImage = (ImageView) rowView.findViewById(R.id.new_imag);

        rowHolder.typeViews[1].container = rowView.findViewById(R.id.type_view1);
        rowHolder.typeViews[1].nameText = (TextView) rowView
                .findViewById(R.id.type_name1);
        rowHolder.typeViews[1].imageView = (ImageView) rowView
                .findViewById(R.id.type_imag1);
        rowHolder.typeViews[1].moreText = (TextView) rowView
                .findViewById(R.id.type_more1);
        rowHolder.typeViews[1].newImage = (ImageView) rowView
                .findViewById(R.id.new_imag1);

        rowView.setTag(rowHolder);
        return rowView;
    }

    /**
     * The pressed-state background is applied only when both colors are non-empty.
     * Color.parseColor throws on a malformed color string. When this is skipped, a recycled cell
     * keeps its previous background.
     */
    private void bindTypeView(SurroundingTypeHolder holder, SurroundingTypeBean bean) {
        activity.bitmapHelper.display(holder.imageView, bean.getTypeImagUrl());
        if (!TextUtils.isEmpty(bean.getBackgroundColor())
                && !TextUtils.isEmpty(bean.getPessBackgroundColor())) {
            BaseStateDrawableFactory.applyBackground(holder.container,
                    Color.parseColor(bean.getBackgroundColor()),
                    Color.parseColor(bean.getPessBackgroundColor()));
        }
        // The tag carries the bean to NearbyBusinessesTypeClickListener, which ignores cells without
        // one.
        holder.container.setTag(bean);
        holder.nameText.setText(bean.getTypeName());
        // Visibility is set in both branches because a recycled cell may still show the badge of
        // an earlier bean.
        if (bean.isNew()) {
            holder.newImage.setVisibility(View.VISIBLE);
        } else {
            holder.newImage.setVisibility(View.GONE);
        }
        // A new listener is made on every bind. It reads the bean from the tag at click time, so a
        // recycled cell opens its current bean.
        holder.container.setOnClickListener(new NearbyBusinessesTypeClickListener(activity));
    }

    /**
     * Returns the beans at rowIndex * 2 and rowIndex * 2 + 1, leaving null past the end. For
     * example, size 3 and row 1 give [types[2], null]. Returns null when types is empty.
     */
    private SurroundingTypeBean[] getRowTypes(int rowIndex) {
        int size = activity.types.size();
        SurroundingTypeBean types[] = null;
        if (size > 0) {
            // The same round-up as getCount: 4 types give 2 rows, and 3 give 1 + 1 = 2.
            int itemCount = size / 2 + (size % 2 == 0 ? 0 : 1);
            types = new SurroundingTypeBean[2];
            // rowIndex equal to itemCount passes this check. For size 4, row 2 gives index 4,
            // which fails index + i < size for both cells, so both stay null.
            if (rowIndex <= itemCount) {
                int index = rowIndex * 2;
                for (int i = 0; i < 2; i++) {
                    if (index + i < size) {
                        types[i] = activity.types.get(index + i);
                    }
                }
            }
        }
        return types;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (activity.types.size() > 0) {
            // Integer division plus one for an odd remainder: 7 types give 3 + 1 = 4 rows, and 6
            // give 3.
            count += activity.types.size() / 2 + (activity.types.size() % 2 == 0 ? 0 : 1);
        }
        return count;
    }

    /**
     * Always null. A bean is reached through its cell's tag instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so the id follows the row, not the beans in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        NearbyBusinessesRowHolder rowHolder = null;
        if (convertView == null) {
            rowHolder = new NearbyBusinessesRowHolder();
            rowView = createRowView(rowHolder);
        } else {
            // convertView is a row this adapter returned earlier, so its tag is the holder
            // createRowView set.
            rowHolder = (NearbyBusinessesRowHolder) convertView.getTag();
            rowView = convertView;
        }
        // Never null here, because getCount is 0 whenever types is empty.
        SurroundingTypeBean types[] = getRowTypes(position);
        // collectionView is made visible on every bind, and nothing in this adapter hides it.
        rowHolder.collectionView.setVisibility(View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            SurroundingTypeHolder holder = rowHolder.typeViews[i];
            // INVISIBLE rather than GONE keeps the empty cell's space, so the lone left cell
            // doesn't change width.
            if (types[i] == null) {
                holder.container.setVisibility(View.INVISIBLE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                bindTypeView(holder, types[i]);
            }
        }
        return rowView;
    }
}
