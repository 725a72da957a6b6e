/*
 * Feeds a list of SurroundingTypeBean menu entries, picking one of two row layouts from each
 * bean's type and caching the row's subviews in a ViewHolder tag. Every row's background follows
 * the bean's selected flag, and rows of type 242, 243 and 244 also carry an icon that is visible
 * only while the entry is selected.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;

import java.util.ArrayList;

public class SurroundingTypeAdapter extends BaseAdapter {

	private ArrayList<SurroundingTypeBean> items;
	private Context context;

	public SurroundingTypeAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SurroundingTypeBean>();
	}

	/**
	 * Inflates a new row only when no convertView is offered; a reused view is returned as is,
	 * with its holder already in the tag.
	 */
	private View inflateItemView(View convertView, int type) {
		View view;

		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();

			// 241 为一级菜单类型
			if (type == 241) {
				view = LayoutInflater.from(context).inflate(R.layout.surrounding_level1_item, null);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.surrounding_level2_item, null);
			}

			viewHolder.background = view.findViewById(R.id.surrounding_menu_item_bg);
			viewHolder.label = (TextView) view.findViewById(R.id.surrounding_menu_item_text);
			// Only these types look up the icon, so for any other type holder.icon stays null and
			// getView never touches it.
			if (type == 242 || type == 243
					|| type == 244)
				viewHolder.icon = (ImageView) view.findViewById(R.id.surrounding_menu_item_imag);

			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		return view;
	}
	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the list redraws only when
	 * that is called separately.
	 */
	public void setItems( ArrayList<SurroundingTypeBean> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the bean's type code, such as 241, or -1 when there is no list.
		return items == null ? -1 : items.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SurroundingTypeBean item = (SurroundingTypeBean) getItem(position);

		View view = inflateItemView(convertView, item.getType());
		ViewHolder holder = (ViewHolder) view.getTag();

		// The selected state lets the background drawable style the chosen entry.
		holder.background.setSelected(item.isSelected());
		holder.label.setText(item.getTypeName());
		 //为2级菜单的指定Item显示或隐藏图标
		
		if (item.getType() == 242) {
			if (item.isSelected()) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}

		if (item.getType() == 243) {
			if (item.isSelected()) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}
		
		if (item.getType() == 244) {
			if (item.isSelected()) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}

		return view;
	}

}
