/*
 * Lists recommended apps with an icon, a name, a description and a download progress bar. setApps,
 * a non-empty addApps and setDownloadStates all pass through updateDownloadStates, which copies
 * each app's state and progress onto its bean before redrawing, so getView reads only from the
 * bean. A tap on a row's progress bar reaches the AppClickCallback set through setClickListener,
 * by way of AppClickListener.
 */
package com.seltavio.daboo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.downloads.DownloadInfo;
import com.seltavio.daboo.entity.RecommendedAppBean;
import com.seltavio.daboo.ui.TextProgressBar;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：推荐App模块
 */
public class RecommendedAppAdapter extends BaseAdapter {
    private List<RecommendedAppBean> apps;
    private Context context;
    private FinalBitmap imageLoader;

    /**
     * Download info keyed by app id, null until setDownloadStates is called. The same SparseArray
     * object is kept, so later changes to it show only after another update.
     */
    private SparseArray<DownloadInfo> downloadStates;
    /**
     * It is package-visible so AppClickListener can read it at tap time; while it is null, taps
     * are ignored.
     */
    AppClickCallback clickListener;

    public RecommendedAppAdapter(Context context) {
        this.context = context;
        // 20 is only the initial capacity, and the list grows as needed.
        apps = new ArrayList<RecommendedAppBean>(20);
        imageLoader = FinalBitmap.create(context);
    }

    /**
     * Copies state and progress onto every app and resets apps with no entry to 0. While
     * downloadStates is null it changes no app, but still notifies.
     */
    private void updateDownloadStates() {
        if (downloadStates != null) {
            for (RecommendedAppBean app : apps) {
                // The lookup uses getId(); for example, an app with id 7 reads
                // downloadStates.get(7).
                DownloadInfo state = downloadStates.get(app.getId());
                if (state != null) {
                    app.setDownloadState(state.state);
                    app.setProgress(state.progress);
                } else {
                    app.setDownloadState(0);
                    app.setProgress(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setDownloadStates(SparseArray<DownloadInfo> states) {
        this.downloadStates = states;
        updateDownloadStates();
    }

    public void setClickListener(AppClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces every app, and null clears. The change is announced through updateDownloadStates.
     */
    public void setApps(List<RecommendedAppBean> datas) {
        this.apps.clear();
        if (datas != null) {
            apps.addAll(datas);
        }
        updateDownloadStates();
    }

    public void addApps(List<RecommendedAppBean> datas) {
        // Null or empty input is ignored and triggers no redraw.
        if ((datas != null) && (datas.size() > 0)) {
            this.apps.addAll(datas);
            updateDownloadStates();
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendedAppViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended_app, null);
            holder = new RecommendedAppViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.downloadBar = (TextProgressBar) convertView.findViewById(R.id.app_download);

            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.describeView = (TextView) convertView.findViewById(R.id.app_describe);
            convertView.setTag(holder);
        } else {
            holder = (RecommendedAppViewHolder) convertView.getTag();
        }

        final RecommendedAppBean app = (RecommendedAppBean) getItem(position);
        // The third argument is the bean's current hasDownloadIcon flag, which is set to true
        // right after, so every later bind of the same bean passes true.
        imageLoader.display(holder.iconView, app.getScreenshots(), app.hasDownloadIcon());
        app.setHasDownloadIcon(true);


        holder.nameView.setText(app.getAppName());
        holder.describeView.setText(app.getDescribe());

        // State 0 shows an indeterminate bar and skips the progress value; any other state shows
        // the stored progress.
        final boolean indeterminate = app.getDownloadState() == 0;
        holder.downloadBar.setIndeterminate(indeterminate);
        if (!indeterminate) {
            holder.downloadBar.setProgress(app.getProgress());
        }
        holder.downloadBar.setState(app.getDownloadState());
        // A new listener on each bind ties the bar to the bean now at this position, since
        // recycled rows switch beans.
        holder.downloadBar.setOnClickListener(new AppClickListener(this, app));

        return convertView;
    }
}
