/*
 * Reports a clicked search result to the search adapter's choose listener with the bean's id and
 * type, and does nothing when no listener was given.
 */
package com.seltavio.daboo.adapter;

import android.view.View;

import com.seltavio.daboo.entity.SearchContactBean;

/**
 * 搜索结果点击
 */
class SearchItemClickListener implements View.OnClickListener {
    private final SearchContactBean bean;

    final SearchSectionAdapter adapter;

    SearchItemClickListener(SearchSectionAdapter adapter, SearchContactBean bean) {
        super();
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.searchAdapter.chooseListener != null) {
            adapter.searchAdapter.chooseListener.ChooseSucess(bean.getId(), bean.getType());
        }
    }

}
