/*
 * Android started service (onBind returns null) that turns intents into file downloads and uploads
 * for chat messages. Downloads are wrapped in Request objects and passed to the shared
 * RequestQueue. Uploads read the message row from DBService, shrink large images, and post the
 * file to the open API. On a returned URL, the row is updated and the conversation is looked up so
 * MsgAgent.sendText can deliver the file reference. Callers start work through
 * startDownloadFileMessage and startSendFileMessage, or by sending intents with the matching
 * actions.
 */
package com.seltavio.daboo.im.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;
import com.seltavio.daboo.im.offlinedown.Request;
import com.seltavio.daboo.im.offlinedown.RequestQueue;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 下载文件
 * 
 */
public class OOService extends Service {
	private static final int defaultValue = 0;
	public static final String ACTION_SERVICE_DOWNLOADFILE = "com.seltavio.im.server.downloadfile";
	/**
	 * The same key carries a serialized DabooMessage for downloads but a db id string for
	 * re-downloads.
	 */
	public static final String EXTRAS_SERVICE_DOWNLOADFILE = "msg";
	public static final String ACTION_SERVICE_ACCOUNTDATA = "com.seltavio.im.server.accountdata";
	public static final String ACTION_SERVICE_SENDFILE = "com.seltavio.im.server.sendfile";
	public static final String ACTION_SERVICE_REDOWNLOADFILE = "com.seltavio.im.server.redownloadfile";
	public static final String EXTRAS_SEND_MESSAGE_ID = "messageId";
	public static final String ACTION_SERVICE_FRIENFMESSAGE = "com.seltavio.im.server.friendmessage";
	public IMNotification notificationManager;
	private RequestQueue requestQuene;
	DBService db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = IMNotification.getInstance();
		notificationManager.onServiceCreate();
		requestQuene = RequestQueue.getInstance(4, OOService.this);
		db = new DBService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		notificationManager.onServiceDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means the system restarted the service without pending work, so it stops
		// itself and asks not to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		String action = intent.getAction();
		if (ACTION_SERVICE_DOWNLOADFILE.equals(action)) {
			DabooMessage msg = (DabooMessage) intent.getSerializableExtra(EXTRAS_SERVICE_DOWNLOADFILE);
			getVoiceMessage(msg);
		} else if (ACTION_SERVICE_REDOWNLOADFILE.equals(action)) {
			String dbId = intent.getStringExtra(EXTRAS_SERVICE_DOWNLOADFILE);
			reDownloadMsg(dbId);
		} else if (ACTION_SERVICE_ACCOUNTDATA.equals(action)) {
			// 账户数据无需处理
		} else if (ACTION_SERVICE_SENDFILE.equals(action)) {
			// A missing extra gives -1; uploadFileMessage then finds no row and does nothing.
			Long messageId = intent.getLongExtra(EXTRAS_SEND_MESSAGE_ID, -1L);
			try {
				uploadFileMessage(messageId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void getVoiceMessage(DabooMessage message) {
		Request request = new Request();
		request.setDabooMessage(message);
		requestQuene.queueRequest(request, true);
	}

	/**
	 * Reloads the message by its db id and queues it like a fresh download; unknown ids are
	 * ignored.
	 */
	final void reDownloadMsg(String dbId) {
		DabooMessage dabooMessage = db.getMessageByDbId(dbId);
		if (dabooMessage != null) {
			getVoiceMessage(dabooMessage);
		}
	}

	/**
	 * The globalId argument is used as the message body for sendText, and the uploader passes the
	 * file content's send body there. If the conversation lookup fails nothing happens, and the
	 * row keeps what was stored after upload.
	 */
	public void sendAVOSMessage(String convId, final String mimitype, final Long dbId, final String globalId) {
		ConvManager.getInstance().findConvByConvId(convId, new FindConvByConvIdInterface() {

			@Override
			public void findConvByConvIdSucess(AVIMConversation conv) {
				MsgAgent msgAgent = new MsgAgent(conv);
				msgAgent.sendText(globalId, mimitype, dbId);
			}

			@Override
			public void findConvByConvIdFail() {
			}

		});
	}

	public static void startDownloadFileMessage(DabooMessage msg, Context ctx) {
		Intent intent = new Intent(ACTION_SERVICE_DOWNLOADFILE).setClass(ctx, OOService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRAS_SERVICE_DOWNLOADFILE, msg);
		intent.putExtras(bundle);
		ctx.startService(intent);
	}

	public static void startSendFileMessage(Long messageId, Context ctx) {
		Intent intent = new Intent(ACTION_SERVICE_SENDFILE).setClass(ctx, OOService.class);
		Bundle bundle = new Bundle();
		bundle.putLong(EXTRAS_SEND_MESSAGE_ID, messageId);
		intent.putExtras(bundle);
		ctx.startService(intent);
	}

	// 获取要上传的数据和数据类型、大小
	public void uploadFileMessage(final Long dbId) throws RemoteException {
		// Type 6, status 5 and read are set only in memory here. They reach the database in the
		// upload callback, where the type and status are overwritten by the result.
		final DabooMessage dabooMessage = db.getMessageByDbId(String.valueOf(dbId));
		if (dabooMessage != null) {
			final String mimotype = dabooMessage.getMimeType();
			dabooMessage.setType(6);
			dabooMessage.setVoiceStatus(5);
			dabooMessage.setRead(true);
			final FileMessageContent try2GetFileContent = DabooMessage
					.getFileMessageContent(dabooMessage.getMimeType(), dabooMessage.getBody().getBody());
			final File file = new File(try2GetFileContent.getPatch());
			// 图片
			if (mimotype.equals("image/*") && file.length() > 200 * 1024) {
				Bitmap bitmap = IMUtils.decodeFile(getBaseContext(), try2GetFileContent.getPatch(), 960, 540);
				final ByteArrayOutputStream baos = AppUtils.compressToJpegStream(bitmap);
				uploadFile(baos, null, file.getName(), mimotype, dabooMessage, try2GetFileContent, dbId);
				// Safe to recycle here because the JPEG bytes already sit in baos.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} else {
				uploadFile(null, file, file.getName(), mimotype, dabooMessage, try2GetFileContent, dbId);
			}
		}
	}

	private void uploadFile(final ByteArrayOutputStream baos, File file, final String filename, final String mimotype,
			final DabooMessage dabooMessage, final FileMessageContent try2GetFileContent, final Long dbId) {
		final HashMap<String, String> params = new HashMap<String, String>();
		// The session token and content type go alongside the file into the request built for the
		// upload method name.
		params.put("sessionKey", Session.getInstance(OOService.this).getToKen());
		params.put("contentType", mimotype);
		RequestParams param = null;
		RequestParams requestParams = new RequestParams();
		// In-memory JPEG bytes win over the file. A FileNotFoundException leaves the request
		// without any file part.
		if (baos != null) {
			requestParams.put("file", new ByteArrayInputStream(baos.toByteArray()), filename, mimotype);
		} else if (file != null) {
			try {
				requestParams.put("file", file, mimotype, filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// If building the signed parameters fails, an empty parameter set is posted instead.
		try {
			param = AsyncHttpHelp.buildRequestParams(params, "seltavio.daboo.message.file.upload",
					requestParams);
		} catch (UnsupportedEncodingException e) {
			param = new RequestParams();
		} catch (FileNotFoundException e) {
			param = new RequestParams();
		}
		AsyncHttpHelp.post(true, ServerUrls.openApiUrl(),param,new ResponseCallback() {
			@Override
			public void OnResponseCallback(Response response) {
				try {
					// The compressed stream is closed only when the response arrives, whether the
					// upload succeeded or not.
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (Response.isSuccessful(response)) {
					JSONObject responseObject = JSONObject.parseObject(response.getResponseString());
					String fileUrl = responseObject.getString("url");
					// A successful response with an empty url is treated like a failed request.
					if (!TextUtils.isEmpty(fileUrl)) {
						try2GetFileContent.setFileName(filename);
						try2GetFileContent.setFileUrl(fileUrl);
						dabooMessage.setBody(try2GetFileContent);
						dabooMessage.setVoiceStatus(6);
						dabooMessage.setType(6);
						db.updateMessageByDbId(dbId, dabooMessage);
						// The row is saved with the URL before sending, so the chat message refers
						// to a stored file. Image messages are then queued for download through
						// reDownloadMsg.
						sendAVOSMessage(dabooMessage.getConvId(), dabooMessage.getMimeType(), dbId,
								try2GetFileContent.getSendBody());
						if ("image/*".equals(dabooMessage.getMimeType())) {
							reDownloadMsg(String.valueOf(dbId));
						}
					} else {
						// Every failure path writes type 5 and status 7 to the row.
						dabooMessage.setType(5);
						dabooMessage.setVoiceStatus(7);
						db.updateMessageByDbId(dbId, dabooMessage);
					}
				} else {
					dabooMessage.setType(5);
					dabooMessage.setVoiceStatus(7);
					db.updateMessageByDbId(dbId, dabooMessage);
				}
			}

		});
	}

}
