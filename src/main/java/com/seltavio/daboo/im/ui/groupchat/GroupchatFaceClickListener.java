/*
 * Inserts a chosen emoticon's code into the message input at the cursor, then re-renders the whole
 * text with smiley spans. The change is applied only if the resulting text stays within
 * im_message_max_length characters; otherwise the input is left as it was.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.component.FaceBean;
import com.seltavio.daboo.im.component.OnFaceItemClickListener;
import com.seltavio.daboo.im.component.SmileyParser;

class GroupchatFaceClickListener implements OnFaceItemClickListener {

    /**
     * Saved so the cursor can be put back just after the inserted code once setText has replaced
     * the text.
     */
    private int selectionStart;

    final GroupchatActivity activity;

    GroupchatFaceClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFaceItemClick(AdapterView<?> parent, View v, int position,
            FaceBean bean) {
        selectionStart = activity.bodyInput.getSelectionStart();
        String input = activity.bodyInput.getText().toString();
        StringBuilder newInput = new StringBuilder();
        try {
            // For example, input "hello" with the cursor at 2 and a code of length 4 gives "he" +
            // code + "llo", 9 characters long, and the cursor is then set to 6. The limit counts
            // the code's characters, not the rendered smiley. A selection start of -1 makes insert
            // throw; the exception is caught and the input stays unchanged.
            newInput.append(input).insert(selectionStart, bean.deCode);
            if (newInput.toString().length() <= activity.getResources()
                    .getInteger(R.integer.im_message_max_length)) {
                SmileyParser parser = SmileyParser
                        .getInstance(activity);
                activity.bodyInput.setText(parser
                        .addSmileySpans(newInput.toString()));
                // 情况可能出现setText后光标跑掉
                activity.bodyInput.setSelection(selectionStart
                        + bean.deCode.length());
                activity.bodyInput.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
