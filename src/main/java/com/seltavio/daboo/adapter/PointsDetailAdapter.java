/*
 * Shows a list of points entries. setPointsDetails replaces the list and addPointsDetails appends
 * more entries to it. getView fills an item_points_detail_layout row with the entry's date, time,
 * remark, value and total value.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.AccumulatePointsBean;

import java.util.ArrayList;
import java.util.List;

public class PointsDetailAdapter extends BaseAdapter {
    private List<AccumulatePointsBean.PointDetail> details;
    private LayoutInflater inflater;

    public PointsDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        details = new ArrayList<AccumulatePointsBean.PointDetail>();
    }

    /**
     * A null list clears the adapter but still redraws.
     */
    public void setPointsDetails(List<AccumulatePointsBean.PointDetail> detailList) {
        details.clear();
        if (detailList != null) {
            details.addAll(detailList);
        }
        notifyDataSetChanged();
    }

    /**
     * Null input is ignored and triggers no redraw.
     */
    public void addPointsDetails(List<AccumulatePointsBean.PointDetail> datas) {
        if (datas != null) {
            details.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_points_detail_layout, null, false);
            holder = new RowViewHolder(this);
            // The holder names differ from the view ids: titleView is the date view, subtitleView
            // the time, countView the remark, timeView the income and statusView the surplus.
            holder.subtitleView = (TextView) convertView.findViewById(R.id.points_detail_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.points_detail_date);
            holder.countView = (TextView) convertView.findViewById(R.id.points_detail_remark);
            holder.timeView = (TextView) convertView.findViewById(R.id.points_detail_income);
            holder.statusView = (TextView) convertView.findViewById(R.id.points_detail_surplus);
            convertView.setTag(holder);
        } else {
            holder = (RowViewHolder) convertView.getTag();
        }

        AccumulatePointsBean.PointDetail detail = (AccumulatePointsBean.PointDetail) getItem(position);
        // "created" holds the date and the time separated by a space
        String[] split = detail.getCreated().split(" ");
        // For example, a created value "A B" puts A in the date view and B in the time view. Any
        // further parts are not shown, and a value without a space throws
        // ArrayIndexOutOfBoundsException at split[1].
        holder.titleView.setText(split[0]);
        holder.subtitleView.setText(split[1]);
        holder.countView.setText(detail.getRemark());
        holder.timeView.setText(detail.getValue());
        holder.statusView.setText(detail.getTotalValue());

        return convertView;
    }
}
