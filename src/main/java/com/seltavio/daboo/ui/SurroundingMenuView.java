/*
 * Two-level category menu: a first list of top-level types and a second list showing the children
 * of the chosen type. Selection flags are stored on the item beans themselves and spread up each
 * item's parent chain. The lists are found in onFinishInflate, so the layout must provide
 * listview_1 and listview_2, and setmMenuItems may only be called after inflation. setmMenuItems
 * restores the selection already marked in the data. onItemClick updates the flags, tracks the
 * selected leaf and reports leaf choices to the registered listener.
 */
package com.seltavio.daboo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;

import java.util.ArrayList;

/**
 * 周边菜单栏展示
 */
public class SurroundingMenuView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 菜单选择时的回调
    private OnSurroundingTypeSelectedListener clickListener;

    // 一级菜单
    private ListView firstListView;
    // 二级菜单
    private ListView secondListView;

    private SurroundingTypeAdapter firstAdapter;
    private SurroundingTypeAdapter secondAdapter;

    /**
     * The chosen item that has no subsets; it is kept so its whole chain can be unselected when
     * another leaf is picked.
     */
    private SurroundingTypeBean selectedLeaf;

    private ArrayList<SurroundingTypeBean> menuItems;

    /**
     * The last item clicked in either list, leaf or not; its chain is unselected on the next
     * click.
     */
    private SurroundingTypeBean lastSelectedItem;

    public SurroundingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public SurroundingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null items and a missing listener are both skipped silently.
     */
    private void dispatchItemClick(SurroundingTypeBean item) {
        if ((item != null) && (clickListener != null)) {
            clickListener.onTypeSelected(item);
        }
    }

    /**
     * Marks the item and every ancestor reached through getSuperMenuItem, so a selected child also
     * highlights its parent row; a null item does nothing.
     */
    private void setItemSelected(SurroundingTypeBean item, boolean selected) {
        if (item != null) {
            item.setSelected(selected);
            SurroundingTypeBean superSurroundingItem = item.getSuperMenuItem();
            while (superSurroundingItem != null) {
                superSurroundingItem.setSelected(selected);
                superSurroundingItem = superSurroundingItem.getSuperMenuItem();
            }
        }
    }

    /**
     * Depth-first search that follows only selected items until it reaches one without subsets,
     * which becomes selectedLeaf; if several siblings are selected, the last one visited wins.
     */
    private void setmAreaMenuItem(ArrayList<SurroundingTypeBean> menuItemsList) {
        for (SurroundingTypeBean item : menuItemsList) {
            if (item.isSelected()) {
                if (item.getSubsets() != null) {
                    setmAreaMenuItem(item.getSubsets());
                } else {
                    selectedLeaf = item;
                }
            }
        }
    }

    public ArrayList<SurroundingTypeBean> getmMenuItems() {
        return menuItems;
    }

    @Override
    public void onClick(View v) {
        // A click on this view outside the lists reports null to the listener, which
        // dispatchItemClick never does.
        if (clickListener != null) {
            clickListener.onTypeSelected(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstListView = (ListView) findViewById(R.id.listview_1);
        secondListView = (ListView) findViewById(R.id.listview_2);

        firstListView.setOnItemClickListener(this);
        secondListView.setOnItemClickListener(this);
        firstListView.setDividerHeight(0);
        secondListView.setDividerHeight(0);

        // 初始化适配器
        firstAdapter = new SurroundingTypeAdapter(getContext());
        // The adapters are created here but attached to their lists only when data first arrives.
        secondAdapter = new SurroundingTypeAdapter(getContext());
        setOnClickListener(this);
    }

	/*
     * 点击一级列表时加载二级列表
	 */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SurroundingTypeBean item = null;
        switch (parent.getId()) {
            case R.id.listview_1:
                item = (SurroundingTypeBean) firstAdapter.getItem(position);
                break;
            case R.id.listview_2:
                item = (SurroundingTypeBean) secondAdapter.getItem(position);
            default:
                break;
        }

        // Null subsets mark a leaf: the previous leaf's chain is cleared first, then the new leaf
        // is recorded and reported.
        ArrayList<SurroundingTypeBean> itemSets = item.getSubsets();
        if (itemSets == null) {
            setItemSelected(selectedLeaf, false);
            selectedLeaf = item;
            dispatchItemClick(item);
        }
        // Clearing must come before setting: when the old and new items share a parent, setting
        // last puts that parent back to selected.
        setItemSelected(lastSelectedItem, false);
        setItemSelected(item, true);
        lastSelectedItem = item;
        // Both adapters are refreshed because one click can change flags on rows in either list.
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();

        // 类型为241时展示二级列表
        if (item.getType() == 241) {
            //设置展示第二级列表
            secondAdapter.setItems(itemSets);
            // Only items of type 241 get here with their subsets loaded; the second adapter is
            // attached on first use and only invalidated on later loads.
            if (secondListView.getAdapter() == null) {
                secondListView.setAdapter(secondAdapter);
            } else {
                secondAdapter.notifyDataSetInvalidated();
            }
        }
    }

    public void setMenuItemClickedListener(OnSurroundingTypeSelectedListener listener) {
        this.clickListener = listener;
    }

    public void setmMenuItems(ArrayList<SurroundingTypeBean> menuItems) {
        this.menuItems = menuItems;
        //加载一级列表数据
        firstAdapter.setItems(menuItems);
        // The adapter is attached on the first call; later calls only invalidate it and do not set
        // it again.
        if (firstListView.getAdapter() == null) {
            firstListView.setAdapter(firstAdapter);
        } else {
            firstAdapter.notifyDataSetInvalidated();
        }

        // The recursive search finds the deepest selected leaf; the loop below then looks only at
        // the first selected top-level item to fill the second list.
        setmAreaMenuItem(menuItems);
        for (SurroundingTypeBean item : menuItems) {
            if (item.isSelected()) {
                if (item.getSubsets() != null) {
                    //加载二级列表
                    secondAdapter.setItems(item.getSubsets());
                    if (secondListView.getAdapter() == null) {
                        secondListView.setAdapter(secondAdapter);
                    } else {
                        secondAdapter.notifyDataSetInvalidated();
                    }
                } else {
                    selectedLeaf = item;
                }
                // Stops at the first selected top-level item, so only one branch is shown even if
                // the data marks several.
                break;
            }
        }
    }
}
