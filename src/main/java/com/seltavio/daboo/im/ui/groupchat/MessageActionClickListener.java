/*
 * Runs the action chosen from an options dialog for one message. The item's text is compared
 * against string resources, so an item that matches none of them does nothing. Forward and resend
 * are handed to the activity. Copy puts the body on the clipboard, labelled with the display name.
 * Delete removes the database row and reloads the list.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.content.DialogInterface;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;

class MessageActionClickListener implements DialogInterface.OnClickListener {

    private final DabooMessage message;

    final GroupchatActivity activity;
    private final String[] items;

    MessageActionClickListener(GroupchatActivity activity, String[] items, DabooMessage message) {
        this.activity = activity;
        this.items = items;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items, so the dialog must be built from this same array.
        String item = items[which];
        if (item.equals(activity.getString(R.string.forward_message_text))) {
            activity.forwardMessage(message);
        } else if (item.equals(activity.getString(R.string.resend_message))) {
            activity.resendMessage(message);
        } else if (item.equals(activity.getString(R.string.copy_message_text))) {
            String body = message.getBody().getBody();
            activity.clipboardManager.setText(message.getDisplayName(), body);
        } else if (item.equals(activity.getString(R.string.delete_message_text))) {
            activity.db.deleteMessageByDbId(
                    message.getId());
            // In a single chat, once no message is left for the conversation, the thread's
            // ConvDate setting is set to the deleted message's date.
            if ((activity.convType == ConvType.Single)
                    && !activity.db.hasMessage(activity.convId)) {
                activity.db.updateThreadSettings(activity.remoteFrom,
                        "ConvDate",
                        String.valueOf(message.getDate()));
            }
            // Restarting loader 0 reloads the messages. Transcript mode is disabled so the reload
            // does not auto-scroll to the bottom; ScrollToBottomRunnable sets it back to normal.
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
            activity.savePosition = true;
            activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

}
