/*
 * Shows contact search results grouped into sections by result type, with a header row for each
 * section. setResults or clearResults replaces the stored results. Then rebuildSections regroups
 * them into SearchSectionAdapter instances keyed by type label, and the list is notified.
 * SearchSectionAdapter and SearchItemClickListener read the keyword, image loader, context and
 * choose listener directly when rows are bound and clicked.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SearchContactBean;
import com.seltavio.daboo.im.inter.SearchContactsChooseInterface;
import com.seltavio.daboo.ui.SectionedAdapter;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友搜索
 */
public class SearchContactAdapter extends SectionedAdapter {
    private List<SearchContactBean> beans;
    Context context;

    ImageLoader imageLoader;
    SearchContactsChooseInterface chooseListener;
    String keyword;

    /**
     * Type "0" maps to the contact tag string, "1" to the group tag string, and any other value,
     * null included, to "#". The result is both the section key and its header text.
     */
    private String typeLabel(String type) {
        return "0".equals(type) ? context.getResources()
                .getString(R.string.search_tag_contact) : 
                    "1".equals(type) ? context.getResources().getString(R.string.search_tag_group) : "#";

    }

    /**
     * Must run only after beans is set, since it locks on that list; both public setters create
     * the list first. clear() is called before regrouping. Each bean then goes to the section for
     * its label, and a section is created and registered the first time its label is seen.
     */
    private void rebuildSections() {
        clear();
        synchronized (beans) {
            for (SearchContactBean bean : beans) {
                String tag = typeLabel(bean.getType());
                SearchSectionAdapter adapter = (SearchSectionAdapter) getAdapter(tag);
                if (adapter == null) {
                    adapter = new SearchSectionAdapter(this, context, tag);
                    addAdapter(tag, adapter);
                }
                adapter.addBean(bean);
            }
        }
    }

    @Override
    protected View getSectionView(int position, View convertView, ViewGroup parent, Adapter section) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.friend_list_ping_item, null);
        }

        // The header text is set only when both a section and the label view exist; otherwise the
        // inflated or recycled view is returned as it is.
        TextView showPing = (TextView) convertView.findViewById(R.id.show_ping);
        if (section != null) {
            if (showPing != null) {
                String title = ((SearchSectionAdapter) section).getLabel();
                showPing.setText(title);
            }
        }
        return convertView;
    }

    public SearchContactAdapter(Context context, SearchContactsChooseInterface listener) {
        super(context);
        this.context = context;
        this.chooseListener = listener;
        imageLoader = ImageOptions.getImageLoader();
    }

    public void clearResults() {
        if (beans == null) {
            beans = new ArrayList<SearchContactBean>();
        } else {
            beans.clear();
        }
        rebuildSections();
        notifyDataSetChanged();
    }

    public void setResults(String keyword, List<SearchContactBean> beans) {
        this.keyword = keyword;

        if (this.beans == null) {
            this.beans = new ArrayList<SearchContactBean>();
        }

        // A null list keeps the earlier results but still records the new keyword and rebuilds, so
        // highlighting follows the new keyword.
        if (beans != null) {
            this.beans.clear();
            this.beans.addAll(beans);
        }
        rebuildSections();
        notifyDataSetChanged();
    }
}
