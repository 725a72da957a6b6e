/*
 * Binds CouponListActivity's couponList to rows, reading that field and the activity's inflater
 * directly, so the activity only has to replace the list and call notifyDataSetChanged. A tap
 * returns the row's coupon to the activity's caller, and a long press opens the activity's delete
 * menu.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.CouponMessageEntity;

class CouponListAdapter extends BaseAdapter{
	final CouponListActivity activity;
	public CouponListAdapter(CouponListActivity activity) {
		this.activity =activity;
	}
	@Override
	public int getCount() {
		// the list is null when a successful response carried no data
		return activity.couponList == null ? 0 : activity.couponList.size();
	}

	@Override
	public CouponMessageEntity getItem(int position) {
		// Only reached for positions below getCount, where couponList is non-null.
		return activity.couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			convertView = activity.mInflater.inflate(R.layout.gift_list_item, null, false);
			holder = new ViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.coupon_type);
			holder.name = (TextView) convertView.findViewById(R.id.tittle);
			holder.endDate = (TextView) convertView.findViewById(R.id.endDate);
			holder.send = convertView.findViewById(R.id.send);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponMessageEntity item = getItem(position);
		holder.icon.setImageDrawable(activity.getResources().getDrawable(item.getCouponTypeImage()));
		holder.name.setText(item.getTittle());
		holder.endDate.setText(activity.getResources().getString(R.string.date_status,item.getDisplayDate()));
		// Listeners are set on every bind so a recycled row acts on its current coupon, not the
		// one it last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The coupon is put into the activity's own intent under EXTRAS_COUPON and
					// returned with RESULT_OK.
					Intent intent = activity.getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(CouponListActivity.EXTRAS_COUPON, item);
					intent.putExtras(bundle);
					activity.setResult(Activity.RESULT_OK,intent);
					activity.finish();
				}
			});
		convertView .setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				activity.showContextMune(item.getId());
				// Returning true consumes the long press so the click handler does not also fire.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * One coupon row's views.
	 */
	static class ViewHolder {
		final CouponListActivity activity;
		ImageView icon;
		TextView name;
		TextView endDate;
		View send;

		ViewHolder(CouponListActivity activity) {
			this.activity = activity;
		}
	}
}
