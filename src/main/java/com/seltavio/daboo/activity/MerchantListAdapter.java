/*
 * Backs the collected-merchants list with a list of Merchant that callers replace with
 * setMerchants or extend with appendMerchants. Each row is inflated once and its child views are
 * cached in a MerchantViewHolder stored as the row's tag. Every getView call then rebinds the
 * logo, name, three flag badges, rating, recommendation count and trade type.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

class MerchantListAdapter extends BaseAdapter {

	final MyCollectStoreActivity activity;
	/**
	 * Null until first set; getCount and getItem treat null as an empty list.
	 */
	private ArrayList<Merchant> merchants;

	MerchantListAdapter(MyCollectStoreActivity aActivity) {
		activity = aActivity;
	}

	/**
	 * A non-null aConvertView is reused as is, so it must be a row from this adapter that carries
	 * a MerchantViewHolder tag. Only a null view is inflated and wired.
	 */
	private View createItemView(View aConvertView) {

		View tempContainerView = aConvertView;
		if (tempContainerView == null) {
			MerchantViewHolder tempHolder = new MerchantViewHolder(this);
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// row's root.
			tempContainerView = LayoutInflater.from(activity).inflate(R.layout.surrounding_list_tiem, null);
			tempHolder.icon = (ImageView) tempContainerView.findViewById(R.id.icon_imag);
			tempHolder.nameText = (TextView) tempContainerView.findViewById(R.id.name_text);
			tempHolder.couponImage = (ImageView) tempContainerView.findViewById(R.id.preferential_imag_1);
			tempHolder.discountImage = (ImageView) tempContainerView.findViewById(R.id.preferential_imag_2);
			tempHolder.gifImage = (ImageView) tempContainerView.findViewById(R.id.preferential_imag_3);
			tempHolder.ratingBar = (RatingBar) tempContainerView.findViewById(R.id.score_view);
			tempHolder.evaluationText = (TextView) tempContainerView.findViewById(R.id.evaluation_text);
			tempHolder.distanceText = (TextView) tempContainerView.findViewById(R.id.distance_text);
			tempHolder.typeText = (TextView) tempContainerView.findViewById(R.id.type_text);
			tempContainerView.setTag(tempHolder);
		}
		return tempContainerView;
	}

	/**
	 * Stores the caller's list itself, so later appendMerchants calls add into that same list.
	 */
	public void setMerchants(ArrayList<Merchant> aMerchants) {
		merchants = aMerchants;

		notifyDataSetInvalidated();
	}

	/**
	 * With no list yet, the argument becomes the list; otherwise its items are added to the end,
	 * so 10 held plus 5 appended gives a count of 15. A null argument while a list exists throws
	 * from addAll.
	 */
	public void appendMerchants(ArrayList<Merchant> aMerchants) {
		if (merchants == null) {
			merchants = aMerchants;
		} else {
			merchants.addAll(aMerchants);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return merchants != null ? merchants.size() : 0;
	}

	@Override
	public Object getItem(int aPosition) {
		return merchants != null && merchants.size() > aPosition ? merchants.get(aPosition) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent) {
		View view;
		view = createItemView(aConvertView);

		// tempBean is used without a null check, so position must be below getCount.
		Merchant tempBean = (Merchant) getItem(position);

		MerchantViewHolder tempHolder = (MerchantViewHolder) view.getTag();

		activity.imageLoader.displayImage(tempBean.getImagUrl(), tempHolder.icon, ImageOptions.getGroupOptions());

		tempHolder.nameText.setText(tempBean.getName());

		// The badge shows only for the string "1"; a recycled row hides it otherwise.
		if ("1".equals(tempBean.getHaveGif())) {
			tempHolder.gifImage.setVisibility(View.VISIBLE);
		} else {
			tempHolder.gifImage.setVisibility(View.GONE);
		}

		if ("1".equals(tempBean.getHaveCoupon())) {
			tempHolder.couponImage.setVisibility(View.VISIBLE);
		} else {
			tempHolder.couponImage.setVisibility(View.GONE);
		}

		if ("1".equals(tempBean.getHaveDis())) {
			tempHolder.discountImage.setVisibility(View.VISIBLE);
		} else {
			tempHolder.discountImage.setVisibility(View.GONE);
		}

		tempHolder.ratingBar.setRating(tempBean.getScore());
		// The count and the suffix are concatenated, so a null count prints as the text null.
		tempHolder.evaluationText.setText(tempBean.getEvaluationNumber() + activity.getResources().getString(R.string.num_recommend));

		tempHolder.typeText.setText(tempBean.getType());

		return view;
	}
}
