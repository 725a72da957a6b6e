/*
 * Helpers for friend request messaging. sendAddFriend finds or creates the one-to-one conversation
 * with the friend through ConvManager and sends the text through MsgAgent. It then reports
 * SUCCESSED or FAIL to the caller's Handler. addMsg writes a local single chat hint message into
 * the database.
 */
package com.seltavio.daboo.im.server;

import android.os.Handler;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.BaseMessageContent;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.inter.FriendConvInterface;

import java.util.Random;

/**
 * 消息相关的工具方法
 */
public class MessageUtils {
	public static final int SUCCESSED = 17;
	public static final int FAIL = 18;

	public static void addMsg(String talkId, String context,
			DBService dbService, String converId) {
		String time = System.currentTimeMillis() + "";
		Random random = new Random();
		// The local id is the current millis with a random number from 100 to 999 appended, e.g.
		// 1234 plus 567 gives "1234567", so two hints made in the same millisecond rarely share an
		// id.
		int iMsgId = random.nextInt(900) + 100;
		time += iMsgId;
		BaseMessageContent body = new BaseMessageContent(context);
		DabooMessage dbMsg = new DabooMessage(talkId, "SELF", time, converId,
				ConvType.Single.getValue(), "", "",
				4, body, "singlechathint",
				System.currentTimeMillis(), 1, "", "");
		// Clears entries for this talk id through deleteMessageByMsgType before the insert.
		dbService.deleteMessageByMsgType(talkId);
		dbService.inserMessage(dbMsg);
	}

	/**
	 * 发消息添加好友或同意添加
	 * 
	 * @param friendId
	 *            对方的userId
	 * @param content
	 *            文本框里的输入内容
	 * @param isAdd
	 *            好友状态
	 * @param msgType
	 *            消息类型
	 * @param messageId
	 *            消息ID
	 * @param handler
	 *            接收结果的handler
	 */
	public static void sendAddFriend(final String friendId, final String content,
			final String isAdd,
			final String msgType, final long messageId, final Handler handler) {
		// The handler is messaged from the conversation callback; FAIL is sent only when no
		// conversation can be found or created.
		ConvManager.getInstance().findConvWithFriend(friendId,
				new FriendConvInterface() {
					@Override
					public void findConvFail() {
						handler.sendEmptyMessage(FAIL);
					}

					@Override
					public void findConvSucess(AVIMConversation conv) {
						new MsgAgent(conv).sendText(content, msgType, messageId,
								isAdd);
						// 直接更新本地数据库
						if ("-1".equals(isAdd)) {
							DBService dbService = new DBService();
							String tip = GlobalContext.getInstance().getResources()
									.getString(R.string.notify_friend_info_success);
							MessageUtils.addMsg(friendId, tip, dbService,
									conv.getConversationId());
						}
						// With isAdd "9" no SUCCESSED is sent; any other value sends it after the
						// text is handed to MsgAgent.
						if (!"9".equals(isAdd)) {
							handler.sendEmptyMessage(SUCCESSED);
						}
					}
				});
	}

}
