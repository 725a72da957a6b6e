/*
 * A ListView whose rows come from the MenuViewItem list in items, served by a MenuAdapter built in
 * init. The adapter is set on the list only when attachAdapter is first called. Before that,
 * addItem just updates items; afterwards it also notifies the adapter.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 菜单View
 **/
public class MenuView extends ListView {
    private MenuAdapter adapter;
    private boolean adapterAttached;
    List<MenuViewItem> items;
    int selectedPosition;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void attachAdapter() {
        // The flag ensures repeated calls set the adapter only once.
        if (!adapterAttached) {
            setAdapter(adapter);
            adapterAttached = true;
        }
    }

    public static MenuViewItem createItem(int index, int icon, CharSequence title, boolean hasBadge) {
        return new MenuViewItem(index, icon, title, hasBadge);
    }

    private void init() {
        items = new ArrayList<MenuViewItem>();
        adapter = new MenuAdapter(this);
    }

    public void addItem(MenuViewItem item) {
        // An item that indexOf finds equal to one already held is merged into that entry with
        // copyFrom rather than added, so the held object keeps its position.
        int index = items.indexOf(item);
        if (index >= 0) {
            MenuViewItem old = items.get(index);
            old.copyFrom(item);
        } else {
            items.add(item);
        }
        if (adapterAttached) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelected(int index) {
        // Only stores the position; nothing here redraws or notifies the adapter.
        selectedPosition = index;
    }

}
