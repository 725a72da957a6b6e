/*
 * Supplies rows for the nearby-merchant list in SurroundingListActivity. The list is replaced by
 * setMerchants or extended by appendMerchants. getView binds each row through a cached
 * SurroundingListViewHolder: the logo via the activity's image loader, then name, three offer
 * badges, rating, recommendation count, type and distance. formatDistance picks among the
 * activity's four distanceOptions by range, and intentType 2 wraps the result in a further string.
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

/**
 * @ClassName: MerchantAdapter
 * @Description: 附近的商家列表的数据集合
 */
class MerchantAdapter extends BaseAdapter {
    MerchantAdapter(SurroundingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes kilometres and first converts them to metres. Above 50 km it returns option 0
     * unformatted. Above 1 km up to 50 km it formats option 1 with kilometres, and above 50 m up
     * to 1 km it formats option 2 with metres. At 50 m or less it returns option 3. Example: 2.5
     * becomes 2500 m, and 2500/1000 = 2.5 is above 1, so option 1 gets 2.5. Likewise 0.03 becomes
     * 30 m and falls through to option 3.
     */
    public String formatDistance(double distance) {
        double distanceMetre = distance * 1000; // 单位为米
        String distanceString = SurroundingListActivity.distanceOptions[3];
        if (distanceMetre / 1000 > 50) // 大于50千米的
            distanceString = SurroundingListActivity.distanceOptions[0];
        else if (distanceMetre / 1000 > 1) // 1千米到50千米之间
            distanceString = String.format(SurroundingListActivity.distanceOptions[1], distanceMetre / 1000);
        else if (distanceMetre > 50) // 50米到1千米之间
            distanceString = String.format(SurroundingListActivity.distanceOptions[2], distanceMetre);

        return distanceString;
    }

    /**
     * Invalidates rather than notifying a change, so every row is rebuilt. Passing null empties
     * the list.
     */
    public void setMerchants(ArrayList<Merchant> merchants) {
        this.merchants = merchants;
        notifyDataSetInvalidated();
    }

    /**
     * With no current list, the given one is adopted as the list. Otherwise its merchants are
     * added after the existing ones, and the list refreshes.
     */
    public void appendMerchants(ArrayList<Merchant> merchants) {
        if (this.merchants == null)
            this.merchants = merchants;
        else
            this.merchants.addAll(merchants);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return merchants != null ? merchants.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return merchants != null && merchants.size() > position ? merchants.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        Merchant merchant = merchants.get(pos);
        SurroundingListViewHolder holder = null;

        // A new row looks up its views once and keeps them in a holder set as its tag. Recycled
        // rows reuse that holder.
        if (convertView == null) {
            holder = new SurroundingListViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.surrounding_list_tiem, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_imag);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.preferentialImage1 = (ImageView) convertView.findViewById(R.id.preferential_imag_1);
            holder.preferentialImage2 = (ImageView) convertView.findViewById(R.id.preferential_imag_2);
            holder.preferentialImage3 = (ImageView) convertView.findViewById(R.id.preferential_imag_3);
            holder.score = (RatingBar) convertView.findViewById(R.id.score_view);
            holder.evaluation = (TextView) convertView.findViewById(R.id.evaluation_text);
            holder.distance = (TextView) convertView.findViewById(R.id.distance_text);
            holder.type = (TextView) convertView.findViewById(R.id.type_text);

            convertView.setTag(holder);
        }
        else {
            holder = (SurroundingListViewHolder) convertView.getTag();
        }

        activity.imageLoader.displayImage(merchant.getImagUrl(), holder.icon, ImageOptions.getGroupOptions());

        holder.name.setText(merchant.getName());

        // Each badge is set to visible or gone on every bind, so recycled rows never keep a
        // previous merchant's badges. The coupon flag is turned into a string by concatenation
        // before it is compared with "1".
        if ("1".equals(merchant.getHaveGif())) {
            holder.preferentialImage3.setVisibility(View.VISIBLE);
        }
        else {
            holder.preferentialImage3.setVisibility(View.GONE);
        }

        if ("1".equals("" + merchant.getHaveCoupon())) {
            holder.preferentialImage1.setVisibility(View.VISIBLE);
        }
        else {
            holder.preferentialImage1.setVisibility(View.GONE);
        }

        if ("1".equals(merchant.getHaveDis())) {
            holder.preferentialImage2.setVisibility(View.VISIBLE);
        }
        else {
            holder.preferentialImage2.setVisibility(View.GONE);
        }

        holder.score.setRating(merchant.getScore());
        holder.evaluation.setText(merchant.getEvaluationNumber() + activity.getResources().getString(R.string.num_recommend));
        holder.type.setText(merchant.getType());

        // A missing or empty distance falls back to 10, which formatDistance treats as 10 km and
        // formats with option 1. With intentType 2, the raw "10" is passed to distance_merchant
        // instead.
        if (merchant.getDistance() != null && !"".equals(merchant.getDistance())) {
            if (activity.intentType == 2) {
                holder.distance.setText(activity.getString(R.string.distance_merchant, formatDistance(Double.parseDouble(merchant.getDistance()))));
            }
            else {
                holder.distance.setText(formatDistance(Double.parseDouble(merchant.getDistance())));
            }
        }
        else {
            if (activity.intentType == 2) {
                holder.distance.setText(activity.getString(R.string.distance_merchant, "10"));
            }
            else {
                holder.distance.setText(formatDistance(Double.parseDouble("10")));
            }
        }

        return convertView;
    }

    private ArrayList<Merchant> merchants;
    final SurroundingListActivity activity;
}
