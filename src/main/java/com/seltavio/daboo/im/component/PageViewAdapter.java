/*
 * Each page is a seven-column GridView made when the pager asks for it and removed when the pager
 * drops it. The grid itself is the page key, so isViewFromObject is an identity check.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/** Builds one grid of smileys per page and reports taps to the listener. */
public class PageViewAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<FaceBeanPack> packs;
	private final OnFaceItemClickListener listener;
	/**
	 * Page count taken once at construction; getCount reads the live list instead.
	 */
	public int packSize;

	public PageViewAdapter(Context context, ArrayList<FaceBeanPack> packs, OnFaceItemClickListener listener) {
		this.context = context;
		this.packs = packs;
		this.listener = listener;
		packSize = packs.size();
	}

	@Override
	public int getCount() {
		return packs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ArrayList<FaceBean> faces = packs.get(position).gridList;
		GridView grid = new GridView(context);
		// Seven smileys per row, so a page of 21 faces fills three rows.
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return faces.size();
			}

			public Object getItem(int i) {
				return faces.get(i);
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View convertView, ViewGroup parent) {
				// A recycled ImageView is reused and only its picture is swapped.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(context);
				image.setImageDrawable(faces.get(i).drawable);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				if (listener != null) {
					// Passes the tapped FaceBean; with the interface default this reaches
					// onFaceItemClick with the bean's deCode.
					listener.onFaceItemClick(parent, v, i, faces.get(i));
				}
			}
		});
		// The pager needs the page added to the container before instantiateItem returns it.
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
