/*
 * Drop-down menu under an anchor view, with a mode fixed at construction. Region mode fills a
 * SurroundingMenuView with an area entry plus regions from RegionLoader; sort mode shows a
 * ListView whose items the caller supplies through setMenuItems. showAt marks a trigger view
 * selected. Dismissal goes through AnimatedPopupWindow, which plays hideAnim on menuView, then
 * closes and lands in onDismiss, which clears that selection and notifies the DismissListener. In
 * sort mode a click moves the selected flag to the tapped item, reports it and dismisses.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.ui.OnSurroundingTypeSelectedListener;
import com.seltavio.daboo.ui.SurroundingMenuView;
import com.seltavio.daboo.ui.SurroundingTypeAdapter;

import java.util.ArrayList;

public class SurroundingMenuPopup implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	/**
	 * Package-visible, along with hideAnim, because AnimatedPopupWindow animates this view before
	 * closing.
	 */
	View menuView;
	private Context context;
	private ListView listView;
	private String category = "";
	private DismissListener dismissListener;
	private OnSurroundingTypeSelectedListener itemClickListener;
	private boolean surroundingMode = true;// true表示是周边，false表示平台排序方式
	private SurroundingMenuView surroundingMenu;
	private RegionLoader typeProvider;
	private View anchorView;
	private SurroundingTypeBean selectedType;
	private SurroundingTypeAdapter menuAdapter;
	private View selectedView;
	private TranslateAnimation showAnim;
	TranslateAnimation hideAnim;
	private AnimatedPopupWindow popupWindow;



	public SurroundingMenuPopup(Context context, View anchorView, boolean mode, String category) {
		this.surroundingMode = mode;
		this.context = context;
		this.category = category;
		this.anchorView = anchorView;
		showAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.popshow_surrounding_anim);
		hideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.pophidden_surrounding_anim);
		if(surroundingMode) {
			typeProvider = RegionLoader.getInstance(this.context);
			menuView = LayoutInflater.from(context).inflate(R.layout.surrounding_list_menu_layout, null);
			surroundingMenu = (SurroundingMenuView) menuView.findViewById(R.id.surroundingmenuview);
			popupWindow = new AnimatedPopupWindow(this, menuView, WindowManager.LayoutParams.MATCH_PARENT,
					DisplayUtils.dipToPx(context.getResources(), 350.0F), true);
		} else {
			menuView = LayoutInflater.from(context).inflate(R.layout.surrounding_sortingtype_menu_layout, null);
			listView = (ListView)menuView.findViewById(R.id.listview);
			listView.setDividerHeight(0);
			listView.setOnItemClickListener(this);
			popupWindow = new AnimatedPopupWindow(this, menuView, WindowManager.LayoutParams.MATCH_PARENT,
					DisplayUtils.dipToPx(context.getResources(), 350.0F), true);
		}
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupSurroundingAnimation);
		popupWindow.update();
		// Only region mode loads anything here; sort mode waits for setMenuItems.
		loadTypes();
	}

	/**
	 * Puts SurroundingListActivity.areaType first, then one entry per region. Regions come from
	 * category when it is non-empty, and from the current city address otherwise. If neither
	 * source is usable, the menu items are never set.
	 */
	private void loadTypes() {
		if (surroundingMode) {
			String curcity = GlobalContext.getInstance().getAddress();
			ArrayList<SurroundingTypeBean> items = new ArrayList<>();
			items.add(SurroundingListActivity.areaType);

			if(category != null && !"".equals(category) && typeProvider != null) {
				for(String s : typeProvider.loadRegions(category)) {
					SurroundingTypeBean type = new SurroundingTypeBean();
					type.setTypeName(s);
					type.setType(0xf1);
					type.setBigType(0xff2);
					type.setTarget(s);
					items.add(type);
				}
				setMenuItems(items);
			} else if(curcity != null && typeProvider != null) {
				for(String s : typeProvider.loadRegions(curcity)) {
					SurroundingTypeBean type = new SurroundingTypeBean();
					type.setTypeName(s);
					type.setType(0xf1);
					type.setBigType(0xff2);
					type.setTarget(s);
					items.add(type);
				}
				setMenuItems(items);
			}
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * The argument is the view marked selected while the popup is open, not its position; the
	 * popup always drops below the anchor given to the constructor.
	 */
	public void showAt(View anchorView) {
		this.selectedView = anchorView;
		selectedView.setSelected(true);
		popupWindow.showAsDropDown(this.anchorView);
		menuView.startAnimation(showAnim);
	}

	/**
	 * Region mode hands the listener to the menu view; sort mode keeps it for onItemClick.
	 */
	public void setItemClickListener(OnSurroundingTypeSelectedListener listener) {
		if(surroundingMode)
			surroundingMenu.setMenuItemClickedListener(listener);
		else
			itemClickListener = listener;
	}

	public void setDismissListener(DismissListener l) {
		this.dismissListener = l;
	}

	/**
	 * Sort mode creates the adapter lazily and remembers the first item flagged selected, keeping
	 * the previous one if none is flagged, so a later click can clear it. The adapter is attached
	 * on the first call only; later calls invalidate the list.
	 */
	public void setMenuItems(ArrayList<SurroundingTypeBean> menuItems) {
		if(surroundingMode)
			surroundingMenu.setmMenuItems(menuItems);
		else {
			if(menuAdapter == null) {
				menuAdapter = new SurroundingTypeAdapter(context);
			}
			if(menuItems != null) {
				for (SurroundingTypeBean item : menuItems) {
					if (item.isSelected()) {
						selectedType = item;
						break;
					}
				}
			}
			menuAdapter.setItems(menuItems);
			if(listView.getAdapter() == null) {
				listView.setAdapter(menuAdapter);
			} else {
				menuAdapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void onDismiss() {
		if(selectedView != null) {
			selectedView.setSelected(false);
		}
		if (dismissListener != null) {
			dismissListener.onPopupDismissed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reachable only in sort mode, where listView and menuAdapter exist; the flag moves from
		// the previous selection to this item.
		SurroundingTypeBean item = (SurroundingTypeBean) menuAdapter.getItem(position);
		if (selectedType != null) {
			selectedType.setSelected(false);
		}
		item.setSelected(true);
		selectedType = item;
		if(itemClickListener != null) {
			itemClickListener.onTypeSelected(item);
		}

		menuAdapter.notifyDataSetChanged();
		// Runs the hide animation, so onDismiss fires only after it ends.
		dismiss();
	}
}
