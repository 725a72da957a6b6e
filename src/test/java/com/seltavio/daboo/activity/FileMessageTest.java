/*
 * Tests file messages in Robolectric against a running server. Another user sends picture and
 * voice messages through ChatTestSupport, or the chat screen gets a picture back from a faked
 * gallery result. runService then drives the IM service for the start the app requested. Success
 * is read back from the local message rows through ChatTestSupport.count and value, and from the
 * stored file or the uploaded URL kept in a message body.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ImagePagerActivity;
import com.seltavio.daboo.im.server.OOService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pictures and voice clips that arrive are downloaded by the IM service, then stored; a picture
 * taken in a chat is uploaded by it, then sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class FileMessageTest {

    @Test
    public void receivedPictureAndVoiceAreDownloadedAndStored() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        // The user's own avatar URL is a file the server already serves, so both messages point at
        // it.
        String url = me.getUser().getHeadurl();
        ChatTestSupport.send(bob, convId, "image/*",
                new JSONObject().put("fileName", "p.png").put("fileUrl", url).put("time", "").toString(), "");
        ChatTestSupport.send(bob, convId, "audio/3gp",
                new JSONObject().put("fileName", "v.amr").put("fileUrl", url).put("time", "3").toString(), "");

        // Two calls, one per message sent: each call consumes one started-service intent with this
        // action.
        runService("com.seltavio.im.server.downloadfile");
        runService("com.seltavio.im.server.downloadfile");
        // Both rows from the sending user must reach voice_status 3 before the stored file is
        // checked.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and mime_type in ('image/*','audio/3gp') and voice_status=3", bob) == 2));
        // The voice row's body is JSON whose patch field holds the local file path.
        String voice = new JSONObject(ChatTestSupport.value("body", "mime_type='audio/3gp'")).getString("patch");
        // A non-empty file shows that the bytes were written, not only that the row's status
        // changed.
        assertTrue(new File(voice).length() > 0);
    }

    /** Runs the IM service the way the host would for the next start with this action. */
    private static void runService(String action) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local variable. It keeps the first
        // matching intent across repeated checks.
        final Intent[] started = new Intent[1];
        assertTrue(ServerSession.waitFor(() -> {
            // getNextStartedService removes each intent it returns, so started services with other
            // actions are consumed and dropped here.
            Intent next = shadowOf(ServerSession.app()).getNextStartedService();
            if (next != null && action.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        }));
        // Robolectric only records service starts, so the service is built with the captured
        // intent, created, then given one start with flags 0 and start id 1.
        Robolectric.buildService(OOService.class, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void aPictureTakenInAChatIsUploadedThenSent() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.CONVID, convId);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();

        // The add button shows the extra menu, and its image item opens a dialog whose album entry
        // starts the gallery for a result.
        tap(chat.findViewById(R.id.add_additional_but));
        tap(chat.findViewById(R.id.menuitem_add_image));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.photos_album));
        // the gallery hands back a picture of the device
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        // The gallery result will point at this 8x8 PNG in the app's cache directory through a
        // file URI.
        File picture = new File(ServerSession.app().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the result to the chat leads to a sendfile service start, which runService
        // then performs.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        runService("com.seltavio.im.server.sendfile");
        // Exactly one sent picture row with these status and type values must be stored.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and mime_type='image/*' and voice_status=6 and type=6") == 1));
        String url = new JSONObject(ChatTestSupport.value("body", "sender='SELF' and mime_type='image/*'")).getString("fileUrl");
        // The body's fileUrl must lie under the upload path of the server named by the
        // daboo.server system property. That shows the upload finished before the message went
        // out.
        assertTrue(url, url.startsWith(System.getProperty("daboo.server") + "/files/upload"));
    }

    @Test
    public void pictureTappedInTheChatOpensInTheViewer() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "image/*", new JSONObject().put("fileName", "p.png")
                .put("fileUrl", me.getUser().getHeadurl()).put("time", "").toString(), "");
        runService("com.seltavio.im.server.downloadfile");
        // The picture must be downloaded before the chat opens, so the row that shows it has the
        // file.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and voice_status=3", bob) == 1));

        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, bob);
        // Opened by friend id rather than conversation id. The list must then show exactly the one
        // message row.
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.listView);
        assertTrue(ServerSession.waitFor(() -> list.getRefreshableView().getChildCount() == 1));
        // Taps the image view inside the first row of the pull-to-refresh list's inner list.
        tap(list.getRefreshableView().getChildAt(0).findViewById(R.id.image_item));

        // The viewer is started for a result and only recorded, so its intent is used to build the
        // ImagePagerActivity by hand.
        Intent viewer = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        DrawnViews.shown(pager.findViewById(R.id.pager));
        // The indicator must read position 1 of 1, formatted from the app's viewpager_indicator
        // string.
        assertEquals(ServerSession.app().getString(R.string.viewpager_indicator, 1, 1),
                ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }
}
