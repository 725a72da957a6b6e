package com.seltavio.daboo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.server.OOService;
import com.seltavio.daboo.utils.ServerUrls;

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

        // the host runs the service the receive path started, once per file
        for (int i = 0; i < 2; i++) {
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
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and mime_type in ('image/*','audio/3gp') and voice_status=3", bob) == 2));
        String voice = new JSONObject(ChatTestSupport.value("body", "mime_type='audio/3gp'")).getString("patch");
        assertTrue(new File(voice).length() > 0);
    }
}
