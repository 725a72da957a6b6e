/*
 * Binds a list of coupon entities to list rows, reusing inflated rows through a holder kept in
 * each view's tag. Each row shows a type icon, the title, a price or discount status, the end date
 * and a claimed count. The action button depends first on sold-out state, then on manager mode,
 * then on whether the user has claimed all copies; otherwise it is a claim button. Button and row
 * clicks go to the callback interface when one is set, and setDate only swaps the backing list.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.im.inter.GetCouponInterface;

import java.util.List;

public class ChatCouponAdapter extends BaseAdapter {

	/**
	 * Must be non-null, because getCount and getItem read it directly.
	 */
	private List<CouponMessageEntity> data = null;

	Context context;

	/**
	 * Receives the claim, down_coupon and view actions; when null, those clicks do nothing.
	 */
	GetCouponInterface inter = null;

	/**
	 * When true, a coupon that is not sold out gets a down_coupon button calling
	 * downCouponCallBack instead of a claim button.
	 */
	private boolean isManager = false;

	public ChatCouponAdapter(Context context, List<CouponMessageEntity> data,
			GetCouponInterface inter, boolean isManager) {
		this.context = context;
		this.data = data;
		this.inter = inter;
		this.isManager = isManager;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CouponMessageEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = null;
		// A new row looks up its child views once and caches them in a ViewHolder tag. A recycled
		// row reuses that holder, so every field below must be set on each call to overwrite the
		// previous item's values.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.chat_coupon_item, null,
					false);
			holder = new ViewHolder();
			holder.type = (ImageView) convertView.findViewById(R.id.type);
			holder.tittle = (TextView) convertView.findViewById(R.id.tittle);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.status2 = (TextView) convertView.findViewById(R.id.status2);
			holder.enddate = (TextView) convertView.findViewById(R.id.end_date);
			holder.btn_get = (TextView) convertView.findViewById(R.id.btn_get);
			holder.get_count = (TextView) convertView
					.findViewById(R.id.get_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners capture this position's coupon.
		final CouponMessageEntity item = getItem(position);

		holder.type.setImageDrawable(context.getResources().getDrawable(
				CouponMessageEntity.getCouponTypeImage(item.getCouponType())));
		holder.tittle.setText(item.getTittle());

		// Branch order matters: sold-out wins over manager mode, so a sold-out coupon seen by a
		// manager shows the sold-out label and has no button action.
		if (item.isSellOut()) {
			holder.status.setText(R.string.sell_out);
			holder.status2.setText("");
			holder.btn_get.setText(R.string.sell_out_ver);
			// Clearing the listener stops a recycled row from keeping a previous item's handler.
			holder.btn_get.setOnClickListener(null);
			holder.btn_get.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.btn_offreceive));
		} else if (isManager) {

			holder.btn_get.setText(R.string.down_coupon);
			holder.btn_get.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.btn_coupon_down));
			holder.btn_get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (inter != null) {
						inter.downCouponCallBack(item);
					}

				}
			});
		} else if (item.hasGetAll()) {
			// A user who has claimed all copies sees the claim label on the offreceive background,
			// and a click only shows a toast.
			holder.btn_get.setText(R.string.get_coupon);
			holder.btn_get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.coupon_has_get_mine_all),
							Toast.LENGTH_SHORT).show();

				}
			});
			holder.btn_get.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.btn_offreceive));
		} else {
			holder.btn_get.setText(R.string.get_coupon);
			holder.btn_get.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.btn_coupon_receive));
			holder.btn_get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (inter != null) {
						inter.getCoupon(item);
					}

				}
			});
		}

		// Coupon types are compared as strings "1", "2" and "3". Any other value blanks both
		// status fields. The type must not be null. A sold-out coupon keeps its sold-out label.
		if (item.isSellOut()) {
			// status fields were set above
		} else if (item.getCouponType().equals("1")) {
			holder.status.setText("");
			holder.status2.setText("");
		} else if (item.getCouponType().equals("2")) {
			holder.status.setText(context.getResources().getString(
					R.string.discount_count, item.getDiscount()));
			holder.status2.setText("");
		} else if (item.getCouponType().equals("3")) {
			// For type 3, status shows a price of zero and status2 shows the amount struck
			// through.
			holder.status.setText(context.getResources().getString(
					R.string.money_unit, "0"));
			holder.status2.setText(context.getResources().getString(
					R.string.money_unit, item.getAmount()));
			// setFlags replaces the paint's whole flag set with strike-through only.
			holder.status2.getPaint()
					.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			holder.status.setText("");
			holder.status2.setText("");
		}
		holder.enddate.setText(context.getResources().getString(
				R.string.date_status, item.getDisplayDate()));
		holder.get_count.setText(context.getResources().getString(
				R.string.get_count, item.getHasGetCountAll()));

		// A click on the row outside the button asks the callback to view the coupon by id and
		// title.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inter != null) {
					inter.viewCoupon(item.getId(), item.getTittle());
				}

			}
		});

		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void setDate(List<CouponMessageEntity> data) {
		this.data = data;

	}

	private class ViewHolder {
		ImageView type;
		TextView tittle;
		TextView status;
		TextView status2;
		TextView enddate;
		TextView btn_get;
		TextView get_count;
	}

}
