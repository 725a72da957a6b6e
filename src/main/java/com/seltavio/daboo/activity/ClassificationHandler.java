/*
 * Turns result messages into the classification screen on the handler's thread. Code 100 means
 * data is ready: it stops the loading animation, hides the progress container and builds one
 * titled, iconed grid section for each entry of topClassifications. The section's grid is filled
 * from the same index of subClassifications. Code 101 stops the animation, hides the progress
 * container and shows a load-failure toast, and any other code is ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Classification;
import com.seltavio.daboo.ui.MineGridView;

import java.util.ArrayList;

class ClassificationHandler extends Handler {
    final AllClassificationActivity activity;

    ClassificationHandler(AllClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 100:
                activity.stopLoadingAnimation();
                activity.progressContainer.setVisibility(View.GONE);
                // A null or empty list leaves the layout with no sections once the spinner is
                // hidden.
                if (activity.topClassifications != null && activity.topClassifications.size() > 0) {
                    activity.emptyContainer = (LinearLayout) activity.findViewById(R.id.layout);
                    // Index i is shared by topClassifications and subClassifications, so both must
                    // be in the same order and subClassifications needs at least as many entries.
                    for (int i = 0; i < activity.topClassifications.size(); i++ ) {
                        // The activity's footerView, classificationGrid, headerTitleView,
                        // placeholderImage and adapter fields are overwritten on each pass, so
                        // after the loop they refer only to the last section.
                        activity.footerView = LayoutInflater.from(activity).inflate(R.layout.view_scrollview, null);
                        activity.classificationGrid = (MineGridView) activity.footerView.findViewById(R.id.gridview);
                        activity.headerTitleView = (TextView) activity.footerView.findViewById(R.id.type);
                        activity.placeholderImage = (ImageView) activity.footerView.findViewById(R.id.img);
                        // Each top entry is itself a list whose first Classification gives the
                        // section title and the id that getIconResId turns into the icon.
                        activity.headerTitleView.setText(((Classification) ((ArrayList) activity.topClassifications.get(i)).get(0)).getName());
                        activity.placeholderImage.setBackgroundResource(activity.getIconResId(((Classification) ((ArrayList) activity.topClassifications.get(i)).get(0)).getId()));
                        activity.adapter = new ClassificationAdapter(activity);
                        activity.classificationGrid.setAdapter(activity.adapter);
                        
                        activity.adapter.setClassifications((ArrayList) activity.subClassifications.get(i));
                        activity.emptyContainer.addView(activity.footerView);
                        
                        // Every grid gets its own click listener built on this handler.
                        activity.classificationGrid.setOnItemClickListener(new ClassificationClickListener(this));

                    }
                }

                break;
            case 101:
                activity.stopLoadingAnimation();
                activity.progressContainer.setVisibility(View.GONE);
                activity.toast(R.string.load_catorymessage_failed);
                break;
        }
    }

}
