/*
 * Holds the search results of one type section and renders each as a row with an avatar and a
 * name. Rows reuse a SearchViewHolder kept in the view tag. On each bind, every occurrence of the
 * parent adapter's keyword in the name is coloured, after escapeRegex turns the keyword into a
 * literal pattern. Clicks on the item view go to a SearchItemClickListener for that bean.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SearchContactBean;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 好友搜索
 */
class SearchSectionAdapter extends BaseAdapter {

    private ArrayList<SearchContactBean> beans;
    private String label;
    private Context context;

    final SearchContactAdapter searchAdapter;

    public SearchSectionAdapter(SearchContactAdapter searchAdapter, Context context, String label) {
        super();
        this.searchAdapter = searchAdapter;
        this.context = context;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Backslash is escaped first so the backslashes added for later characters are not escaped
     * again. For example, "a.b" becomes a\.b and matches only a literal dot. Null or empty input
     * is returned unchanged.
     */
    public String escapeRegex(String string) {
        if (!TextUtils.isEmpty(string)) {
            final String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]",
                    "?", "^", "{", "}", "|" };
            for (int i = 0, size = fbsArr.length; i < size; i++) {
                final String key = fbsArr[i];
                if (string.contains(key)) {
                    string = string.replace(key, "\\" + key);
                }
            }
        }
        return string;
    }

    public void addBean(SearchContactBean bean) {
        if (beans == null) {
            beans = new ArrayList<SearchContactBean>();
        }
        beans.add(bean);
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the list size return null instead of throwing.
        return beans != null && beans.size() > position ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchContactBean bean = beans.get(position);
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(searchAdapter.context).inflate(R.layout.friend_list_item, null);

            holder = new SearchViewHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_name);
            holder.itemView = (View) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        searchAdapter.imageLoader.displayImage(bean.getImageUri(), holder.avatarView, ImageOptions.getAvatarOptions());
        String text = bean.getName();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // With no keyword the name is shown plain. Otherwise each non-overlapping match, found
        // left to right, gets its own orange span. Matching is case-sensitive, so keyword "an" in
        // "Ann and Dan" colours the matches in "and" and "Dan" but not the "An" of "Ann".
        if (!TextUtils.isEmpty(searchAdapter.keyword)) {
            Pattern pattern = Pattern.compile(escapeRegex(searchAdapter.keyword));
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                ssb.setSpan(new ForegroundColorSpan(searchAdapter.context.getResources().getColor(R.color.orange)),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.nameView.setText(ssb);

        // The listener is replaced on each bind so a recycled row reports its current bean.
        holder.itemView.setOnClickListener(new SearchItemClickListener(this, bean));

        return convertView;
    }
}
