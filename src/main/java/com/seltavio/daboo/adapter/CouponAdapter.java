package com.seltavio.daboo.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.entity.CouponBean;

/**
 * The received coupons of one type ("0" recommended, "1" beside); unread ones show in bold.
 */
public class CouponAdapter extends BaseAdapter {
	private final Context context;
	private final List<CouponBean> coupons = new ArrayList<CouponBean>();
	private final List<CouponBean> shown = new ArrayList<CouponBean>();
	private String type = CouponBean.TYPE_RECOMMENDED;

	public CouponAdapter(Context context) {
		this.context = context;
	}

	public void setType(String type) {
		this.type = type;
		filter();
	}

	public void setData(List<CouponBean> data) {
		coupons.clear();
		if (data != null) {
			coupons.addAll(data);
		}
		filter();
		notifyDataSetChanged();
	}

	public void removeItem(CouponBean bean) {
		coupons.remove(bean);
		shown.remove(bean);
		notifyDataSetChanged();
	}

	private void filter() {
		shown.clear();
		for (CouponBean bean : coupons) {
			if (type == null || type.equals(bean.getType())) {
				shown.add(bean);
			}
		}
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		CouponBean bean = shown.get(position);
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
		title.setText(bean.getTitle());
		title.setTypeface(null, bean.getStatus() == CouponBean.UNREAD ? Typeface.BOLD : Typeface.NORMAL);
		CharSequence time = bean.getTime() > 0 ? DateFormat.format("yyyy-MM-dd", bean.getTime()) : "";
		detail.setText(time + "  " + (bean.getContent() == null ? "" : bean.getContent()));
		return convertView;
	}
}
