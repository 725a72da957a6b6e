package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ChatTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ImagePagerActivity;
import com.seltavio.daboo.im.server.OOService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pictures and voice clips that arrive are downloaded by the IM service, then stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class FileMessageTest {

    /** The host runs the download the receive path started, as many times as files arrived. */
    private static void runDownloads(int files) throws InterruptedException {
        for (int i = 0; i < files; i++) {
            final Intent[] started = new Intent[1];
            assertTrue(ServerSession.waitFor(() -> {
                Intent next = shadowOf(ServerSession.app()).getNextStartedService();
                if (next != null && "com.seltavio.im.server.downloadfile".equals(next.getAction())) {
                    started[0] = next;
                }
                return started[0] != null;
            }));
            Robolectric.buildService(OOService.class, started[0]).create().startCommand(0, i + 1);
        }
    }

    @Test
    public void receivedPictureAndVoiceAreDownloadedAndStored() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        String url = me.getUser().getHeadurl();
        ChatTestSupport.send(bob, convId, "image/*",
                new JSONObject().put("fileName", "p.png").put("fileUrl", url).put("time", "").toString(), "");
        ChatTestSupport.send(bob, convId, "audio/3gp",
                new JSONObject().put("fileName", "v.amr").put("fileUrl", url).put("time", "3").toString(), "");

        runDownloads(2);
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and mime_type in ('image/*','audio/3gp') and voice_status=3", bob) == 2));
        String voice = new JSONObject(ChatTestSupport.value("body", "mime_type='audio/3gp'")).getString("patch");
        assertTrue(new File(voice).length() > 0);
    }

    @Test
    public void pictureTappedInTheChatOpensInTheViewer() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "image/*", new JSONObject().put("fileName", "p.png")
                .put("fileUrl", me.getUser().getHeadurl()).put("time", "").toString(), "");
        runDownloads(1);
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and voice_status=3", bob) == 1));

        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, bob);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.listView);
        assertTrue(ServerSession.waitFor(() -> list.getRefreshableView().getChildCount() == 1));
        tap(list.getRefreshableView().getChildAt(0).findViewById(R.id.image_item));

        Intent viewer = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        ChatTestSupport.drawn(pager.findViewById(R.id.pager));
        assertEquals(ServerSession.app().getString(R.string.viewpager_indicator, 1, 1),
                ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }
}
