/*
 * Opens RecommendChatActivity for a city and polls until its pull-to-refresh list has loaded rows.
 * It then checks that the first row's two labels read as their label text followed by the counts
 * of the row's FindHotChatBean.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Counts that a row shows through a format string read with their values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class CountLabelsTest {

    @Test
    public void hotChatRowShowsItsMemberAndMessageCounts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendChatActivity.class)
                .putExtra("city", "Shanghai");
        RecommendChatActivity activity = Robolectric.buildActivity(RecommendChatActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.recommend_list)).getRefreshableView();
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
        // each round so loaded rows reach the adapter; it stops as soon as an adapter exists with
        // at least one row.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(list.getAdapter().getCount() > 0);
        FindHotChatBean chat = (FindHotChatBean) list.getAdapter().getItem(0);
        // A fresh row view is asked of the adapter with no convertView, so the check does not rely
        // on the list having laid out its children.
        View row = list.getAdapter().getView(0, null, list);
        // The expected text is the label followed by the bean's count, e.g. 12 members gives
        // "Members: 12".
        assertEquals("Members: " + chat.getPeopleNum(), ((TextView) row.findViewById(R.id.cy_text)).getText().toString());
        assertEquals("Messages today: " + chat.getTalkNumToday(),
                ((TextView) row.findViewById(R.id.xx_text)).getText().toString());
    }
}
