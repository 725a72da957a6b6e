/*
 * Backs a list of entries for KimsSecuritiesActivity. setItems replaces the list and addItems
 * appends to it. getView recycles row views through KimsSecuritiesViewHolder and fills each row
 * from its entity. A click on a row opens that entry's web page through
 * KimsSecuritiesClickListener. Passed lists are stored by reference, not copied.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.KimsSecuritiesEntity;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

/**
 * The adapter for the securities list.
 */
class KimsSecuritiesAdapter extends BaseAdapter {

	/** The context. */
	private Context context = null;
	
	/**
	 * Stays null until a non-null list is passed in; getCount and getItem treat null as an empty
	 * list.
	 */
	private ArrayList<KimsSecuritiesEntity> items;
	
	final KimsSecuritiesActivity activity;
    
    /**
     * Initializes the adapter.
     * 
     * @param activity the activity
     * @param context the context
     */
    KimsSecuritiesAdapter(final KimsSecuritiesActivity activity, final Context context) {
        this.activity = activity;
		this.context = context;
	}
    
    /**
     * Creates the row view.
     * 
     * @param convertView the convert view
     * @return the view
     */
    private View createRowView(View convertView) {
        
        // A given convertView is reused as is. Only a new row is inflated, and its child views are
        // looked up once into a holder stored as the view's tag.
        KimsSecuritiesViewHolder holder;
        
        if (convertView == null) {
            
            holder = new KimsSecuritiesViewHolder(activity);
            
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied against the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_gift_item_layout, null);
            
            holder.titleText = (TextView) convertView.findViewById(R.id.gift_title);
            
            holder.shopNameText = (TextView)convertView.findViewById(R.id.shop_name);
            
            holder.rowLayout = convertView.findViewById(R.id.view_layout);
            
            holder.timeText = (TextView)convertView.findViewById(R.id.shop_gift_time);

            holder.rightIconText = (TextView)convertView.findViewById(R.id.shop_gift_right_icon);
            
            holder.photo = (ImageView) convertView.findViewById(R.id.quick_contact_photo);
            
            convertView.setTag(holder);
        }
        return convertView;
    }
	
	/**
	 * Sets the items.
	 * 
	 * @param items the new items
	 */
	public void setItems(ArrayList<KimsSecuritiesEntity> items) {
		
		// A null argument keeps the current items, but observers are still told the data is
		// invalid.
		if (items != null) {
			this.items = items;
		}
		
		notifyDataSetInvalidated();
	}
	
	public void addItems(ArrayList<KimsSecuritiesEntity> items) {
		
		if (items != null) {
		    // When no list is held yet, the passed list itself becomes the backing list. A later
		    // addItems then appends into that caller's list.
		    if (this.items != null) {
		        this.items.addAll(items);
		    } else {
		        this.items = items;
		    }
			// Observers are notified only when a list was passed in.
			notifyDataSetChanged();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so ids change whenever items are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = createRowView(convertView);
		// The entity must be non-null at this position, since its fields are read without a check.
		KimsSecuritiesEntity entity = (KimsSecuritiesEntity)getItem(position);
		KimsSecuritiesViewHolder holder = (KimsSecuritiesViewHolder) rowView.getTag();
		int perioValidityType = entity.getPeriodValidityType();
		// Only types 31, 63 and 79 set a row background and an icon. Any other type leaves
		// whatever the recycled row last showed, or the layout default for a new row.
		switch(perioValidityType){
			case 31:
				holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_wdyhq));
				holder.rightIconText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_wallet));
				break;
			case 63:
				holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ysy));
				holder.rightIconText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_ysy));
				break;
			case 79:
				holder.rowLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_ygq));
				holder.rightIconText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_ygq));
				break;
		}
		holder.timeText.setText(entity.getPeriodValidityString());
		holder.titleText.setText(entity.getMerchantsName());
		holder.shopNameText.setText(entity.getbName());
		// The logo URL from getbLogo is loaded into the photo view by the shared image loader with
		// the group display options.
		ImageOptions.getImageLoader()
				.displayImage(entity.getbLogo(), holder.photo, ImageOptions.getGroupOptions());
		// A new listener is bound on every call, so a recycled row always opens its current
		// entity.
		holder.rowLayout.setOnClickListener(new KimsSecuritiesClickListener(activity,entity));
		return rowView;
	}
}
