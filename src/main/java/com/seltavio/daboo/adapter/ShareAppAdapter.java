/*
 * Lists installed activities that accept a text/plain ACTION_SEND share and builds the intent that
 * shares to one of them. The constructor queries the PackageManager once, keeping each match's
 * package, activity, label and icon in a ShareAppInfo, and the list is not reloaded afterwards.
 * getView draws each entry as a two-line centred TextView with the icon above the label.
 * createShareIntent targets the chosen entry with the subject and text from setShareContent, or
 * with default string resources where those are unset.
 */
package com.seltavio.daboo.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：应用分享 - 实现应用分享的Adapter
 */
public class ShareAppAdapter extends BaseAdapter {
    private Context context;
    private List<ShareAppInfo> shareApps;
    private PackageManager packageManager;
    private CharSequence subject;
    private CharSequence text;

    public ShareAppAdapter(Context context) {
        this.context = context;
        initPackageData();
    }

    /**
     * 说明：初始化包相关数据。
     */
    private void initPackageData() {
        // packageManager must be set before loadShareApps runs, because it is used for the query
        // and for loading labels and icons.
        packageManager = context.getPackageManager();

        shareApps = loadShareApps();
    }



    private List<ShareAppInfo> loadShareApps() {
        List<ShareAppInfo> apps = new ArrayList<ShareAppInfo>();
        List<ResolveInfo> resolveInfos = queryShareActivities(context);
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                ShareAppInfo appInfo = new ShareAppInfo();
                appInfo.packageName = resolveInfo.activityInfo.packageName;
                appInfo.activityName = resolveInfo.activityInfo.name;
                appInfo.label = resolveInfo.loadLabel(packageManager).toString();
                appInfo.icon = resolveInfo.loadIcon(packageManager);
                apps.add(appInfo);
            }
            return apps;
        }

        // This is reached only if the query returned null, which getCount treats as zero entries.
        return null;
    }

    /**
     * 说明：获取满足分享应用的Activity列表。
     * @param context
     * @return 满足分享应用条件的Activity列表。
     */
    private List<ResolveInfo> queryShareActivities(Context context) {
        List<ResolveInfo> results = new ArrayList<ResolveInfo>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        // CATEGORY_DEFAULT matches the category that startActivity adds to implicit intents, so
        // only activities that can be launched that way are listed.
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        results = packageManager.queryIntentActivities(shareIntent, 0);

        return results;
    }

    /**
     * 说明：根据一个Activity的Index，生成对应Launch这个Activity的Intent。
     * @param index Activity的index。
     * @return 启动该Activity的Intent。
     */
    public Intent createShareIntent(final int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // index must be a valid position below getCount.
        final ShareAppInfo item = (ShareAppInfo) getItem(index);
        ComponentName comp = new ComponentName(item.packageName, item.activityName);
        shareIntent.setComponent(comp);
        // Subject and text fall back to their defaults separately; for example,
        // setShareContent(null, "hi") sends the default subject with the text "hi".
        CharSequence subject = this.subject;
        if (subject == null) {
            subject = context.getString(R.string.share_app_subject);
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.setType("text/plain");
        CharSequence text = this.text;
        if (text == null) {
            text = context.getString(R.string.share_app_content);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a context that is not an
        // activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return shareIntent;
    }

    /**
     * Either value may be null to use its default string.
     */
    public void setShareContent(CharSequence subject, CharSequence text) {
        this.subject = subject;
        this.text = text;
    }

    @Override
    public int getCount() {
        return shareApps == null ? 0 : shareApps.size();
    }

    @Override
    public Object getItem(int position) {
        return (shareApps == null) ? Integer.valueOf(0) : shareApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemView = null;
        if (null == convertView) {
            // Rows are plain TextViews created in code, so a recycled convertView can be cast
            // straight back.
            itemView = new TextView(context);
        } else {
            itemView = (TextView) convertView;
        }

        final ShareAppInfo item = (ShareAppInfo) getItem(position);
        itemView.setText(item.label);
        itemView.setLines(2);
        itemView.setGravity(Gravity.CENTER);
        // size every icon like this application's own icon
        final Drawable appIcon = context.getApplicationInfo().loadIcon(packageManager);
        // Bounds must be set because setCompoundDrawables draws at the drawable's current bounds
        // without sizing it.
        item.icon.setBounds(0, 0,appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
        itemView.setCompoundDrawables(null, item.icon, null, null);
        itemView.setCompoundDrawablePadding(5);

        return itemView;
    }


}
