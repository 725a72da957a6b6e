package com.seltavio.daboo.im.ui.groupchat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.activity.InformationDetailActivity;
import com.seltavio.daboo.activity.KimsSecuritiesActivity;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.im.ImagePagerActivity;
import com.seltavio.daboo.im.component.DotView;
import com.seltavio.daboo.im.component.FaceBeanPack;
import com.seltavio.daboo.im.component.FaceShowView;
import com.seltavio.daboo.im.component.OnFaceItemClickListener;
import com.seltavio.daboo.im.component.PageViewAdapter;
import com.seltavio.daboo.im.component.SmileyParser;
import com.seltavio.daboo.im.contact.ContactChooseActivity;
import com.seltavio.daboo.im.db.DBConstants;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.BaseMessageContent;
import com.seltavio.daboo.im.entity.CardMessageContent;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.ConvType;
import com.seltavio.daboo.im.inter.QueryHistoryMessageInterface;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.inter.GetCouponInterface;
import com.seltavio.daboo.im.inter.MessageOperaInterface;
import com.seltavio.daboo.im.media.MediaPlayerUtils;
import com.seltavio.daboo.im.media.MediaRecordUtils;
import com.seltavio.daboo.im.media.VoiceThread;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.im.server.MsgAgent;
import com.seltavio.daboo.im.server.OOService;
import com.seltavio.daboo.im.utils.IMUtils;
import com.seltavio.daboo.im.utils.MessagePhotoUtils;
import com.seltavio.daboo.im.utils.clipborad.ClipboardWrapper;
import com.seltavio.daboo.im.widgets.HorRollingTextView;
import com.seltavio.daboo.im.widgets.Panel;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.ui.refresh.PullToRefreshBase;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.ui.refresh.OnRefreshListener;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.log.Logger;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;
import com.seltavio.daboo.utils.ImageOptions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for sensor, loader, click, item, panel, pull-to-refresh and
 * dialog-button events, so each of those interfaces is answered by a method further down rather
 * than by separate listener objects.
 */
@SuppressLint({ "ParserError", "NewApi" })
public class GroupchatActivity extends BaseActivity implements
		SensorEventListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
		AdapterView.OnItemClickListener, GetCouponInterface,
		MessageOperaInterface, Panel.OnPanelListener, OnRefreshListener<ListView>,
		DialogButtonCallback {
	// Intent extra keys read by initViewData: CONVID opens a conversation whose id is already
	// known, FRIENDID makes initData look up the single chat with that user instead.
	public static final String CONVID = "convId";
	public static final String FRIENDID = "friendId";
	// Request codes given to the dialog fragments built in findViews and sendCard;
	// onDialogPositiveButtonClicked switches on them to decide what the OK button does.
	private static final int REQUEST_CODE_RESEND_MESSAGE = 100;
	private static final int REQUEST_CODE_CARD_MESSAGE = 101;
	private static final int REQUEST_CODE_COUPON_MESSAGE = 102;
	private static final int REQUEST_CODE_COUPON_DOWN = 103;

	// Key of the Bundle that forwardMessage puts on the ContactChooseActivity intent; the same key
	// is read back by initConv when this screen is opened with a message to forward.
	public static final String EXTRAS_FRORWARD_MSG = "forward_msg";

	public static final String EXTRAS_FRORWARD_MSG_BODY = "forward_msg_body";

	public static final String EXTRAS_FRORWARD_MSG_MIMETYPE = "forward_msg_mimetype";

	public static final String EXTRAS_FRORWARD_MSG_ID = "forward_msg_id";

	// Key of the Bundle that carries a contact card to send on arrival; initConv reads the name,
	// user id, icon URL and remark from it and calls sendCard with sendByManual true, so the user
	// still confirms.
	public static final String EXTRAS_CARD_SEND = "send_card";

	public static final String EXTRAS_CARD_NAME = "card_name";

	public static final String EXTRAS_CARD_REMARK = "remark_name";

	public static final String EXTRAS_CARD_ICONUrl = "card_iconurl";

	public static final String EXTRAS_CARD_USERID = "card_userid";

	// Extra keys put on the AddCouponActivity intent when the gift button is pressed, holding the
	// shop id and name from MsgAgent.
	public static final String SHOP_NAME = "shop_Name";

	public static final String SHOP_ID = "shop_id";

	// Codes for OperaHandler messages; that handler only has a case for OPERA_FAIL, so the two
	// success codes reach its default branch and show nothing.
	public static final int OPERA_FAIL = 1;

	public static final int OPERA_SAVE_GROUP_TO_CONTACTS_SUCESS = 2;

	public static final int OPERA_DELETE_GROUP_TO_CONTACTS_SUCESS = 3;

	private static final int SHOW_ADD_MESSAGE = 2;
	private static final int SHOW_ADD_MESSAGE_FINISHED = 3;

	// Passed to DabooRequests.fetchUserList as the message code, so queryContactInformationHandler
	// can tell whether the fetched user was wanted for the title or for the creator icon.
	private static final int TAG_QUERY_CONTACT_NAME = 1;
	private static final int TAG_QUERY_CONTACT_ICON = 2;

	// Broadcast action sent by notifiNotifiChanged and received by ThreadNotificationReceiver;
	// CHANAGE_DIAPLAY and HIDE_DIAPLAY are the message codes of mCoupHorDisplayHandler, and
	// CHAGE_DELAY_TIME is the coupon rotation period in milliseconds.
	private static final String ACTION_NOTIFICATION_CHANGE = "thread_notification_change";
	private static final int CHANAGE_DIAPLAY = 0;
	private static final int HIDE_DIAPLAY = 1;
	private static final int CHAGE_DELAY_TIME = 6000;
	private ConvsationMemberChanageReceiver memberChageReceiver = null;
	private NewCouponMessageReceiver newCouponReceiver = null;
	private ThreadNotificationReceiver threadNotificationReceiver = null;
	private HeadSetPlugReceiver headSetPlugReceiver = null;
	// The proximity sensor and a PROXIMITY_SCREEN_OFF_WAKE_LOCK let onSensorChanged switch voice
	// playback between speaker and earpiece and turn the screen off while the phone is held to the
	// ear.
	private SensorManager _sensorManager = null;
	private Sensor mProximiny = null;
	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock localWakeLock = null;
	private static final String TAG = "GroupchatActivity";
	// Sixty seconds in milliseconds: the period at which a logged-out group chat retries
	// loadHistoryMessages.
	private static final long QUERY_HISTORY_MESSAGE_PEROID = 1000 * 60;
	private ImageView iv_groupIcon;
	private View rl_groupIcon;
	private InputMethodManager mInputMethodManager;
	private LayoutInflater layoutInflater;
	private ConvManager convManager;
	Button toggleButton;
	private Button addAdditionalBut;

	EditText bodyInput;

	private View imageButton;
	private View smileButton;
	private View cardButton;
	private View sendgift;

	private View voiceDetect;
	private TableLayout mAdditionalMenu;

	// Request codes for startActivityForResult; onActivityResult dispatches on them, and
	// MENU_ADD_IMAGE with SECONDARY_MENU_TAKE_PIC both lead to rotaionPic.
	private static final int MENU_ADD_IMAGE = 2;

	private static final int MENU_CHOOSE_LOCATION = 11;

	private static final int MENU_SEND_CARD = 12;

	private static final int MENU_CHOOSE_COUPON = 13;

	private static final int MENU_SHARE = 14;

	// States of the toggle/send button kept in mToggleButtonStatu: VOICE_EDITOR shows the
	// hold-to-talk button, TEXT_VALID_SEND means the input has text and the button sends,
	// TEXT_EMPTY means it switches to voice.
	private static final int VOICE_EDITOR = 3;

	private static final int TEXT_VALID_SEND = 1;

	private static final int TEXT_EMPTY = 2;

	int mToggleButtonStatu;

	private static final int SECONDARY_MENU_TAKE_PIC = 8;
	private static final int CHOOSE_PIC = 15;
	// Number of messages per page: the loader's window size and the count passed to
	// getShowMessageDate when paging back.
	private static final int displayPageSize = 20;

	private static final int HISTORY_MESSAGE_COUNT = 20;

	private static final int NOMAL_FACE_CHANGE = 1;

	PopupWindow mPopWindow;

	// Seconds of recording allowed; startRecord copies it into mRecordTimeLimit, which the timer
	// counts down once a second.
	private static final int RECORD_AUDIO_TIMELIMIT = 60;

	private TimerTask mRecordTask;

	private Timer mRecordTimer;

	Timer autoHideListTimer;

	// Bounds handed to MessagePhotoUtils.compressImageFromFile in rotaionPic when a rotated copy
	// of a picture must be made.
	public static final int IMAGE_MAX_WIDTH = 540;

	public static final int IMAGE_MAX_HEIGHT = 960;

	public static final int IMAGE_START_COMPRESS = 200 * 1024;

	private String picPath;

	int mRecordTimeLimit;

	private MediaRecorder mMediaRecorder;

	File mRecAudioFile;

	private TextView recordTip;

	Button voiceEditorModeBut;

	Timer mTimer; // 定时器

	LinearLayout normal_record, cancel_record, timeshor_record;

	ImageView amplitudeView;

	PopupWindow voiceDialog;

	private View rl_toggleButton;

	// Context-menu item sets built in initLogItemClickOption; onCreateContextMenu picks one by
	// direction, mime type and status, and showContextMunu acts on the chosen text.
	private String[] item2;
	private String[] item2_voice;

	private String[] item3;
	private String[] item3_voice;
	private String[] item3text;
	private String[] item4text;

	// Message codes for mRecordHandler and mEventHandler; they live in separate handlers, so they
	// do not clash with request codes of the same value.
	private static final int MSG_RECORD_TIMER_EVENT = 100;

	private static final int MSG_IS_SHORT_CLICK = 101;

	DBService db;

	ClipboardWrapper clipboardManager;

	User mySelf;

	private IMNotification notifications;

	private TitleView titleView;

	PullToRefreshListView pullToRefreshListView;

	private LinearLayout textEditorModeView;

	View loadingContainer;

	ListView listView;

	GroupAdapter mAdapter;

	Panel panel;

	ChatCouponAdapter couponAdapter;

	String remoteFrom;

	ConvType convType;

	AVIMConversation conv;

	String contactName;

	String contactIcon;

	String convId;

	private String friendId;

	private int pop_w;

	private int pop_h;

	Dialog choosePicDialog;

	View couponsDisplayView;

	HorRollingTextView couponDisplay;

	// Coupons currently on offer, replaced wholesale by refreshCoupons and trimmed by
	// refreshCouponsStatus; the rotating strip and the more button read it.
	List<CouponMessageEntity> couponMessagess;

	ListView couponsListView;

	FaceShowView faceShowView;
	private PageViewAdapter pageViewAdapter;
	private LinearLayout facePanel;
	private LinearLayout facebuttonpanel;
	private List<Button> faceButtonList;
	private List<View> faceViewsList;
	private View normalFaceView;
	private LinearLayout faceChoosePanel;
	DotView dotView;
	ArrayList<FaceBeanPack> beanPacks = null;
	// Width of the settings popup in dp; showSettingsWindow converts it with IMUtils.dip2px.
	private int popWidth = 140;
	private String card_icon_url;
	private String card_userid;
	private String card_user_name;
	private String card_user_remark;
	// The message waiting for the resend dialog's OK button; onDialogPositiveButtonClicked passes
	// it to resendMessage.
	private DabooMessage resendMessageId = null;
	private AlertDialogFragment mResendDialogFragment;
	private AlertDialogFragment mDownCouponDialogFragment;
	private AlertDialogFragment mCardDialogFragment;
	private AlertDialogFragment mCouponDialogFragment;
	// Body of a card that waits for the card dialog's OK button, set by sendCard before the dialog
	// is shown.
	private String cardMessage = null;
	private CouponMessageEntity downCoupon;
	boolean isHeadsetOn = false;
	private float f_proximiny;
	MsgAgent msgAgent;
	private ProgressDialog progressDialog = null;
	// Registered in setSessionListener and removed in onDestroy; both login and logout lead to
	// refreshViews so the title and MsgAgent follow the new session.
	private Session.OnLoginToLogOutListener loginListener = new Session.OnLoginToLogOutListener() {

		public void onSessionLogin(boolean isSucess) {
			Logger.debugTagged(TAG, "onSessionLogin isSucess = " + isSucess);
			refreshViews();
		}

		public void OnLogin() {
			onSessionLogin(true);
		}

		public void OnLogout() {
			onSessionLogin(false);
		}

		public void OnGetUser(User user) {
		}

		public void OnUpDate() {
		}
	};
	private boolean isFirstInit = false;

	// Besides switching back to the first face page, this handler is used by gotoListBottom to
	// post its delayed scroll.
	Handler mFaceChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NOMAL_FACE_CHANGE) {
				setCurrentEmotion(0);
			}
		}
	};

	// Inserts the chosen face at the cursor rather than appending, with SmileyParser turning the
	// text into image spans.
	private OnFaceItemClickListener onFaceItemClickListener = new OnFaceItemClickListener() {
		@Override
		public void onFaceItemClick(String faceText) {
			int index = bodyInput.getSelectionStart();
			bodyInput.getText().insert(index,
					SmileyParser.getInstance(GroupchatActivity.this)
							.addSmileySpans(faceText));
		}
	};

	// Any touch on the coupon list stops the auto-hide timer, so the panel stays open while the
	// user reads it; returning false leaves the list's own scrolling intact.
	View.OnTouchListener couponListTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			cancelAutoHideCouponDiaplay();
			return false;
		}
	};

	// Index of the next coupon the strip will show; it wraps to 0 when it passes the end of the
	// list.
	int couponDiaplayPosition = 0;

	// 横向滚动显示优惠券, 以及自动收起优惠券列表
	Handler mCoupHorDisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows the coupon at the current index and moves on; with three coupons the
			// ticks show 0, 1, 2, then the index of 3 is reset and 0 is shown again.
			case CHANAGE_DIAPLAY:
				// While the welcome text is showing, or there are no coupons, the tick leaves the
				// strip as it is.
				if (isShowWelcomeMessage || couponMessagess == null
						|| couponMessagess.size() == 0) {
					break;
				}
				if (couponDiaplayPosition >= couponMessagess.size()) {
					couponDiaplayPosition = 0;
				}
				couponDisplay.setShowTextString(couponMessagess.get(couponDiaplayPosition).getCouponTypeImage(),
						couponMessagess.get(couponDiaplayPosition).getName());
				couponDiaplayPosition++;
				break;
			// Sent by the auto-hide timer after five counted seconds; it closes the panel, stops
			// the timer and resets the counter for the next opening.
			case HIDE_DIAPLAY:
				closePanel();
				cancelAutoHideCouponDiaplay();
				hideCountTimes = 0;
				break;
			default:
				break;
			}
		}
	};

	private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a finger-driven scroll hides the keyboard and input menus; a fling or a
			// programmatic scroll leaves them open.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				hideInputMenuAndSoftInput();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	// 图片处理完成后发送
	Handler resultHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeDialog();
			String path = (String) msg.obj;
			prepareSendFile(path, "image/*",
					path == null ? null : new FileMessageContent(path, null, null, null));
		}
	};

	// Shared by the text input and the hold-to-talk button; the first branch serves the input,
	// everything after it drives recording from press, move and release.
	View.OnTouchListener ontouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lifting a finger on the text input closes the coupon panel and the face and extra
			// menus; returning false lets the EditText still place the cursor and open the
			// keyboard.
			if (v.getId() == R.id.embedded_text_editor) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					closePanel();
					hideInputMenu();
				}
				return false;
			}
			switch (event.getAction()) {
			// Pressing the voice button needs a login; otherwise the login screen opens and
			// recording does not start. On press the popup is reset to its normal state before
			// startRecord.
			case MotionEvent.ACTION_DOWN:
				if (!Session.getInstance(GroupchatActivity.this).isLogin()) {
					startActivity(new Intent(GroupchatActivity.this,
							LoginActicity.class));
					return true;
				}
				closePanel();
				normal_record.setVisibility(View.VISIBLE);
				cancel_record.setVisibility(View.GONE);
				timeshor_record.setVisibility(View.GONE);
				startRecord();
				break;
			// While recording and before the time limit, the popup flips to the cancel view
			// whenever the finger sits inside the centred popup area tested by isshowCancel.
			case MotionEvent.ACTION_MOVE:
				if (isStartRecord && !isTimeOut) {
					if (isshowCancel(event)) {
						normal_record.setVisibility(View.GONE);
						cancel_record.setVisibility(View.VISIBLE);
					} else {
						normal_record.setVisibility(View.VISIBLE);
						cancel_record.setVisibility(View.GONE);
					}
				}
				break;
			// On release the recording is stopped and sent only if the finger was not over the
			// popup and the clip was at least a second long; after a time-out updateRecordTime has
			// already stopped and sent it, so only the button is reset.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isStartRecord) {
					if (!isTimeOut) {
						boolean isCancel = isshowCancel(event);
						stopRecord();
						if (!isCancel && !isRecordTimeTooShort) {
							sendVoice();
						}
					}
					setIsStartRecord(false);
					voiceEditorModeBut.setText(R.string.press_voice_input);
					voiceEditorModeBut
							.setBackgroundResource(R.drawable.voice_btn_bg);
				}
				break;
			default:
				break;
			}
			// The voice button consumes every event so the press, move and release all arrive
			// here.
			return true;
		}
	};

	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the countdown ticks posted by the timer in startRecord and turns them into
			// UI updates on the main thread.
			if (msg.what == MSG_RECORD_TIMER_EVENT) {
				updateRecordTime(msg);
			}
		}
	};

	// 隐藏录音时间过短的提示
	private Runnable hideTooShortTipTask = new Runnable() {
		@Override
		public void run() {
			// Run one second after a too-short recording, so the too-short tip is visible briefly
			// before the popup closes and its normal view is restored.
			if (voiceDialog != null) {
				voiceDialog.dismiss();
			}
			timeshor_record.setVisibility(View.GONE);
			normal_record.setVisibility(View.VISIBLE);
		}
	};

	Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_IS_SHORT_CLICK comes from the adapter and hides the keyboard and menus.
			if (msg.what == MSG_IS_SHORT_CLICK) {
				hideInputMenuAndSoftInput();
			} else {
				// voice play (1), scrolling (2) and file re-download (20) from the list and player
				playbackHandler.handleMessage(msg);
			}
		}
	};
	// Built from this activity and handed every mEventHandler message other than
	// MSG_IS_SHORT_CLICK.
	private final PlaybackHandler playbackHandler = new PlaybackHandler(this);

	// msg.what 为要提示的字符串资源
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Lets network callbacks show a toast from any thread: they send an empty message
			// whose code is the string resource id.
			toast(msg.what);
		}
	};

	Handler queryHistoryMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message to this handler just triggers loadHistoryMessages.
			loadHistoryMessages();
		}
	};

	private Handler queryContactInformationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fetched user is now cached, so the title or creator icon is drawn again;
			// initCreateIcon gets false here so it does not fetch a second time.
			switch (msg.what) {
			case TAG_QUERY_CONTACT_NAME:
				setTittle();
				break;
			case TAG_QUERY_CONTACT_ICON:
				initCreateIcon(false);
				break;
			default:
				break;
			}
		}
	};

	private Handler OperaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPERA_FAIL:
				// Add and delete group requests report failure through this handler with a toast.
				toast(R.string.fail);
				break;
			default:
				break;
			}
		}
	};

	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press on the message list closes the coupon panel, keyboard and menus; returning
			// false keeps list scrolling and clicks working.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				closePanel();
				hideInputMenuAndSoftInput();
			}
			return false;
		}
	};

	// Stops the auto-hide timer of the coupon panel; safe to call when none is running because the
	// field is null then.
	final void cancelAutoHideCouponDiaplay() {
		if (autoHideListTimer != null) {
			autoHideListTimer.cancel();
			autoHideListTimer = null;
		}
	}

	// Stops the recording countdown; called by sendVoice before the file is sent.
	final void cancelVoice() {
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
		if (mRecordTimer != null) {
			mRecordTimer.cancel();
			mRecordTimer = null;
		}
	}

	// Hides the keyboard and face panel first so that only one input area is open, then flips the
	// extra menu between shown and gone.
	private void changeAdditionalMenu() {
		mInputMethodManager.hideSoftInputFromWindow(bodyInput.getWindowToken(),
				0);
		if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
			showFacePanel(false);
		}
		if (!mAdditionalMenu.isShown()) {
			mAdditionalMenu.setVisibility(View.VISIBLE);
		} else {
			mAdditionalMenu.setVisibility(View.GONE);
		}
	}

	// Whether the group already has a local saved row decides the request: none means add it to
	// the user's groups, one means delete it. The result is reported through OperaHandler.
	private void changeSaveGroup() {
		boolean isCreate = db.QueryGroupByGroupId(convId) == null;
		if (isCreate) {
			DabooRequests.addUserGroup(convId, OperaHandler);
		} else {
			DabooRequests.deleteUserGroup(convId, OperaHandler);
		}
	}

	// Closes the progress dialog shown by showProgress and forgets it, so a second call does
	// nothing.
	final void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// Closes the coupon panel with animation, and only when it is open.
	final void closePanel() {
		if (panel != null && panel.isOpen()) {
			panel.setOpen(false, true);
		}
	}

	// Builds the recording popup once and keeps it; pop_w and pop_h are set equal in onCreate, so
	// the popup is square. It is neither focusable nor outside-touchable, so the finger's events
	// keep going to the voice button.
	private void createVoiceRangeDialog() {
		if (voiceDialog == null) {
			voiceDetect = getLayoutInflater().inflate(
					R.layout.compose_vocie_amplitude_view, null);
			voiceDialog = new PopupWindow(voiceDetect, pop_w, pop_h);
			voiceDialog.setOutsideTouchable(false);
			voiceDialog.setFocusable(false);
			amplitudeView = (ImageView) voiceDetect
					.findViewById(R.id.voice_amplitude);
			normal_record = (LinearLayout) voiceDetect
					.findViewById(R.id.normal_record);
			cancel_record = (LinearLayout) voiceDetect
					.findViewById(R.id.cancel_record);
			timeshor_record = (LinearLayout) voiceDetect
					.findViewById(R.id.timeshort_record);
			recordTip = (TextView) voiceDetect.findViewById(R.id.recordtip);
		}

	}

	// Removes the conversation's thread, its messages and the saved group from the local database
	// before closing the screen.
	private void deleteAndFinish() {
		db.deleteThreadAndReadMessage(conv.getConversationId());
		db.deleteGroupToContacts(conv.getConversationId());
		finish();
	}

	// Detaches each face drawable from its view callback and drops each pack's grid list, so the
	// drawables no longer refer to views of this activity.
	private void destoryBeanPacks(ArrayList<FaceBeanPack> packs) {
		if (packs != null) {
			for (int i = 0; i < packs.size(); i++) {
				for (int j = 0; j < packs.get(i).gridList.size(); j++) {
					packs.get(i).gridList.get(j).drawable.setCallback(null);
				}
				packs.get(i).gridList = null;
			}
		}
	}

	// Called from onDestroy to release the face panel: the bean packs, the page and button lists
	// and all child views of the three face containers.
	private void destoryResource() {
		_sensorManager = null;
		destoryBeanPacks(beanPacks);
		if (faceViewsList != null) {
			faceViewsList.clear();
		}
		if (faceButtonList != null) {
			faceButtonList.clear();
		}
		faceChoosePanel.removeAllViews();
		facePanel.removeAllViews();
		facebuttonpanel.removeAllViews();
	}

	// Hides the settings popup if it was ever built.
	final void dismissPop() {
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
	}

	// Called after the user confirms unshelving a coupon; does nothing while recording, stops the
	// auto-hide timer, and sends the user to login if there is no session or user id.
	private void downCoupon(CouponMessageEntity coupon) {
		if (isStartRecord) {
			return;
		}
		cancelAutoHideCouponDiaplay();
		if (coupon == null) {
			return;
		}
		// isGetingCoupon is shared with getCoupon, so only one coupon request of either kind runs
		// at a time.
		if (isGetingCoupon) {
			Logger.debugTagged(TAG, "isGetingCoupon return");
			return;
		}
		String currentUserId = Session.getInstance(null).getUserId();
		if (!Session.getInstance(GroupchatActivity.this).isLogin()
				|| TextUtils.isEmpty(currentUserId)) {
			startActivity(new Intent(GroupchatActivity.this,
					LoginActicity.class));
			return;
		}
		// The flag is set before the request and cleared in both the success and failure paths, so
		// a failed request does not block later ones.
		isGetingCoupon = true;
		String token = coupon.getId();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request sends the coupon id as ID and the shop id from MsgAgent as BID, authorised
		// with the session token.
		nameValuePairs.add(new BasicNameValuePair("ID", token));
		nameValuePairs.add(new BasicNameValuePair("BID", msgAgent.getbId()));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizUnshelveUrl,
				nameValuePairs, new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet r) {
						// a reply body means the request got through, as loopj's onSuccess(String) did
						if (r.getResponseJSON() != null) {
							onSuccess(r.getResponseJSON());
						} else {
							onFailure(null, r.getErrorMsg());
						}
					}

					public void onFailure(Throwable error, String content) {
						isGetingCoupon = false;
						toastHandler.sendEmptyMessage(R.string.error_network);
					}

					public void onSuccess(String response) {
						isGetingCoupon = false;
						Logger.debugTagged(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status");
							int error = jsonObject.optInt("error");
							// Only status 1 together with error 0 counts as success; then the
							// coupon list is fetched again so the unshelved coupon disappears.
							if (status == 1 && error == 0) {
								toastHandler
										.sendEmptyMessage(R.string.down_coupon_sucess);
								refreshCoupons();
							} else {
								int msg = jsonObject.optInt("message");
								toastHandler.sendEmptyMessage(R.string.coupon_down_failure);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, Session.getInstance(null).getToKen());
	}

	private void exitGroup() {
		// Exit uses "1","1" where joining uses "1","0". Once the server has it, the conversation
		// is quit, then the local thread is deleted and the screen closes.
		DabooRequests.setGroupProperty(mySelf.getUserID(), conv
				.getConversationId(), "1", "1", new ExitGroupCallback(this));
	}

	// Looks up and wires every view once, and builds the dialog fragments so later code can just
	// show them. It must run before initViewData, whose code uses these views.
	private void findViews() {
		loadingContainer = (ViewGroup) findViewById(R.id.progressContainer);
		initTittle();

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setLastUpdatedLabel(null);

		listView = pullToRefreshListView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_INSET);

		// Stacking from the bottom with always-scroll transcript mode keeps the newest message in
		// view as rows arrive.
		listView.setStackFromBottom(true);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Pulling for older messages stays off until initConv has a conversation and turns it on.
		pullToRefreshListView.setPullRefreshEnabled(false);

		bodyInput = (EditText) findViewById(R.id.embedded_text_editor);
		addAdditionalBut = (Button) findViewById(R.id.add_additional_but);
		toggleButton = (Button) findViewById(R.id.toggle_or_send_but);
		rl_toggleButton = findViewById(R.id.rl_toggle_or_send_but);

		textEditorModeView = (LinearLayout) findViewById(R.id.button_with_counter);
		mAdditionalMenu = (TableLayout) findViewById(R.id.additional_menu);
		setMenuItemClickListener();
		mResendDialogFragment = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_RESEND_MESSAGE).setCancelable(true)
				.setMessageResId(R.string.resend_message_tip).setTitleResId(R.string.resend_message)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok).setNegativeButtonResId(R.string.cancel).create();
		mDownCouponDialogFragment = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_COUPON_DOWN).setCancelable(true)
				.setMessageResId(R.string.downcoupon_message)
				.setTitleResId(R.string.downcoupon_tittle).setCancelable(false)
				.setCanceledOnTouchOutside(false).setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.cancel).create();

		mCouponDialogFragment = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_COUPON_MESSAGE).setCancelable(true)
				.setIconResId(R.drawable.icon_shoucang_wxz).setTitleResId(R.string.get_coupon_tittle)
				.setMessageResId(R.string.get_coupon_tittle_message).setCanceledOnTouchOutside(true)
				.setPositiveButtonResId(R.string.get_coupon_message_mime)
				.setNegativeButtonResId(R.string.coupon_i_have_know).create();
		addAdditionalBut.setOnClickListener(this);
		rl_toggleButton.setOnClickListener(this);
		bodyInput.setOnTouchListener(ontouchListener);
		bodyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Switches the button between voice and send only from the TEXT_EMPTY and
			// TEXT_VALID_SEND states, so typing or clearing text while in VOICE_EDITOR leaves the
			// voice mode alone.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					if (mToggleButtonStatu == TEXT_VALID_SEND) {
						mToggleButtonStatu = TEXT_EMPTY;
						toggleButton.setText(R.string.chat_voice);
						toggleButton
								.setBackgroundResource(R.drawable.icon_voice_black);
					}
				} else {
					if (mToggleButtonStatu == TEXT_EMPTY) {
						mToggleButtonStatu = TEXT_VALID_SEND;
						toggleButton.setText(R.string.send);
						toggleButton
								.setBackgroundResource(R.drawable.icon_send_black);
					}
				}
			}
		});

		voiceEditorModeBut = (Button) findViewById(R.id.voice_send_button);
		voiceEditorModeBut.setOnTouchListener(ontouchListener);
		smileButton = (View) findViewById(R.id.face_button);
		smileButton.setOnClickListener(this);
		cardButton = (View) findViewById(R.id.card_button);
		cardButton.setOnClickListener(this);
		initFaceView();
		createVoiceRangeDialog();

		couponsListView = (ListView) findViewById(R.id.my_listview);
		panel = (Panel) findViewById(R.id.topPanel);
		iv_groupIcon = (ImageView) findViewById(R.id.iv_groupIcon);

		rl_groupIcon = findViewById(R.id.rl_groupIcon);
		rl_groupIcon.setOnClickListener(this);

		couponsDisplayView = findViewById(R.id.rl_coupon_display);
		couponDisplay = (HorRollingTextView) findViewById(R.id.display_item);
		// Tapping the rolling strip opens the coupon list panel when the list is hidden, and
		// pauses the rolling text in any case.
		couponDisplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (couponsListView != null
						&& couponsListView.getVisibility() == View.GONE) {
					panel.setOpen(true, true);
				}
				couponDisplay.pause();

			}
		});
		couponsMoreImage = (ImageView) findViewById(R.id.more_image);
		couponsMoreImageDivider = findViewById(R.id.coupon_divide);
		findViewById(R.id.ll_more_image).setOnClickListener(this);
		sendgift = findViewById(R.id.sendgift);

	}

	// Formats a time as month-day hour:minute, for example 1 March at 14:05 becomes 03-01 14:05; a
	// zero time gives an empty string.
	private String formatDateTime(long timeInMillis) {
		if (0 == timeInMillis) {
			return "";
		}
		return mDateFormat.format(new Date(timeInMillis));
	}

	// Opens ContactChooseActivity with the message body, mime type and row id; an incoming image
	// with small picture status 4 is refused with a toast instead.
	final void forwardMessage(DabooMessage message) {
		if (message.getMimeType().equals("image/*")) {
			if (!message.isOutgoing()) {
				if (message.getSmallPicStatus() == 4) {
					toast(R.string.unuseness_pic_forward);
					return;
				}
			}
		}
		Intent intent = new Intent(this, ContactChooseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRAS_FRORWARD_MSG_BODY, message.getBody().getBody());
		bundle.putString(EXTRAS_FRORWARD_MSG_MIMETYPE, message.getMimeType());
		bundle.putInt(EXTRAS_FRORWARD_MSG_ID, message.getId());
		// For file messages the body is rebuilt with a local path: outgoing ones keep their own
		// path, incoming ones point at the path that pathForNewCamera gives for the file name.
		if (!DabooMessage.isNormalMessage(message.getMimeType())) {
			FileMessageContent fileContent = DabooMessage.getFileMessageContent(
					message.getMimeType(), message.getBody().getBody());
			String patch = fileContent.getPatch();
			String fileName = fileContent.getFileName();
			patch = !message.isOutgoing() ? MessagePhotoUtils
					.pathForNewCamera(this, fileName, message.getMimeType())
					: patch;
			fileContent.setPatch(patch);
			bundle.putString(EXTRAS_FRORWARD_MSG_BODY, fileContent.getBody());
		}
		intent.putExtra("no_contacts_hints", true);
		intent.putExtra(EXTRAS_FRORWARD_MSG, bundle);
		startActivity(intent);
	}

	// Searches only the rows currently laid out on screen, matching the row tag's id; a message
	// scrolled out of view gives null.
	final GroupAdapter.MessageListItemViews getMessageListItemViews(int msgId) {
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View itemView = listView.getChildAt(i);
			if (itemView != null) {
				GroupAdapter.MessageListItemViews views = (GroupAdapter.MessageListItemViews) itemView
						.getTag();
				if (views != null) {
					if (views.id == msgId) {
						return views;
					}
				}
			}
		}
		return null;
	}

	// Opens the chat for a conversation; NEW_TASK lets a non-activity context start it. A null
	// conversation does nothing.
	public static void goChatActivity(Context context, AVIMConversation avConv) {
		if (avConv != null) {
			Intent intent = new Intent(context, GroupchatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(CONVID, avConv.getConversationId());
			context.startActivity(intent);
		}
	}

	// Same as above but by conversation id; an empty or null id does nothing.
	public static void goChatActivity(Context context, String conv) {
		if (!TextUtils.isEmpty(conv)) {
			Intent intent = new Intent(context, GroupchatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(CONVID, conv);
			context.startActivity(intent);
		}

	}

	// Opens the chat by friend id, so initData finds or creates the single conversation with that
	// user.
	public static void goChatFriend(Context context, String userId) {

		Intent intent = new Intent(context, GroupchatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(FRIENDID, userId);
		context.startActivity(intent);
	}

	// Also carries an extra Bundle under the given key, for example the card or forward bundles
	// that initConv reads.
	public static void goChatFriend(Context context, String userId,
			String bundleKey, Bundle bundle) {

		Intent intent = new Intent(context, GroupchatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(FRIENDID, userId);
		intent.putExtra(bundleKey, bundle);
		context.startActivity(intent);
	}

	final void goToPick(Context context, String mimeType, int requestCode) {
		Intent intent = null;
		// For images the system picker is pointed at external media images; the chosen item comes
		// back in onActivityResult as MENU_ADD_IMAGE when that code is passed.
		if ("image/*".equals(mimeType)) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType(mimeType);
			IMUtils.getAvailableGallery(context);
		}
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException exception) {
			toast(R.string.not_found);
		}
	}

	final void goToTakePicture() {

		// The target path is kept in picPath because the camera may return no data;
		// onActivityResult then falls back to this path.
		picPath = MessagePhotoUtils.pathForTempFile(this,
				MessagePhotoUtils.generateFileName("image/*"),
				"image/*");

		Logger.debugTagged(TAG, "goToTakePicture()---picPath=" + picPath);
		Intent camIntent = MessagePhotoUtils
				.getTakePhotoIntent(picPath);
		startActivityForResult(camIntent, SECONDARY_MENU_TAKE_PIC);
	}

	private void gotoListBottom() {
		// Forces scrolling to the end and selects the last row after 200 ms, giving the adapter
		// time to take the new cursor.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mFaceChangeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(mAdapter.getCount() - 1);
			}
		}, 200);

	}

	// Closes the face panel and the extra menu if either is visible, leaving the keyboard alone.
	final void hideInputMenu() {
		if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
			showFacePanel(false);
		}
		if (mAdditionalMenu != null && mAdditionalMenu.getVisibility() == View.VISIBLE) {
			mAdditionalMenu.setVisibility(View.GONE);
		}
	}

	final void hideInputMenuAndSoftInput() {
		if (bodyInput != null)
			hideKeyboard(bodyInput);
		hideInputMenu();
	}

	private void hideKeyboard(EditText editText) {
		// Uses the application-wide input service and hides the keyboard for the given field's
		// window.
		InputMethodManager imm = (InputMethodManager) GlobalContext
				.getInstance().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	// Opens the coupon panel and starts a one-second timer, but only if the panel was closed; when
	// it was already open nothing is scheduled.
	final void initAutoHideCouponDiaplay() {
		if (!panel.isOpen()) {
			panel.setOpen(true, true);
		} else {
			return;
		}
		hideCountTimes = 0;
		autoHideListTimer = new Timer();
		// Each tick adds 1000 to hideCountTimes; after five ticks it reaches 5000 and HIDE_DIAPLAY
		// closes the panel. While hasToastMode is true the ticks are skipped and the count waits.
		autoHideListTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (hasToastMode) {
					return;
				}
				hideCountTimes += 1000;
				if (hideCountTimes >= 5000) {
					mCoupHorDisplayHandler.sendEmptyMessage(HIDE_DIAPLAY);
				}
			}
		}, 1000, 1000);
	}

	// Sets up the screen once a conversation is found: type, MsgAgent, membership, adapter,
	// loader, title buttons, draft and coupons, then acts on card or forward extras.
	final void initConv(boolean showErrors) {
		convType = ConvManager.typeOfConv(conv);
		if (convType == null) {
			toastHandler.sendEmptyMessage(R.string.search_converstion_type_fail);
			finish();
		}
		msgAgent = new MsgAgent(conv);
		Session sessionManager = Session.getInstance(null);
		mySelf = sessionManager.getUser();
		// For a group the conversation id is also the remote party. History is queried at once,
		// and when logged in membership decides: a member may send, a blacklisted user gets a
		// toast and the thread is deleted and closed, anyone else joins through setGroupProperty.
		if (convType == ConvType.Group) { // 群组会话

			remoteFrom = convId;
			initLoadHistoryMessage(true);
			if (isShowWelcomeMessage) {
				showWelcomeMessage();
			}
			if (!sessionManager.isLogin() || mySelf == null
					|| TextUtils.isEmpty(mySelf.getUserID())) {
				loadingContainer.setVisibility(View.GONE);
			} else {
				if ((msgAgent.getMembers().contains(sessionManager.getUserId()))) {
					isInGroup = true;
					loadingContainer.setVisibility(View.GONE);

				} else if (msgAgent.isBlack(sessionManager.getUserId())) {
					Logger.debugTagged(TAG, "is in black");
					isInGroup = false;
					toastHandler.sendEmptyMessage(R.string.is_in_black);
					/*
					 * 删除此会话
					 */
					deleteAndFinish();
				} else {
					// the server records the membership, then the conversation itself is joined
					DabooRequests.setGroupProperty(mySelf.getUserID(), conv
							.getConversationId(), "1", "0",
							new JoinGroupCallback(this));
				}
			}
			// Fetches fresh conversation info from the server so member lists and names in
			// MsgAgent are current.
			reQueryConv();
		} else {
			// A single chat uses the friend id from the intent, or else the other member of the
			// conversation; with neither the screen closes.
			if (friendId != null) {
				remoteFrom = friendId;
			} else {
				remoteFrom = ConvManager.otherIdOfConv(conv);
				if (TextUtils.isEmpty(remoteFrom)) {
					if (showErrors) {
						toastHandler.sendEmptyMessage(R.string.not_in_conv);
					}
					finish();
				}
			}
			// A logged-in user who is not a member of the single conversation cannot use it, so
			// the screen closes.
			if (sessionManager.isLogin() && mySelf != null
					&& !TextUtils.isEmpty(mySelf.getUserID())
					&& !msgAgent.getMembers()
							.contains(sessionManager.getUserId())) {
				if (showErrors) {
					toastHandler.sendEmptyMessage(R.string.not_in_conv);
				}
				finish();
			}

			loadingContainer.setVisibility(View.GONE);
		}
		// Clears shown notifications and marks this party as being viewed, so new messages from it
		// are not notified.
		if (notifications != null) {
			notifications.cancelMessages();
			notifications.setViewingMessageFrom(remoteFrom);
		}
		// The adapter must exist before it is wired to the list and before loadMessageContent
		// starts the loader that fills it.
		bindAdapterToListView(convType);

		listView.setDivider(null);
		mAdapter.setInterface(this);
		mAdapter.addContextMenuListener(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(mOnScrollListener);
		listView.setOnTouchListener(mOnTouchListener);
		loadMessageContent();

		initRightButtons();
		refreshViews();
		updateDraft();
		initCoupons();

		// A card extra is sent through the confirmation dialog; otherwise a forward extra sends
		// its message once, looked up by row id.
		if (getIntent().getBundleExtra(EXTRAS_CARD_SEND) != null) {
			Bundle auth_bundle = getIntent().getBundleExtra(EXTRAS_CARD_SEND);
			String user_name = auth_bundle.getString(EXTRAS_CARD_NAME);
			String user_id = auth_bundle.getString(EXTRAS_CARD_USERID);
			String icon_url = auth_bundle.getString(EXTRAS_CARD_ICONUrl);
			String remark = auth_bundle.getString(EXTRAS_CARD_REMARK);
			sendCard(icon_url, user_id, user_name, remark, true);
		} else if (getIntent().getBundleExtra(EXTRAS_FRORWARD_MSG) != null) {
			Bundle bundle = getIntent().getBundleExtra(EXTRAS_FRORWARD_MSG);
			String mimetype = bundle.getString(EXTRAS_FRORWARD_MSG_MIMETYPE);
			String body = bundle.getString(EXTRAS_FRORWARD_MSG_BODY);
			int id = bundle.getInt(EXTRAS_FRORWARD_MSG_ID);
			DabooMessage message = db.getMessageByDbId(String.valueOf(id));
			// Text-type messages are sent again as new messages. A file forwarded from an outgoing
			// message whose voice status is not 6 is uploaded again from its local path; any other
			// file reuses its body.
			if (DabooMessage.isNormalMessage(mimetype)) {
				sendIMMessage(mimetype, body, -1);
			} else {
				if (message.isOutgoing()
						&& message.getVoiceStatus() != 6) {
					FileMessageContent fileContent = new FileMessageContent(
							body);
					prepareSendFile(fileContent.getPatch(), mimetype,
							fileContent);
				} else {
					sendIMMessage(mimetype, body, -1, message);
				}
			}
		}
		pullToRefreshListView.setPullRefreshEnabled(true);
	}

	// Only group chats show the coupon panel and strip, and push the message list down by the
	// strip's height; single chats hide both and give the list a zero top margin.
	private void initCoupons() {
		if (msgAgent != null) {
			if (convType == ConvType.Group) {
				panel.setOnPanelListener(this);
				couponAdapter = new ChatCouponAdapter(GroupchatActivity.this,
						new ArrayList<CouponMessageEntity>(), this,
						msgAgent.isManager());
				couponsListView.setAdapter(couponAdapter);
				couponsListView.setOnTouchListener(couponListTouch);
				initCreateIcon(true);
				refreshCoupons();
				initHorCouponDisplay();
				panel.setVisibility(View.VISIBLE);
				couponsDisplayView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullToRefreshListView
						.getLayoutParams();
				layoutParams.setMargins(0, getResources().getDimensionPixelSize(
						R.dimen.hor_coupons_display), 0, 0);
				pullToRefreshListView.setLayoutParams(layoutParams);
			} else {
				panel.setVisibility(View.GONE);
				couponsDisplayView.setVisibility(View.GONE);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullToRefreshListView
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				pullToRefreshListView.setLayoutParams(layoutParams);
			}
		}
	}

	// Shows the group creator's avatar from the contact cache, or a default image; when asked, it
	// fetches the creator once and queryContactInformationHandler calls back with false.
	final void initCreateIcon(boolean getInfomation) {
		if (msgAgent != null) {
			String createId = msgAgent.getCreaterId();
			ContactEntity contact = CacheService.findContact(createId);
			if (contact != null && !TextUtils.isEmpty(contact.getIconUrl())) {
				ImageOptions.getImageLoader().displayImage(contact.getIconUrl(),
						iv_groupIcon);
			} else {
				Resources resources = getResources();
				Drawable drawable = resources
						.getDrawable(R.drawable.touxiang108);
				iv_groupIcon.setImageDrawable(drawable);
				if (getInfomation) {
					new DabooRequests();
					DabooRequests.fetchUserList(createId,
							queryContactInformationHandler, TAG_QUERY_CONTACT_ICON);
				}
			}
		}
	}

	// With no conversation id the friend id decides, and with neither the screen closes. Either
	// lookup runs through a callback object that gets showErrors.
	final void initData(final boolean showErrors) {
		// 初始化会话参数
		if (TextUtils.isEmpty(convId)) {
			if (TextUtils.isEmpty(friendId)) {
				finish();
			} else {
				convManager.findConvWithFriend(friendId,
						new FindConvCallback(this, showErrors));

			}
		} else {
			convManager.findConvByConvId(convId,
					new FindConvByIdCallback(this, showErrors));
		}
	}

	// Each face category gets a button that opens the face panel on its page; it starts hidden,
	// and its index in faceButtonList must match its page in faceViewsList.
	private Button addFaceBtn(final String facecolumn, final int count,
			LinearLayout.LayoutParams params) {
		Button faceButton = (Button) layoutInflater.inflate(
				R.layout.emotion_btn_layout, null);
		faceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFacePanel(true);
				setCurrentEmotion(count);
			}
		});
		faceButton.setText(facecolumn);
		faceButton.setVisibility(View.GONE);
		faceButtonList.add(faceButton);
		facebuttonpanel.addView(faceButton, params);
		return faceButton;
	}

	// The adapter starts with no cursor; onLoadFinished gives it one. The identity from MsgAgent,
	// for the current user and device MAC, is passed for the adapter's display.
	private void bindAdapterToListView(ConvType convType) {
		if (msgAgent != null) {
			Session someSession = Session.getInstance(null);
			int identity = msgAgent.getMyIdentity(GlobalContext.getInstance(),
					someSession.getUserId(), IMUtils.getMac());
			mAdapter = new GroupAdapter(GroupchatActivity.this, null,
					mEventHandler, convType, convId, identity);
		}
	}

	// Loads face packs at size 21 and pages them through PageViewAdapter; the dot view gets one
	// dot per pack.
	private void initFaceView() {
		facePanel = (LinearLayout) findViewById(R.id.facepanel);
		faceChoosePanel = (LinearLayout) findViewById(R.id.face_choose_panel);
		facebuttonpanel = (LinearLayout) findViewById(R.id.ll_face_button);
		normalFaceView = findViewById(R.id.normal_face_panel);
		faceShowView = (FaceShowView) findViewById(R.id.face_scroll_layout);
		beanPacks = SmileyParser.getFaceBenaPacks(
				SmileyParser.getInstance(this).beanList, 21.0F);
		pageViewAdapter = new PageViewAdapter(this, beanPacks,
				onFaceItemClickListener);
		faceShowView.setAdapter(pageViewAdapter);
		faceShowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// While swiping, page indexes 1 to 3 count as the normal face page 0, and other
				// indexes are mapped by subtracting the adapter's packSize and adding 1; the dot
				// for the index is lit either way.
				case MotionEvent.ACTION_MOVE: {
					int index = faceShowView.getCurrentIndex();
					if (index >= 1 && index <= 3) {
						setCurrentEmotion(0);
					} else {
						setCurrentEmotion(index - pageViewAdapter.packSize + 1);
					}
					dotView.setCurrentLightDot(index);
					break;
				}
				}
				return false;
			}
		});
		dotView = (DotView) findViewById(R.id.dotview);
		dotView.initView(beanPacks.size());
		dotView.setCurrentLightDot(0);
		faceViewsList = new ArrayList<View>();
		faceViewsList.add(normalFaceView);

		faceButtonList = new ArrayList<Button>();
		LinearLayout.LayoutParams paramsToRight = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		String stringTitle = getResources()
				.getString(R.string.common_emoticon);
		addFaceBtn(stringTitle, 0, paramsToRight);

		setCurrentEmotion(0);
	}

	// Starts the coupon rotation at once and then every six seconds; the null check keeps onResume
	// from starting a second timer, and onPause cancels it and sets it back to null.
	private void initHorCouponDisplay() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = CHANAGE_DIAPLAY;
					mCoupHorDisplayHandler.sendMessage(msg);
				}
			}, 0, CHAGE_DELAY_TIME);
		}
	}

	// Only group chats query history. While logged out a timer queries every minute, starting now;
	// once logged in, loadHistoryMessages cancels that timer, and queryNow decides whether to
	// query right away.
	private void initLoadHistoryMessage(boolean queryNow) {
		if (convType == ConvType.Group) {
			Session session = Session.getInstance(null);
			if (!session.isLogin()) {
				if (queryHistoryMessageTimer == null) {
					queryHistoryMessageTimer = new Timer();
					queryHistoryMessageTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							loadHistoryMessages();
						}
					}, 0, QUERY_HISTORY_MESSAGE_PEROID);
					Log.i("jsmith", "init historymessage");
				}
				return;
			}
			if (queryNow) {
				loadHistoryMessages();
			}
		}
	}

	// Builds the menu item texts once; showContextMunu matches the chosen text against the same
	// strings, so the two must come from the same resources.
	private void initLogItemClickOption() {
		item4text = new String[] {
				getString(R.string.forward_message_text),
				getString(R.string.resend_message),
				getString(R.string.copy_message_text),
				getString(R.string.delete_message_text) };
		item3 = new String[] { getString(R.string.forward_message_text),
				getString(R.string.resend_message),
				getString(R.string.delete_message_text) };

		item3text = new String[] { getString(R.string.forward_message_text),
				getString(R.string.copy_message_text),
				getString(R.string.delete_message_text) };

		item2 = new String[] { getString(R.string.forward_message_text),
				getString(R.string.delete_message_text) };

		item3_voice = new String[] { getString(R.string.resend_message),
				getString(R.string.delete_message_text) };

		item2_voice = new String[] { getString(R.string.delete_message_text) };
	}

	// Rebuilds the title buttons: single chats get a settings icon; logged-in group users get more
	// and do-not-disturb buttons, plus the gift button for managers allowed to send gifts;
	// logged-out group users get a shop button.
	final void initRightButtons() {
		if (msgAgent != null) {
			sendgift.setVisibility(View.GONE);
			if (convType == ConvType.Single) {
				ImageView view = new ImageView(this);
				view.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_set));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SingleChatSettings.startSingleChatSettings(
								GroupchatActivity.this, remoteFrom, contactName, contactIcon);
					}
				});
				titleView.setCustomView(view);

			} else if (convType == ConvType.Group) {
				Session session = Session.getInstance(null);
				if (session.isLogin()) {
					isNodistrub = db.queryNotification(remoteFrom, convType);
					final ImageView noDistrub = new ImageView(this);
					noDistrub.setId(R.id.btn_group_chat_no_distrub);
					if (isNodistrub) {
						noDistrub.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_bell));
					} else {
						noDistrub.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_shut_down));
					}
					noDistrub.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the local flag and stores 1 when it is now on and 2 when it is
							// off, then swaps the icon to match.
							isNodistrub = !isNodistrub;
							updateNotificationData(isNodistrub ? 1 : 2,
									remoteFrom);
							noDistrub.setImageDrawable(getResources()
									.getDrawable(
											isNodistrub ? R.drawable.icon_bell
													: R.drawable.icon_shut_down));
						}
					});

					ImageView more = new ImageView(this);
					more.setId(R.id.btn_group_chat_settings);
					noDistrub.setPadding(0, 0, getResources()
							.getDimensionPixelSize(R.dimen.spacing_12), 0);
					more.setImageResource(R.drawable.icon_more_chat);
					more.setOnClickListener(this);
					titleView.setCustomView(more);
					titleView.addCustomView(noDistrub);
					if (msgAgent.isManager() && msgAgent.canSendGift()) {
						sendgift.setVisibility(View.VISIBLE);
						sendgift.setOnClickListener(this);
					}
				} else {

					ImageView imageView = new ImageView(this);
					imageView.setId(R.id.ll_goin);
					imageView.setImageResource(R.drawable.icon_shopin);
					imageView.setOnClickListener(this);
					titleView.setCustomView(imageView);
				}
			}
		}
	}

	// The back icon closes the screen only when not recording and when onBack found no face panel
	// or extra menu to close first.
	private void initTittle() {
		titleView = getTitleView();
		titleView.setUp(true);
		titleView.setTitle(getResources().getString(R.string.is_loading));
		titleView.setCustomView(null);
		titleView.setOnIconClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStartRecord && GroupchatActivity.this.onBack()) {
					sendUpdateShopMsg();
				}
			}
		});
	}

	// Reads the two intent extras and starts the conversation lookup; onNewIntent calls it again
	// after replacing the intent.
	private void initViewData() {
		convManager = ConvManager.getInstance();
		convId = getIntent().getStringExtra(CONVID);
		friendId = getIntent().getStringExtra(FRIENDID);
		initData(true);
	}

	/**
	 * 触摸点是否落在屏幕中间的录音提示框内
	 */
	final boolean isshowCancel(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// 获得屏幕宽度
		int screen_width = getWindowManager().getDefaultDisplay().getWidth();
		// 可见区域
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int bottomHeight = frame.bottom;
		int statusBarHeight = frame.top;

		// The popup is centred; with a 1080-pixel screen and pop_w 300 the x range is 390 to 690.
		// With frame top 50, bottom 1920 and pop_h 300, height_start is 38 + (1920 - 50 - 300) / 2
		// = 823 and height_end 1123.
		int width_start = (screen_width - pop_w) / 2;
		int width_end = (screen_width + pop_w) / 2;
		int height_start = 38 + (bottomHeight - statusBarHeight - pop_h)
				/ 2;
		int height_end = height_start + pop_h;

		// Touch coordinates are relative to the voice button, so its screen position is added to
		// compare them with the screen-based popup bounds.
		int[] location = new int[2];
		voiceEditorModeBut.getLocationOnScreen(location);
		x += location[0];
		y += location[1];
		return width_start < x && x < width_end && height_start < y
				&& y < height_end;
	}

	// Queries up to 20 messages from the server after the newest stored server date, or with -1
	// when none is stored. Only with a login does it also stop the retry timer.
	final void loadHistoryMessages() {
		Log.i("jsmith", "load historymessage");
		if (TextUtils.isEmpty(convId) || conv == null) {
			return;
		}
		DabooMessage lastMessage = db.getNearlyAvosMessage(convId);
		Session session = Session.getInstance(null);
		if (session.isLogin()) {
			long maxDate = -1;
			maxDate = lastMessage != null ? lastMessage.getAvosMsgDate() : -1;
			convManager.queryHistoryMessage(maxDate, conv, HISTORY_MESSAGE_COUNT);
			if (queryHistoryMessageTimer != null) {
				queryHistoryMessageTimer.cancel();
				queryHistoryMessageTimer = null;
			}

		} else {

			long maxDate = -1;
			maxDate = lastMessage != null ? lastMessage.getAvosMsgDate()
					: -1;
			convManager.queryHistoryMessage(maxDate, conv, HISTORY_MESSAGE_COUNT);
		}
	}

	/**
	 * 加载聊天内容
	 */
	private void loadMessageContent() {
		// Finds the date that bounds the newest page of 20 messages, restarts the loader with it,
		// and marks the conversation's messages as read.
		displayOldestMsgDate = db.getShowMessageDate(convId, "",
				String.valueOf(displayPageSize));
		getSupportLoaderManager().restartLoader(0, null, this);
		if (!TextUtils.isEmpty(convId)) {
			db.updateMessageIsReadByConvId(convId);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A delete-friend broadcast about this chat's party closes a single chat; group chats
			// ignore it.
			if (action.equals("daboo.deletefriend.receiver")) {
				String uuid = intent.getStringExtra("from");
				if (uuid != null && uuid.equals(remoteFrom)
						&& convType == ConvType.Single) {
					finish();
				}
			}
		}
	};

	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");

	// Milliseconds counted by the auto-hide timer since the coupon panel opened.
	int hideCountTimes = 0;

	boolean isNodistrub = false;

	// Lower date bound of the loaded window; onCreateLoader passes it, onLoadFinished sets it from
	// the oldest row, and paging back moves it earlier.
	String displayOldestMsgDate = "";

	long t_up = 0;
	boolean isStartRecord = false;
	boolean hasToastMode = false;
	// Set when an older page is loaded so onLoadFinished keeps the user's place instead of jumping
	// to the bottom; savePositionCount holds the row count before loading.
	boolean savePosition = false;

	// Recording state: too-short and time-out flags decide whether a finished recording is sent,
	// and the start and end times give its length.
	boolean isRecordTimeTooShort = false;

	boolean isTimeOut = false;

	int savePositionCount = 0;

	long recordStartTime;

	long recordEndTime;

	// Tells every open chat for convId that coupons changed; NewCouponMessageReceiver refreshes
	// the list on a matching id.
	public static void notifiCoupsChanged(String convId, String type) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.coupon_receive");
		intent.putExtra("convId", convId);
		intent.putExtra("type", type);
		GlobalContext.getInstance().sendBroadcast(intent);
	}

	// Tells every open chat for convId that notification settings changed, so
	// ThreadNotificationReceiver rebuilds the title buttons.
	public static void notifiNotifiChanged(String convId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_NOTIFICATION_CHANGE);
		intent.putExtra("convId", convId);
		GlobalContext.getInstance().sendBroadcast(intent);
	}

	// After leaving a group, the cached conversation is refreshed, then the local data is deleted
	// and the screen closes.
	final void onExitSucess() {
		convManager.refreshconverstion(conv);// 更新缓存
		deleteAndFinish();
	}

	private void popWindow(View popWindow, int mWidth) {
		popWindow.setFocusableInTouchMode(true);
		popWindow.setFocusable(true);
		// The PopupWindow is built once and reused, taking the new content view on later calls.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(popWindow, mWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			mPopWindow.setContentView(popWindow);
		}
		// A transparent background with outside touch makes a tap outside close the popup.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		mPopWindow.update();
		int screenWidth = (int) getWindowManager().getDefaultDisplay()
				.getWidth();

		// An x offset of screen width minus popup width lines its right edge up with the screen's
		// right edge under the title bar.
		mPopWindow.showAsDropDown(titleView, screenWidth
				- mPopWindow.getWidth(), 0);
		// The popup has focus, so the back key goes to its view; it closes only the popup and
		// keeps the screen open.
		popWindow.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissPop();
					return true;
				}
				return false;
			}
		});
	}

	// A new file message has no row yet; -1 makes the private overload insert one.
	final void prepareSendFile(String filePath, String mimeType,
			FileMessageContent fileContent) {
		prepareSendFile(filePath, mimeType, fileContent, -1);
	}

	private void prepareSendFile(String filePath, String mimeType,
			FileMessageContent fileContent, int dbId) {
		// Checks run in order: path, login, conversation type, MsgAgent, group membership. Any
		// failure shows a toast or the login screen and sends nothing.
		if (filePath == null) {
			toast(R.string.send_image_null);
			return;
		}
		Session session = Session.getInstance(GroupchatActivity.this);
		if (!session.isLogin()) {
			startActivity(new Intent(GroupchatActivity.this,
					LoginActicity.class));
			return;
		}
		if (convType == null) {
			toast(R.string.init_covtype_fail_text);
			return;
		}
		if (msgAgent == null) {
			return;
		}
		if (convType == ConvType.Group && !isInGroup) {
			toast(R.string.join_in_group_text);
			return;
		}
		File file = new File(filePath);
		if (file.exists()) {
			// Files over 20 MB (20 * 1024 * 1024 = 20971520 bytes) are refused; a missing file is
			// skipped without a message.
			if (file.length() > 20 * 1024 * 1024) {
				toast(R.string.file_send_max_length);
			} else {
				fileContent.setFileName(file.getName());
				Long newMsgDbId = Long.valueOf(dbId);
				// The message key is the current time in ms followed by a random number from 100
				// to 999, so 12345 and 457 give 12345457.
				String time = String.valueOf(System.currentTimeMillis())
						+ String.valueOf(new Random().nextInt(900) + 100);

				int msgIdentity = msgAgent.getMyIdentity(GlobalContext.getInstance(),
						mySelf.getUserID(), IMUtils.getMac());
				DabooMessage message = new DabooMessage("SELF",
						remoteFrom, time, convId, convType.getValue(), contactName,
						contactIcon, msgIdentity, fileContent, mimeType,
						System.currentTimeMillis(), 6, "", "");
				message.setRead(true);
				if (convType == ConvType.Group) {
					message.setGroupHintType(1);
					message.setGroup_name(msgAgent.getName());
					message.setGroup_icon(msgAgent.getLogo());
					message.setGroupMemberId(mySelf.getUserID());
					message.setContact_name(mySelf.getNickName());
					message.setContact_icon(mySelf.getHeadurl());
				}
				// A row is inserted only for a new message; a caller passing an existing row id
				// reuses it.
				if (newMsgDbId <= -1L) {
					newMsgDbId = db.inserMessage(message);
					message.setId((int) (long) newMsgDbId);
				}
				if (Session.getInstance(GroupchatActivity.this).isLogin()) {
					sendAVOSFileMessage(message);
				} else {
					// Logged out, the row is kept with voice status 7 and type 5 and the user is
					// asked to log in.
					message.setVoiceStatus(7);
					message.setType(5);
					db.updateMessageByDbId(newMsgDbId, message);
					toast(R.string.please_login);
				}
			}
		}
		// Runs even when nothing was sent, so the list always ends at the bottom.
		gotoListBottom();
	}

	final void reDownload(int dbId) {
		// Asks OOService to download the file of the given row again; the row id is sent as a
		// string extra.
		Intent mIntent = new Intent("com.seltavio.im.server.redownloadfile").setClass(this, OOService.class);
		mIntent.putExtra("msg", String.valueOf(dbId));
		startService(mIntent);
	}

	// On success the loading view is hidden and the title and MsgAgent are refreshed from the new
	// data.
	final void reQueryConv() {
		if (conv != null) {
			conv.fetchInfoInBackground(new AVIMConversationCallback() {
				@Override
				public void done(AVIMException e) {
					if (e == null) {
						loadingContainer.setVisibility(View.GONE);
						refreshViews();
					}
				}
			});
		}
	}

	/**
	 * 旋转图片，使图片保持正确的方向。
	 * 
	 * @param angle
	 *            旋转的角度
	 * @param bitmap
	 *            原始图片
	 * @return Bitmap 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation is applied through createBitmap with filtering on, giving a new bitmap of
		// the same source area.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation to 90, 180 or 270 degrees; any other value, or a file that
		// cannot be read, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private ImageView couponsMoreImage;
	private View couponsMoreImageDivider;

	// Fetches the shop's sent coupons by BID and replaces couponMessagess and the adapter data
	// with those whose status is true.
	final void refreshCoupons() {
		if (msgAgent != null) {
			Logger.debugTagged(TAG, "refreshCoupons");
			String bId = msgAgent.getbId();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("BID", bId));
			AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizSentVouchersListUrl,
					nameValuePairs, new AsyncHttpHelp.HttpResponseForNetCallBack() {

						@Override
						public void OnResponseCallback(ResponseForNet r) {
							// a reply body means the request got through, as loopj's onSuccess(String) did
							if (r.getResponseJSON() != null) {
								onSuccess(r.getResponseJSON());
							} else {
								onFailure(null, r.getErrorMsg());
							}
						}

						public void onFailure(Throwable error, String content) {
							toastHandler.sendEmptyMessage(R.string.error_network);
						}

						public void onSuccess(String response) {
							Logger.debugTagged(TAG, response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.optInt("status");
								int error = jsonObject.optInt("error");
								if (status == 1 && error == 0) {
									JSONArray couponsArray = jsonObject
											.optJSONArray("data");
									if (couponsArray != null) {
										List<CouponMessageEntity> newData = new ArrayList<CouponMessageEntity>();
										for (int i = 0; i < couponsArray
												.length(); ++i) {
											JSONObject couponObject = couponsArray
													.getJSONObject(i);
											CouponMessageEntity messageEntity = new CouponMessageEntity(
													couponObject);
											if (messageEntity.getStatus()) {
												newData.add(messageEntity);
											}
										}
										couponMessagess = newData;
										if (couponAdapter != null) {
											couponAdapter.setDate(newData);
											couponAdapter.notifyDataSetChanged();
										}
										// The more arrow is shown only when at least one coupon is
										// left.
										showCouponsMoreView(newData.size() != 0);
									}
								} else {
									// On a failed reply a message of -1 also logs the user out and
									// opens the login screen.
									int msg = jsonObject.optInt("message");
									toastHandler.sendEmptyMessage(R.string.load_failed_please_try_again);
									if (msg == -1) {
										Session.getInstance(null).logout();
										startActivity(new Intent(
												GroupchatActivity.this,
												LoginActicity.class));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, Session.getInstance(null).getToKen());
		}
	}

	// Asks the server about the state of every listed coupon for the current user, or for user 0
	// when there is none; nothing is sent for an empty list.
	final void refreshCouponsStatus() {
		Logger.debugTagged(TAG, "refreshCoupons");
		if (couponMessagess == null || couponMessagess.size() == 0) {
			return;
		}

		StringBuffer stringBuffer = new StringBuffer();
		// Joins the ids with commas, so ids a, b and c become a,b,c.
		for (int i = 0; i < couponMessagess.size(); ++i) {
			stringBuffer.append(couponMessagess.get(i).getId());
			if (i != couponMessagess.size() - 1) {
				stringBuffer.append(",");
			}
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vids", stringBuffer
				.toString()));
		String userId = Session.getInstance(null).getUserId();
		userId = TextUtils.isEmpty(userId) ? "0" : userId;
		nameValuePairs.add(new BasicNameValuePair("uid", userId));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.voucherStateListUrl,
				nameValuePairs, new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet r) {
						// a reply body means the request got through, as loopj's onSuccess(String) did
						if (r.getResponseJSON() != null) {
							onSuccess(r.getResponseJSON());
						} else {
							onFailure(null, r.getErrorMsg());
						}
					}

					public void onFailure(Throwable error, String content) {
						toastHandler.sendEmptyMessage(R.string.error_network);
					}

					public void onSuccess(String response) {
						Logger.debugTagged(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status");
							int error = jsonObject.optInt("error");
							if (status == 1 && error == 0) {
								JSONArray couponsArray = jsonObject
										.optJSONArray("data");
								if (couponsArray != null && couponMessagess != null) {
									List<CouponMessageEntity> temp = new ArrayList<CouponMessageEntity>();
									for (int i = 0; i < couponsArray.length(); i++) {
										JSONObject object = couponsArray
												.optJSONObject(i);
										if (object != null) {
											String stateString = object
													.optString("checkState", "");
											String couId = object.optString(
													"vid", "");
											if (!TextUtils
													.isEmpty(stateString)) {
												for (CouponMessageEntity entity : couponMessagess) {
													if (entity.getId().equals(
															couId)) {
														Logger.debugTagged(TAG,
																"refresh couponId "
																		+ couId
																		+ " getingstatus:"
																		+ stateString);
														// A coupon whose checkState is 1 is marked as being
														// taken and dropped from the list; the more arrow
														// hides when nothing remains.
														boolean isGeting = stateString
																.equals("1");
														entity.setGeting(isGeting);
														if (isGeting) {
															temp.add(entity);
														}
														break;
													}
												}
											}
										}
									}
									couponMessagess.removeAll(temp);
									couponAdapter.notifyDataSetChanged();
									if (couponAdapter.getCount() == 0) {
										showCouponsMoreView(false);
									}
								}
							} else {
								int msg = jsonObject.optInt("message");
								toastHandler.sendEmptyMessage(R.string.load_failed_please_try_again);
								if (msg == -1) {
									Session.getInstance(null).logout();
									startActivity(new Intent(
											GroupchatActivity.this,
											LoginActicity.class));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, Session.getInstance(null).getToKen());

	}

	// With a conversation, it reloads the user, creates or updates MsgAgent, and draws the title
	// again.
	final void refreshViews() {
		Logger.debugTagged(TAG, "refreshViews");
		if (conv != null) {
			mySelf = Session.getInstance(null).getUser();
			if (msgAgent == null) {
				msgAgent = new MsgAgent(conv);
			} else {
				msgAgent.updateStatus(conv);
			}
			// 刷新title
			setTittle();
		}
	}

	// Needs a login. Text-type messages with a body are sent again under their row id; file
	// messages have their stored status set to 6 first and then go to sendAVOSFileMessage.
	final void resendMessage(DabooMessage message) {
		if (Session.getInstance(GroupchatActivity.this).isLogin()) {
			if (DabooMessage.isNormalMessage(message.getMimeType())) {
				if (!TextUtils.isEmpty(message.getBody().getBody())) {
					sendAVOSMessage(message.getBody().getBody(), message
							.getMimeType(), message.getId());
				}
			} else {
				db.updateMessageSendStatusByDbId(message.getId(), 6);
				sendAVOSFileMessage(message);
			}
		} else {
			startActivity(new Intent(GroupchatActivity.this, LoginActicity.class));
		}

	}

	// Turns a picked or shot image into the path to send and delivers it to resultHander. A null
	// path is passed on as null, an unrotated image is sent as is, and an existing rotated copy is
	// reused.
	private void rotaionPic(final String fpath, final int requestCode) {
		Message msg = resultHander.obtainMessage(requestCode);
		if (fpath == null) {
			msg.sendToTarget();
			return;
		}
		File file = new File(fpath);
		if (readPictureDegree(file.getAbsolutePath()) <= 0) {
			msg.obj = fpath;
			msg.sendToTarget();
			return;
		}
		String tempPath = MessagePhotoUtils
				.pathForNewCamera(this, file.getName(),
						"image/*");
		if (new File(tempPath).exists()) {
			msg.obj = tempPath;
			msg.sendToTarget();
		} else {
			showProgress();
			// Compressing and rotating run on a new thread behind a progress dialog; if the media
			// name already has a copy it is used, otherwise the picture is shrunk to 540 by 960,
			// rotated and stored.
			new Thread() {
				@Override
				public void run() {
					String resultPath;
					String newPath = MessagePhotoUtils
							.pathForNewCamera(
									GroupchatActivity.this,
									MessagePhotoUtils
											.queryNameFromMediaDB(
													GroupchatActivity.this,
													Uri.fromFile(new File(
															fpath))),
									"image/*");
					if (new File(newPath).exists()) {
						resultPath = newPath;
					} else {
						Bitmap bitmap = rotaingImageView(
								readPictureDegree(fpath),
								MessagePhotoUtils.compressImageFromFile(fpath,
										GroupchatActivity.IMAGE_MAX_WIDTH,
										GroupchatActivity.IMAGE_MAX_HEIGHT));
						MessagePhotoUtils.compressAndStoreImageFile(bitmap,
								GroupchatActivity.this, "image/*",
								null);
						resultPath = MessagePhotoUtils.getLastFilePath();
					}
					Message msg = resultHander.obtainMessage(requestCode);
					msg.obj = resultPath;
					msg.sendToTarget();
				}
			}.start();
		}
	}

	private void sendAVOSFileMessage(DabooMessage message) {
		// A message whose voice status is 6 is sent as text using its send body; any other file is
		// handed to OOService by row id.
		if (message.getVoiceStatus() == 6) {
			sendAVOSMessage(DabooMessage.getFileMessageContent(message.getMimeType(),
					message.getBody().getBody()).getSendBody(),
					message.getMimeType(), message.getId());
		} else {
			OOService
					.startSendFileMessage((long) message.getId(), GroupchatActivity.this);
		}
	}

	// Sends through MsgAgent under the given row id; without MsgAgent nothing is sent.
	private void sendAVOSMessage(String body, String mimeType, long dbId) {
		if (msgAgent != null) {
			msgAgent.sendText(body, mimeType, dbId);
		}
	}

	// Copies the chosen contact's card fields from the picker result into fields and sends the
	// card.
	private void sendCard(Intent data, boolean sendByManual) {
		card_icon_url = data.getStringExtra(EXTRAS_CARD_ICONUrl);
		card_userid = data.getStringExtra(EXTRAS_CARD_USERID);
		card_user_name = data.getStringExtra(EXTRAS_CARD_NAME);
		card_user_remark = data.getStringExtra(EXTRAS_CARD_REMARK);
		sendCard(card_icon_url, card_userid, card_user_name, card_user_remark,
				sendByManual);
	}

	private void sendCard(String iconUrl, String userId, String userName,
			String remark, boolean sendByManual) {
		String body;
		String hintString;
		// The remark falls back to the user's name for the dialog text only; the card itself is
		// built from user id, name and icon.
		if (TextUtils.isEmpty(remark)) {
			remark = userName;
		}
		CardMessageContent fileContent = new CardMessageContent(userId,
				userName, iconUrl);
		body = fileContent.getBody();
		cardMessage = body;
		// When sent by hand the body waits in cardMessage for the dialog's OK; otherwise it is
		// sent at once.
		if (sendByManual) {
			hintString = getResources().getString(R.string.sendcardmessage,
					remark);
			mCardDialogFragment = (AlertDialogFragment) new FragmentDialogBuilder()
					.setRequestCode(REQUEST_CODE_CARD_MESSAGE).setCancelable(true)
					.setMessage(hintString).setTitleResId(R.string.sendcard)
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButtonResId(R.string.ok)
					.setNegativeButtonResId(R.string.cancel).create();
			mCardDialogFragment.show(getSupportFragmentManager(), "");
		} else {
			sendIMMessage("application/card", body, -1);
		}
	}

	// Announces new coupons with a transient message, shows the coupon panel for groups, opens it
	// with auto-hide, and reloads the list.
	private void sendCouponMessage() {
		if (msgAgent != null) {
			msgAgent.sendNewCouponTransientText();

			if (convType == ConvType.Group) {
				if (panel.getVisibility() != View.VISIBLE) {
					panel.setVisibility(View.VISIBLE);
					couponsDisplayView.setVisibility(View.VISIBLE);
				}
			}
			initAutoHideCouponDiaplay();
			refreshCoupons();
		}
	}

	private void sendIMMessage(String mimeType, String body, long dbId) {
		sendIMMessage(mimeType, body, dbId, null);
	}

	private void sendIMMessage(String mimeType, String body, long dbId,
			DabooMessage resendMessage) {
		Session session = Session.getInstance(GroupchatActivity.this);
		if (!session.isLogin()) {
			startActivity(new Intent(GroupchatActivity.this,
					LoginActicity.class));
			return;
		}
		if (msgAgent == null) {
			toast(R.string.init_cov_fail_text);
			return;
		}
		if (convType == ConvType.Group && !isInGroup) {
			toast(R.string.join_in_group_text);
			return;
		}
		// An empty body means the text from the input box is sent.
		String normalBody = bodyInput.getText().toString();
		String finalBody;
		finalBody = TextUtils.isEmpty(body) ? normalBody : body;
		if (convType == null) {
			toast(R.string.init_covtype_fail_text);
			return;
		}

		// A negative row id means a new message: it is inserted first, so the list shows it before
		// sending. A resent message gets voice status 6 and small picture status 3.
		if (dbId < 0) {
			String time = String.valueOf(System.currentTimeMillis())
					+ String.valueOf(new Random().nextInt(900) + 100);

			int msgIdentity = msgAgent.getMyIdentity(GlobalContext
					.getInstance(), mySelf.getUserID(), IMUtils.getMac());
			DabooMessage message = new DabooMessage(
					"SELF", remoteFrom, time, convId,
					convType.getValue(), contactName, contactIcon,
					msgIdentity, new BaseMessageContent(finalBody), mimeType,
					System.currentTimeMillis(), 6,
					"", "");
			if (convType == ConvType.Group) {
				message.setGroupHintType(1);
				message.setGroup_name(msgAgent.getName());
				message.setGroup_icon(msgAgent.getLogo());
				message.setGroupMemberId(mySelf.getUserID());
				message.setContact_name(mySelf.getNickName());
				message.setContact_icon(mySelf.getHeadurl());
			}
			message.setRead(true);
			if (resendMessage != null) {
				message.setVoiceStatus(6);
				message.setSmallPicStatus(3);
			}
			dbId = db.inserMessage(message);
		}
		if (Session.getInstance(GroupchatActivity.this).isLogin()) {
			// Only text/plain clears the input, because other types come from cards or forwards
			// and leave the user's typing alone.
			if (!TextUtils.isEmpty(finalBody)) {
				// a file goes out without the local path of this device
				sendAVOSMessage(DabooMessage.isFileMessage(mimeType) ? DabooMessage
						.getFileMessageContent(mimeType, finalBody).getSendBody()
						: finalBody, mimeType, dbId);
				if ("text/plain".equals(mimeType)) {
					bodyInput.getText().clear();
				}
			}
		} else {
			try {
				if (!TextUtils.isEmpty(finalBody)) {
					// Logged out, the row is set to status 6, text input is cleared, and a login
					// toast is shown.
					db.updateMessageSendStatusByDbId(dbId, 6);
					if ("text/plain".equals(mimeType)) {
						bodyInput.getText().clear();
					}
					toast(R.string.please_login);
				}

			} catch (Exception e) {
				Log.e(TAG, "Not able to send message");
			}
		}
		gotoListBottom();
	}

	// Both back paths end here: the keyboard is hidden before the screen closes.
	final void sendUpdateShopMsg() {

		if (bodyInput != null) {
			hideKeyboard(bodyInput);
		}
		finish();
	}

	final void sendVoice() {
		// The timer stops now; sending waits 200 ms after stopRecord. Duration is in whole
		// seconds, so a 3700 ms clip is sent as 3.
		cancelVoice();
		mRecordHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mRecAudioFile == null) {
					return;
				}
				String filePath = mRecAudioFile.getAbsolutePath();
				prepareSendFile(filePath, "audio/3gp",
						new FileMessageContent(filePath, null, null,
								String.valueOf((recordEndTime - recordStartTime) / 1000)));
			}
		}, 200);

	}

	final void setCurrentEmotion(int position) {
		// Only acts while the face panel is open; the page at the index is shown and its button
		// marked selected, every other page hidden.
		if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < faceViewsList.size(); i++) {
				if (i == position) {
					faceViewsList.get(i).setVisibility(View.VISIBLE);
					faceButtonList.get(i)
							.setBackgroundResource(
									(R.drawable.compose_face_selected_btn));
				} else {
					faceViewsList.get(i).setVisibility(View.GONE);
					faceButtonList.get(i).setBackgroundResource(
							R.drawable.compose_face_normal_btn);
				}
			}
		}
	}

	// The adapter is told too, so the list can react to a recording in progress.
	final void setIsStartRecord(boolean isStartRecord) {
		this.isStartRecord = isStartRecord;
		if (mAdapter != null) {
			mAdapter.setIsRecording(this.isStartRecord);
		}
	}

	final void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		// The pull header shows when older messages were last loaded, in the MM-dd HH:mm form.
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	private void setMenuItemClickListener() {
		imageButton = findViewById(R.id.menuitem_add_image);
		imageButton.setOnClickListener(this);
	}

	private void setSessionListener() {
		Session.getInstance(this).addLoginToLogOutListener(loginListener);
	}

	final void setTittle() {
		// Groups show the name and member count from MsgAgent. Single chats use the contact cache,
		// then the database, and fetch an unknown user; that handler then calls this again.
		if (convType == ConvType.Group) {
			if (msgAgent != null) {
				titleView.setTitle(msgAgent.getName());
				titleView.setSummer(getResources().getString(
						R.string.group_member_num, msgAgent.getMemberNum()));
				titleView.setTittleLayoutPadding(Session.getInstance(null)
						.isLogin());
			}

		} else {
			if (!TextUtils.isEmpty(remoteFrom)) {
				ContactEntity contact = CacheService.findContact(remoteFrom);
				if (contact == null) {
					contact = db.quryContactById(remoteFrom);
				}
				if (contact != null) {
					contactName = contact.getDisplayName();
					contactIcon = contact.getIconUrl();
					titleView.setTitle(contactName);
					titleView.setSummer("");
				} else {
					titleView.setTitle("");
					titleView.setSummer("");
					new DabooRequests();
					DabooRequests.fetchUserList(remoteFrom,
							queryContactInformationHandler, TAG_QUERY_CONTACT_NAME);
				}
			}
		}
	}

	// Finds the single conversation with the chosen friend; after the base callback's work the new
	// chat is opened.
	private void shareToFriend(Intent data, boolean sendByManual) {
		String userId = data.getStringExtra(EXTRAS_CARD_USERID);
		convManager.findConvWithFriend(userId,
				new ShareConvCallback(this) {

					@Override
					public void findConvSucess(AVIMConversation conversation) {
						// the invite to this group is sent first, then the friend's chat opens
						super.findConvSucess(conversation);
						goChatActivity(GroupchatActivity.this, conversation);
					}
				});
	}

	private void showContextMunu(final String[] items, final DabooMessage message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.chooseDialogStyle);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (message == null) {
					return;
				}
				// The chosen item is found by its text, so the menu arrays and these comparisons
				// must use the same strings.
				String selectString = items[which];
				if (selectString
						.equals(getString(R.string.forward_message_text))) {
					forwardMessage(message);
				} else if (selectString
						.equals(getString(R.string.resend_message))) {
					showResendDialog(message);
				} else if (selectString
						.equals(getString(R.string.copy_message_text))) {
					// Copies the message body with the sender's display name as the clip label.
					clipboardManager.setText(message.getDisplayName(), message.getBody().getBody());
				} else if (selectString
						.equals(getString(R.string.delete_message_text))) {
					// Deleting removes only the local row; the loader's cursor decides what the
					// list shows next.
					db.deleteMessageByDbId(message.getId());
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕外部可取消
		dialog.show();
	}

	final void showCouponsMoreView(boolean show) {
		// The arrow and its divider are shown and hidden together.
		if (show) {
			couponsMoreImage.setVisibility(View.VISIBLE);
			couponsMoreImageDivider.setVisibility(View.VISIBLE);
		} else {
			couponsMoreImage.setVisibility(View.GONE);
			couponsMoreImageDivider.setVisibility(View.GONE);
		}
	}

	private void showDownCouponDialog(CouponMessageEntity coupon) {
		// The coupon is remembered so the dialog's OK can pass it to downCoupon.
		mDownCouponDialogFragment.show(getSupportFragmentManager(), "");
		downCoupon = coupon;
	}

	private void showFacePanel(boolean show) {
		// The smile button shows a keyboard icon while faces are open and a face icon otherwise.
		if (show) {
			facePanel.setVisibility(View.VISIBLE);
			smileButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keyboard_back));
		} else {
			facePanel.setVisibility(View.GONE);
			smileButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.face));
		}
	}

	final void showGetCouponMunu(final String sendObjectType) {
		// A finishing activity shows no dialog.
		if (isFinishing()) {
			return;
		}
		if (mCouponDialogFragment != null)
			mCouponDialogFragment.show(getSupportFragmentManager(), "");
	}

	private void showKeyboard(EditText editText) {
		// The flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard opens even without a user
		// request.
		mInputMethodManager.showSoftInput(editText, 2);
	}

	final void showModeToast() {
		AudioManager audioManager = (AudioManager) GlobalContext
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			int mod = audioManager.getMode();
			// Mode 2 is AudioManager.MODE_IN_CALL; outside it, and with no wired headset, the user
			// is told that sound now plays on the speaker.
			if (mod != 2) {
				if (!isHeadsetOn) {
					toast(R.string.mode_speaker);
				}
			}
		}
	}

	private void showProgress() {
		// Stored in progressDialog so closeDialog can dismiss it when rotaionPic delivers.
		progressDialog = ProgressDialog.show(this, null,
				this.getResources().getString(R.string.in_working));
	}

	private void showResendDialog(DabooMessage message) {
		// The message is kept so the OK button can resend it.
		mResendDialogFragment
				.show(getSupportFragmentManager(), "");
		resendMessageId = message;
	}

	private void showSettingsWindow() {

		View view = getLayoutInflater().inflate(
				R.layout.groupchat_settings_pop_layout, null);
		View goinLayout = view.findViewById(R.id.ll_goin);
		View membersLayout = view.findViewById(R.id.ll_members);
		View manager = view.findViewById(R.id.ll_manager);
		View shareLayout = view.findViewById(R.id.ll_share);
		View saveLayout = view.findViewById(R.id.ll_save);
		View exitLayout = view.findViewById(R.id.ll_exit);
		TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
		// The save item reads delete when the group is saved locally; creators never see it, and
		// the exit item shows only for members who are not the creator. Manager is always hidden.
		boolean isSaved = db.QueryGroupByGroupId(convId) != null;
		if (isSaved) {
			tv_save.setText(R.string.group_chat_settings_delete);
		} else {
			tv_save.setText(R.string.group_chat_settings_save);
		}
		if (msgAgent != null && msgAgent.isCreater()) {
			saveLayout.setVisibility(View.GONE);
		} else {
			saveLayout.setVisibility(View.VISIBLE);
		}
		if (isInGroup) {
			if (msgAgent == null || msgAgent.isCreater()) {
				exitLayout.setVisibility(View.GONE);
			} else {
				exitLayout.setVisibility(View.VISIBLE);
			}
		} else {
			exitLayout.setVisibility(View.GONE);
		}
		manager.setVisibility(View.GONE);
		goinLayout.setOnClickListener(GroupchatActivity.this);
		membersLayout.setOnClickListener(GroupchatActivity.this);
		shareLayout.setOnClickListener(GroupchatActivity.this);
		saveLayout.setOnClickListener(GroupchatActivity.this);
		exitLayout.setOnClickListener(GroupchatActivity.this);
		popWindow(view, IMUtils.dip2px(this, popWidth));
	}

	private void showTackPictureDialog() {
		choosePicDialog = new Dialog(this);
		Window window = choosePicDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;// 窗口底部居中
		wl.width = getResources().getDisplayMetrics().widthPixels;// 横向占据整个屏幕
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.windowAnimations = R.style.Animations_Bottom_to_top;
		// Title removal must be requested before content is set on the window.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		View layout = choosePicDialog.getLayoutInflater().inflate(
				R.layout.choose_picture, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(layout, layoutParams);
		View PhotosAlbum = window.findViewById(R.id.photos_album);
		View TakePhotos = window.findViewById(R.id.take_photos);
		PhotosAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePicDialog.dismiss();
				goToPick(GroupchatActivity.this, "image/*",
						MENU_ADD_IMAGE);

			}
		});

		TakePhotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GroupchatActivity.this.choosePicDialog != null) {
					choosePicDialog.dismiss();
				}
				GroupchatActivity.this.goToTakePicture();
			}
		});
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(wl);
		choosePicDialog.show();
	}

	final void showWelcomeMessage() {
		// The flag stops the coupon rotation from covering the welcome text; -1 is passed as the
		// image, and the more arrow is hidden.
		isShowWelcomeMessage = true;
		if (msgAgent != null) {
			if (!TextUtils.isEmpty(msgAgent.getName())) {
				couponDisplay
						.setShowTextString(
								-1,
								getResources().getString(
										R.string.welcome_join_group_show_text,
										msgAgent.getName()));
			}
			showCouponsMoreView(false);
		}

	}

	// Stops playback, shows the popup, and records AMR into a file named by the start time;
	// failure undoes everything set up so far and closes the popup.
	final void startRecord() {
		setIsStartRecord(true);
		isTimeOut = false;
		MediaPlayerUtils.getInstance(GroupchatActivity.this).stopPlayback();
		recordStartTime = System.currentTimeMillis();
		voiceDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			MediaRecordUtils.pauseBackgroundMusic(audioManager);
			audioManager.setMode(AudioManager.MODE_NORMAL);

			String recordName = String.valueOf(System.currentTimeMillis())
					+ ".amr";
			String savePath = MessagePhotoUtils.pathForNewCamera(GroupchatActivity.this,
					recordName, "audio/3gp");
			mRecAudioFile = new File(savePath);
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();

			mMediaRecorder.start();

			mRecordTimeLimit = RECORD_AUDIO_TIMELIMIT;

			if (mRecordTask != null) {
				mRecordTask.cancel();
			}
			if (mRecordTimer != null) {
				mRecordTimer.cancel();
			}

			// VoiceThread reads the recorder's level and posts it to voicehandler, which swaps the
			// amplitude image.
			voiceThread = new VoiceThread(mMediaRecorder, voicehandler);
			voiceThread.start();
			mRecordTimer = new Timer();
			mRecordTask = new TimerTask() {
				public void run() {
					Message msg = new Message();
					msg.what = MSG_RECORD_TIMER_EVENT;
					msg.arg1 = mRecordTimeLimit--;
					mRecordHandler.sendMessage(msg);
				}
			};
			// The first tick comes after one second and each tick sends the remaining seconds
			// before counting down, so ticks carry 60, 59 and so on until 0.
			mRecordTimer.schedule(mRecordTask, 1000, 1000);
		} catch (Exception e) {
			setIsStartRecord(false);
			voiceEditorModeBut.setText(R.string.press_voice_input);
			voiceEditorModeBut.setBackgroundResource(R.drawable.voice_btn_bg);
			try {
				if (mRecordTask != null) {
					mRecordTask.cancel();
					mRecordTask = null;
				}
				if (mRecordTimer != null) {
					mRecordTimer.cancel();
					mRecordTimer = null;
				}
				if (voiceThread != null) {
					voiceThread.pause();
					voiceThread = null;
				}
				if (mMediaRecorder != null) {
					try {
						mMediaRecorder.stop();
					} finally {
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
				}
			} catch (Exception error) {

			}
			if (voiceDialog != null) {
				voiceDialog.dismiss();
			}
		}
	}

	boolean isGetingCoupon = false;

	final void stopRecord() {
		// Resets the tip, stops the timers, level thread and recorder, and marks clips under 1000
		// ms as too short.
		recordTip.setText(getString(R.string.voicerecord_howtocancel));
		try {
			isRecordTimeTooShort = false;
			recordEndTime = System.currentTimeMillis();
			if (mRecordTask != null) {
				mRecordTask.cancel();
				mRecordTask = null;
			}
			if (mRecordTimer != null) {
				mRecordTimer.cancel();
				mRecordTimer = null;
			}
			if (voiceThread != null) {
				voiceThread.pause();
				voiceThread = null;
			}
			if (mMediaRecorder != null) {
				try {
					mMediaRecorder.stop();
				} finally {
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
			}
			// A too-short clip shows its tip for one second; the postDelayed is cleared first so
			// repeated short presses leave only one pending hide.
			if ((recordEndTime - recordStartTime) < 1000) {
				isRecordTimeTooShort = true;
				normal_record.setVisibility(View.GONE);
				cancel_record.setVisibility(View.GONE);
				timeshor_record.setVisibility(View.VISIBLE);
				mRecordHandler.removeCallbacks(hideTooShortTipTask);
				mRecordHandler.postDelayed(hideTooShortTipTask, 1000);
			} else {
				if (voiceDialog != null) {
					voiceDialog.dismiss();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "stop record failed", e);
			isRecordTimeTooShort = true;
			if (voiceDialog != null) {
				voiceDialog.dismiss();
			}
		}
	}

	// The button state follows the input: empty shows voice, text shows send. Focus and keyboard
	// go back to the input.
	private void toggleToTextInputView() {
		if (TextUtils.isEmpty(bodyInput.getText())) {
			mToggleButtonStatu = TEXT_EMPTY;
			toggleButton.setText(R.string.chat_voice);
			toggleButton.setBackgroundResource(R.drawable.icon_voice_black);
		} else {
			mToggleButtonStatu = TEXT_VALID_SEND;
			toggleButton.setText(R.string.send);
			toggleButton.setBackgroundResource(R.drawable.icon_send_black);
		}
		bodyInput.requestFocus();
		showKeyboard(bodyInput);
		addAdditionalBut.setVisibility(View.VISIBLE);
		textEditorModeView.setVisibility(View.VISIBLE);
		voiceEditorModeBut.setVisibility(View.GONE);
	}

	// Hides faces, keyboard and menus and shows the hold-to-talk button in place of the text area.
	private void toggleToVoiceInputView() {
		showFacePanel(false);
		mToggleButtonStatu = VOICE_EDITOR;
		toggleButton.setText(R.string.chat_keyboard);
		toggleButton.setBackgroundResource(R.drawable.keyboard_back_big);
		textEditorModeView.setVisibility(View.GONE);
		voiceEditorModeBut.setVisibility(View.VISIBLE);
		hideInputMenuAndSoftInput();
	}

	// A saved draft is put back with faces as images, and the cursor is placed after it.
	private void updateDraft() {
		String draft = db.QueryThreadDraft(convId);
		if (!TextUtils.isEmpty(draft)) {
			SmileyParser parser = SmileyParser.getInstance(this);
			bodyInput.setText(parser.addSmileySpans(draft));
			bodyInput.setSelection(draft.length());
		}
	}

	final void updateNotificationData(int value, String threadId) {
		// Stores the setting both on the thread and on the saved group contact.
		db.updateThreadSettings(threadId, "notification", String.valueOf(value));
		db.updateGroupContactsNotification(threadId, value);
	}

	final void updateRecordTime(Message msg) {
		// Ticks 10 down to 1 show 9 down to 0 seconds left; tick 0, about 61 seconds after the
		// start, stops the recording and sends it unless it is too short.
		int timeLeft = msg.arg1;
		if (timeLeft <= 10 && timeLeft >= 1) {
			String text = getString(R.string.voicerecord_left,
					Integer.valueOf(timeLeft - 1));
			recordTip.setText(text);
		}
		if (timeLeft <= 0) {
			isTimeOut = true;
			recordTip.setText(getString(R.string.voicerecord_howtocancel));
			stopRecord();
			if (!isRecordTimeTooShort) {
				sendVoice();
			}
			voiceEditorModeBut.setText(R.string.press_voice_input);
			voiceEditorModeBut.setBackgroundResource(R.drawable.voice_btn_bg);
		}
	}

	boolean isInGroup = false;

	private VoiceThread voiceThread;

	private Handler voicehandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Level 0 to 4 from VoiceThread picks one of five amplitude images; other levels keep
			// the current image.
			case 1:
				int voice = msg.arg1;// 这里是音量（0-4）级
				switch (voice) {
				case 0:
					amplitudeView
							.setImageResource(R.drawable.icon_voice_pic_1);
					break;
				case 1:
					amplitudeView
							.setImageResource(R.drawable.icon_voice_pic_2);
					break;
				case 2:
					amplitudeView
							.setImageResource(R.drawable.icon_voice_pic_3);
					break;
				case 3:
					amplitudeView
							.setImageResource(R.drawable.icon_voice_pic_4);
					break;
				case 4:
					amplitudeView
							.setImageResource(R.drawable.icon_voice_pic_5);
					break;
				default:
					break;
				}
				break;
			}
		}
	};

	// Retry timer for history while logged out; set and cleared by initLoadHistoryMessage,
	// loadHistoryMessages and onPause.
	Timer queryHistoryMessageTimer = null;
	boolean isShowJoinMessage = false;
	boolean isShowWelcomeMessage = false;

	// Called when the intent changes: switches to text input and closes menus.
	public void goNewChat() {
		toggleToTextInputView();
		hideInputMenu();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int prox) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger
				.debugTagged(TAG, "onActivityResult--requestCode="
						+ requestCode + ",resultCode=" + resultCode
						+ ",intent=" + data);
		// Gallery picks give a content URI that is turned into a path; a camera result with no
		// data uses picPath. Both go through rotaionPic.
		if (requestCode == MENU_ADD_IMAGE
				|| requestCode == SECONDARY_MENU_TAKE_PIC) {
			if (resultCode == RESULT_OK) {
				String path = null;
				if (data == null || data.getData() == null) {
					path = picPath;
				} else {
					path = MessagePhotoUtils.queryPathFromMediaDB(this, data.getData());
				}
				rotaionPic(path, requestCode);
			}
		} else if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				String path = null;
				if (data == null || data.getData() == null) {
					path = data.getStringExtra("fpath");
					rotaionPic(path, 10);
				}
			}
		} else if (requestCode == MENU_SEND_CARD) {
			if (resultCode == RESULT_OK && data != null) {
				sendCard(data, true);
			}
		} else if (requestCode == MENU_SHARE) {
			// The share picker leads to shareToFriend for the chosen contact.
			if (resultCode == RESULT_OK && data != null) {
				shareToFriend(data, false);
			}
		} else if (requestCode == MENU_CHOOSE_COUPON) {
			// 从优惠券界面返回
			if (resultCode == RESULT_OK) {
				sendCouponMessage();
				hideInputMenuAndSoftInput();
			}
		} else if (requestCode == CHOOSE_PIC) {
			if (resultCode == RESULT_OK) {
				forwardMessage((DabooMessage) data
						.getSerializableExtra("message"));
			}
		}
	}

	// Returns true only when neither the face panel nor the extra menu was open to close.
	public boolean onBack() {
		if (facePanel != null && facePanel.getVisibility() == View.VISIBLE) {
			showFacePanel(false);
		} else if (mAdditionalMenu != null && mAdditionalMenu.isShown()) {
			mAdditionalMenu.setVisibility(View.GONE);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same button switches to voice, sends text, or switches back to typing, depending on
		// mToggleButtonStatu; nothing happens while recording.
		case R.id.rl_toggle_or_send_but:
			closePanel();
			if (!isStartRecord) {

				Session session = Session.getInstance(this);
				if (!session.isLogin()) {
					startActivity(new Intent(this, LoginActicity.class));
					return;
				}
				if (mToggleButtonStatu == TEXT_EMPTY) {
					toggleToVoiceInputView();
				} else if (mToggleButtonStatu == TEXT_VALID_SEND) {
					String content = bodyInput.getText().toString();
					// Spaces and newlines are removed only for the check, so input of two spaces
					// and a newline counts as empty and is not sent.
					content = content.replace(" ", "").replace("\n", "");
					if (content.length() == 0) {
						toast(R.string.message_empty);
					} else {
						sendIMMessage("text/plain", "", -1);
						bodyInput.requestFocus();
					}
				} else if (mToggleButtonStatu == VOICE_EDITOR) {
					toggleToTextInputView();
				}
			}
			break;
		// Opens faces with the keyboard hidden, or closes faces and brings the keyboard back.
		case R.id.face_button: {
			closePanel();
			if (!isStartRecord) {
				toggleToTextInputView();
				if (facePanel != null
						&& facePanel.getVisibility() == View.VISIBLE) {
					showFacePanel(false);
					showKeyboard(bodyInput);
				} else {
					mInputMethodManager.hideSoftInputFromWindow(bodyInput
							.getWindowToken(), 0);
					if (mAdditionalMenu.isShown()) {
						mAdditionalMenu.setVisibility(View.GONE);
					}
					if (facePanel != null) {
						showFacePanel(true);
					}
				}
			}
			break;
		}
		case R.id.add_additional_but:
			closePanel();
			if (!isStartRecord) {
				if (mToggleButtonStatu == VOICE_EDITOR) {
					toggleToTextInputView();
				}
				changeAdditionalMenu();
			}
			break;
		case R.id.menuitem_add_image:
			Session session = Session.getInstance(this);
			if (!session.isLogin()) {
				startActivity(new Intent(this, LoginActicity.class));
				return;
			}
			showTackPictureDialog();
			break;
		// The card picker leaves out the chat's own party.
		case R.id.card_button: {
			session = Session.getInstance(this);
			if (!session.isLogin()) {
				startActivity(new Intent(this, LoginActicity.class));
				return;
			}
			Intent intent = new Intent(GroupchatActivity.this,
					ContactChooseActivity.class);
			ArrayList<String> conacts = new ArrayList<String>();
			conacts.add(remoteFrom);
			intent.putStringArrayListExtra("filter_contacts", conacts);
			startActivityForResult(intent, MENU_SEND_CARD);
			break;
		}
		case R.id.btn_group_chat_settings:
			if (!isStartRecord) {
				hideKeyboard(bodyInput);
				showSettingsWindow();
			}
			break;
		case R.id.ll_members:
			dismissPop();
			GroupMemberActivity.goChatActivity(this, convId);
			break;
		case R.id.ll_goin:
			dismissPop();
			if (msgAgent != null) {
				GlobalContext.getInstance().openShareWeb(this,
						msgAgent.getbId(), msgAgent.getbName(),
						msgAgent.getLogo());
			}
			break;
		case R.id.ll_manager:
			dismissPop();
			break;
		// The share picker leaves out people who are already members.
		case R.id.ll_share:
			dismissPop();
			Session session1 = Session.getInstance(this);
			if (!session1.isLogin()) {
				startActivity(new Intent(this, LoginActicity.class));
				return;
			}
			if (msgAgent != null) {
				Intent intent1 = new Intent(GroupchatActivity.this,
						ContactChooseActivity.class);
				ArrayList<String> conacts1 = new ArrayList<String>();
				conacts1.addAll(msgAgent.getMembers());
				intent1.putStringArrayListExtra("filter_contacts", conacts1);
				intent1.putExtra("no_contacts_hints", true);
				startActivityForResult(intent1, MENU_SHARE);
			}
			break;
		case R.id.ll_save:
			dismissPop();
			changeSaveGroup();
			break;
		case R.id.ll_exit:
			dismissPop();
			exitGroup();
			break;
		case R.id.sendgift:

			if (!isStartRecord) {
				if (msgAgent != null) {
					hideInputMenuAndSoftInput();
					Intent intent0 = new Intent(GroupchatActivity.this,
							AddCouponActivity.class);
					intent0.putExtra(GroupchatActivity.SHOP_ID, msgAgent
							.getbId());
					intent0.putExtra(GroupchatActivity.SHOP_NAME, msgAgent
							.getbName());
					startActivityForResult(intent0, MENU_CHOOSE_COUPON);
				}
			}
			break;
		// Opens the group creator's detail page; nothing happens without a known creator.
		case R.id.rl_groupIcon:
			if (!isStartRecord) {
				if (msgAgent == null || TextUtils.isEmpty(msgAgent.getCreaterId())) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(GroupchatActivity.this,
						InformationDetailActivity.class);
				intent.putExtra("userId", msgAgent
						.getCreaterId());
				intent.putExtra("friendsource", "0");
				startActivity(intent);

			}

			break;
		// Toggles the coupon list panel only when coupons exist and no recording runs.
		case R.id.ll_more_image: {
			if (isStartRecord) {
				return;
			}
			if (couponMessagess == null || couponMessagess.size() == 0) {
				return;
			}
			if (panel.isOpen()) {
				panel.setOpen(false, true);
			} else {
				panel.setOpen(true, true);
				hideKeyboard(bodyInput);
			}
			break;
		}
		}
	}

	// Receivers are registered before the views and the conversation are set up. isFirstInit makes
	// the first onResume skip refreshCoupons, which initCoupons runs itself.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.groupchat_compose_message_activity);
		notifications = IMNotification.getInstance();
		clipboardManager = ClipboardWrapper.getInstance(this);
		db = new DBService();

		mToggleButtonStatu = TEXT_EMPTY;
		mInputMethodManager = (InputMethodManager) GlobalContext
				.getInstance().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		layoutInflater = getLayoutInflater();
		// The recording popup is square, with the side taken from the voice_pop dimension.
		pop_h = (int) this.getResources().getDimension(R.dimen.voice_pop);
		pop_w = pop_h;
		initLogItemClickOption();
		memberChageReceiver = new ConvsationMemberChanageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.avos.memberchage");
		registerReceiver(memberChageReceiver, filter);
		newCouponReceiver = new NewCouponMessageReceiver();
		IntentFilter newCouponFileter = new IntentFilter();
		newCouponFileter.addAction("android.intent.action.coupon_receive");
		registerReceiver(newCouponReceiver, newCouponFileter);
		threadNotificationReceiver = new ThreadNotificationReceiver();
		IntentFilter threadNotificationequrFilter = new IntentFilter();
		threadNotificationequrFilter.addAction(ACTION_NOTIFICATION_CHANGE);
		registerReceiver(threadNotificationReceiver,
				threadNotificationequrFilter);
		headSetPlugReceiver = new HeadSetPlugReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headSetPlugReceiver, filter1);
		IntentFilter authFilter = new IntentFilter(
				"daboo.deletefriend.receiver");
		registerReceiver(broadcastReceiver, authFilter);
		_sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		localWakeLock = localPowerManager.newWakeLock(
				PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		findViews();
		initViewData();
		setSessionListener();
		isFirstInit = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (isStartRecord) {
			return;
		}
		// The menu depends on the row tag's mime type, status and direction; group non-members and
		// hint rows get no menu.
		GroupAdapter.MessageListItemViews views = (GroupAdapter.MessageListItemViews) v
				.getTag();
		String menuMimeType = views.mimetype;
		int menuStatus = views.type;
		boolean isDirection = views.outGoingMsg;
		DabooMessage message = null;
		Cursor cursor = views.cursor;
		if (cursor != null) {
			message = new DabooMessage(cursor);
			if (message.getMimeType().equals("groupchathint")) {
				return;
			}
		}
		if (convType == ConvType.Group) {
			if (!isInGroup) {
				return;
			}
		}
		// Outgoing text with status 5 gets forward, resend, copy and delete; outgoing text
		// otherwise gets forward, copy and delete. Files add resend only at status 5, and voice
		// messages cannot be forwarded.
		if (isDirection) {
			if ("text/plain".equals(menuMimeType)) {
				if (menuStatus == 5) {
					showContextMunu(item4text, message);
				} else {
					showContextMunu(item3text, message);
				}
			} else {
				if (menuStatus == 5) {
					if ("audio/3gp".equals(menuMimeType)) {
						showContextMunu(item3_voice, message);
					} else {
						showContextMunu(item3, message);
					}
				} else {
					if ("audio/3gp".equals(menuMimeType)) {
						showContextMunu(item2_voice, message);
					} else {
						showContextMunu(item2, message);
					}
				}
			}
		} else {
			if ("text/plain".equals(menuMimeType)) {
				showContextMunu(item3text, message);
			} else if ("audio/3gp".equals(menuMimeType)) {
				showContextMunu(item2_voice, message);
			} else {
				showContextMunu(item2, message);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Asks for this conversation's messages with the page size and oldest date as arguments,
		// oldest first by date and then row id.
		CursorLoader loader = new CursorLoader(GroupchatActivity.this,
				DBConstants.URI_QUERY_MESSAGES_DISPLAY, null, null, new String[] {
						convId, String.valueOf(displayPageSize),
						String.valueOf(displayOldestMsgDate) },
				"date ASC,_id ASC");
		return loader;
	}

	@Override
	public void onDestroy() {
		// Each receiver registered in onCreate is removed, the viewed party is cleared, and the
		// wake lock, popup, session listener and player are released before face resources go.
		if (memberChageReceiver != null) {
			unregisterReceiver(memberChageReceiver);
		}
		if (newCouponReceiver != null) {
			unregisterReceiver(newCouponReceiver);
		}
		if (threadNotificationReceiver != null) {
			unregisterReceiver(threadNotificationReceiver);
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (headSetPlugReceiver != null) {
			unregisterReceiver(headSetPlugReceiver);
		}
		if (notifications != null) {
			notifications.setViewingMessageFrom(null);
		}
		if (localWakeLock != null && localWakeLock.isHeld()) {
			localWakeLock.release();
		}
		mCardDialogFragment = null;
		mCouponDialogFragment = null;
		dismissPop();
		Session.getInstance(null).removeLoginToLogOutListener(loginListener);
		MediaPlayerUtils.getInstance(GroupchatActivity.this).stopPlayback();
		destoryResource();
		super.onDestroy();
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		// Negative buttons only close the dialog for every request code.
		dialog.dismiss();
		switch (requestCode) {
		default:
			break;
		}
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		Session session = null;
		switch (requestCode) {
		// The coupon dialog's OK opens the user's coupons, or the login screen when logged out.
		case REQUEST_CODE_COUPON_MESSAGE:
			session = Session.getInstance(this);
			if (session.isLogin()) {
				Intent couponIntent = new Intent(this,
						KimsSecuritiesActivity.class);
				startActivity(couponIntent);
			} else {
				Intent couponIntent = new Intent(this, LoginActicity.class);
				startActivity(couponIntent);
			}
			break;
		case REQUEST_CODE_RESEND_MESSAGE:
			if (resendMessageId != null) {
				resendMessage(resendMessageId);
			}
			break;
		case REQUEST_CODE_CARD_MESSAGE:
			if (cardMessage != null) {
				sendIMMessage("application/card", cardMessage, -1);
			}
			break;
		case REQUEST_CODE_COUPON_DOWN:
			if (downCoupon != null) {
				downCoupon(downCoupon);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		Logger.debugTagged(TAG, "onItemClick()---view=" + view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; it hides the keyboard and closes the screen.
		if (keyCode == 4) {
			sendUpdateShopMsg();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Logger.debugTagged(TAG, "onLoadFinished convId=" + convId);
		Logger.debugTagged(TAG, " savePosition=" + savePosition
				+ " positioncount=" + savePositionCount + " data.size="
				+ data.getCount());
		// After a page-back load the list stays where it was instead of scrolling; either way the
		// mode returns to normal scrolling.
		boolean tempSaveState = savePosition;
		if (savePosition) {
			savePosition = false;
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		} else {
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		listView
				.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		if (mAdapter != null) {
			mAdapter.changeCursor(data);
			if (data != null) {
				// The first row is the oldest, so its date becomes the new lower bound for the
				// next page.
				if (data.moveToFirst()) {
					displayOldestMsgDate = data.getString(data
							.getColumnIndex("date"));
				}
			}
		}
		if (tempSaveState && savePositionCount > 0) {
			pullToRefreshListView.onPullDownRefreshComplete();
			// Keeps the earlier top row in place: with 20 rows before and 40 after, row 40 - 20 -
			// 1 = 19 is selected.
			listView.setSelection(data.getCount() - savePositionCount
					- 1);
			savePositionCount = 0;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (mAdapter != null) {
			// Frees the adapter's cursor when the loader is reset.
			mAdapter.changeCursor(null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one so initViewData reads its extras.
		setIntent(intent);
		initViewData();
		goNewChat();

	}

	@Override
	public void onPanelClosed(Panel panel) {
		// The arrow points down when closed and up when open.
		couponsMoreImage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_zk));
		cancelAutoHideCouponDiaplay();

	}

	@Override
	public void onPanelOpened(Panel panel) {
		couponsMoreImage.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_sq));
		hideInputMenuAndSoftInput();

	}

	@Override
	public void onPause() {
		// Stops the rotation and auto-hide timers, the sensor and the history retry, and stops
		// marking the party as viewed while hidden.
		super.onPause();
		mTimer.cancel();
		mTimer = null;
		cancelAutoHideCouponDiaplay();
		_sensorManager.unregisterListener(this);
		if (queryHistoryMessageTimer != null) {
			queryHistoryMessageTimer.cancel();
			queryHistoryMessageTimer = null;
		}
		if (notifications != null) {
			notifications.setViewingMessageFrom(null);
		}

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// First looks for an older page in the local database; when its date moves back, the
		// loader reloads with it and the current row count is kept for onLoadFinished.
		String text = db.getShowMessageDate(convId, displayOldestMsgDate,
				String.valueOf(displayPageSize));
		if (!TextUtils.isEmpty(text) && !text.equals(displayOldestMsgDate)) {
			displayOldestMsgDate = text;
			setLastUpdateTime();
			pullToRefreshListView.onPullDownRefreshComplete();
			getSupportLoaderManager().restartLoader(0, null, this);
			savePosition = true;
			savePositionCount = listView.getCount();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		} else {
			// With no older local page, a group asks the server for history older than its oldest
			// message and reloads if any came; a single chat simply turns pulling off.
			if (convType == ConvType.Group) {
				DabooMessage lastMessage = db.getOlderMessage(convId);
				if (lastMessage != null) {
					DabooRequests.fetchHistoryMessages(lastMessage
							.getAvosMsgDate(), lastMessage.getAvosMsgId(),
							conv, HISTORY_MESSAGE_COUNT,
							new QueryHistoryMessageInterface() {

								@Override
								public void onsucess(int size, String oldest) {
									pullToRefreshListView.onPullDownRefreshComplete();
									if (size <= 0) {
										toastHandler
												.sendEmptyMessage(R.string.no_history);
									} else {
										loadMessageContent();
									}
								}

								@Override
								public void onfail(int count) {
									pullToRefreshListView.onPullDownRefreshComplete();
									toastHandler.sendEmptyMessage(R.string.connectfail);
								}
							});
				} else {
					pullToRefreshListView.onPullDownRefreshComplete();
				}

			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.setPullRefreshEnabled(false);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onResume() {
		Log.d(TAG, "Resume compose message act");
		super.onResume();
		// The sensor listener is registered here and removed in onPause, so it runs only while
		// visible.
		_sensorManager.registerListener(this, mProximiny,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (notifications != null) {
			notifications.cancelMessages();
		}
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		isHeadsetOn = audioManager.isWiredHeadsetOn();
		initHorCouponDisplay();
		refreshViews();
		// The first resume skips the coupon fetch already done by initConv; later resumes refresh
		// coupons.
		if (isFirstInit) {
			isFirstInit = false;
		} else {
			refreshCoupons();
		}
		initLoadHistoryMessage(false);
		if (notifications != null) {
			if (!TextUtils.isEmpty(remoteFrom)) {
				notifications.setViewingMessageFrom(remoteFrom);
			}
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// At or beyond the sensor's maximum range, 5 if there is none, playback uses normal mode;
		// nearer it uses in-call mode for the earpiece.
		f_proximiny = event.values[0];
		float max = 5;// 距离
		if (mProximiny != null) {
			max = mProximiny.getMaximumRange();// 得到最大值
		}
		boolean isModeChage = false;
		if (f_proximiny >= max) {
			isModeChage = MediaPlayerUtils.getInstance(
					GroupchatActivity.this).setMode(AudioManager.MODE_NORMAL);
		} else {
			isModeChage = MediaPlayerUtils.getInstance(
					GroupchatActivity.this).setMode(AudioManager.MODE_IN_CALL);
		}
		if (isModeChage) {
			showModeToast();
		}
		// Wake lock changes are skipped within 500 ms of the last one, so a flickering sensor does
		// not keep toggling the screen.
		if (System.currentTimeMillis() - lastChangeTime < 500
				&& System.currentTimeMillis() - lastChangeTime > 0) {
			return;
		}
		if (MediaPlayerUtils.getInstance(GroupchatActivity.this)
				.isPlayingVoice()) {
			lastChangeTime = System.currentTimeMillis();
			// While a voice plays, far releases the screen-off lock and near takes it. Reference
			// counting is off, so one release undoes any number of acquires.
			if (f_proximiny >= max) {
				if (!localWakeLock.isHeld()) {
					return;
				}
				localWakeLock.setReferenceCounted(false);
				localWakeLock.release();
			} else {
				if (localWakeLock.isHeld()) {
					return;
				}
				localWakeLock.acquire();
			}
		} else {
			// When nothing plays the lock is released so the screen stays on.
			localWakeLock.setReferenceCounted(false);
			localWakeLock.release();
		}
	}

	private long lastChangeTime = 0;

	@Override
	public void onStop() {
		super.onStop();
		// Saves the input as a draft; when the update fails for a single chat with text and no
		// thread yet, a new thread is inserted to hold it.
		String content = bodyInput.getText().toString();
		if (!db.UpThreadsDraft(convId, content)
				&& !TextUtils.isEmpty(content)
				&& convType == ConvType.Single) {
			if (db.queryThreadIsExit(convId)) {
				return;
			}
			db.insertThreadsDraft(content, remoteFrom, convType
					.getValue(), contactIcon, convId, contactName);
		}

	}

	@Override
	public void resend(DabooMessage message) {
		// The adapter's resend request goes through the confirmation dialog first.
		showResendDialog(message);
	}

	@Override
	public void downCouponCallBack(CouponMessageEntity coupon) {
		// Unshelving also waits for the confirmation dialog.
		showDownCouponDialog(coupon);
	}

	@Override
	public void getCoupon(CouponMessageEntity coupon) {
		if (isStartRecord) {
			return;
		}
		cancelAutoHideCouponDiaplay();
		if (coupon == null || msgAgent == null) {
			return;
		}
		if (isGetingCoupon) {
			Logger.debugTagged(TAG, "isGetingCoupon return");
			return;
		}
		String currentUserId = Session.getInstance(null).getUserId();
		if (!Session.getInstance(GroupchatActivity.this).isLogin()
				|| TextUtils.isEmpty(currentUserId)) {
			startActivity(new Intent(GroupchatActivity.this,
					LoginActicity.class));
			return;
		}
		// Coupons with send object type 2 can be taken only when MsgAgent finds the user in the
		// shop, checked with the device MAC.
		if (!TextUtils.isEmpty(coupon.getSendObjectType())
				&& coupon.getSendObjectType().equals("2")) {
			if (!msgAgent.isInShop(GlobalContext.getInstance(),
					currentUserId, IMUtils.getMac())) {
				toast(R.string.get_coupon_message_in_shop_only);
				return;
			}
		}
		isGetingCoupon = true;
		String userName = Session.getInstance(null).getUserName();
		final String token = coupon.getId();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("vid", token));
		nameValuePairs.add(new BasicNameValuePair("uname", userName));
		AsyncHttpHelp.doHttpRequestForNetOld(ServerUrls.getVouchersUrl, nameValuePairs, new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(ResponseForNet r) {
						// a reply body means the request got through, as loopj's onSuccess(String) did
						if (r.getResponseJSON() != null) {
							onSuccess(r.getResponseJSON());
						} else {
							onFailure(null, r.getErrorMsg());
						}
					}

					public void onFailure(Throwable error, String content) {
						isGetingCoupon = false;
						toastHandler.sendEmptyMessage(R.string.error_network);
					}

					public void onSuccess(String response) {
						isGetingCoupon = false;
						Logger.debugTagged(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status");
							int error = jsonObject.optInt("error");
							// On success the list reloads and every open chat for this
							// conversation is told, with the coupon id as type.
							if (status == 1 && error == 0) {
								refreshCoupons();
								notifiCoupsChanged(conv != null ? conv
										.getConversationId() : null, token);
								toastHandler
										.sendEmptyMessage(R.string.get_coupon_sucess);
							} else {
								int msg = jsonObject.optInt("message");
								toastHandler.sendEmptyMessage(R.string.coupon_get_failure);
								// Replies with message 1210 or 1301 make the list check every
								// coupon's state on the server.
								if (msg == 1210 || msg == 1301) {
									refreshCouponsStatus();
								}
								Logger.debugTagged(TAG, "status=" + status + ",msg=" + msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, Session.getInstance(null).getToKen());
	}

	@Override
	public void viewCoupon(String content, String couponString) {
		// Opens the coupon page as a shareable red packet with the shop's name and logo; nothing
		// happens while recording.
		if (!isStartRecord && msgAgent != null) {
			Bundle couponSettings = new Bundle();
			couponSettings.putString("type", "red_packet_share");
			couponSettings.putString("share_content", couponString);
			couponSettings.putString("title", msgAgent.getbName());
			couponSettings.putString("share_image_url", msgAgent.getLogo());
			GlobalContext.getInstance().openWebWithLocation(this, content,
					couponSettings);
		}
	}

	@Override
	public void viewPic(String messageId) {
		// The pager shows this conversation's images from the given message; a returned message is
		// forwarded in onActivityResult.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("messageId", messageId);
		intent.putExtra(GroupchatActivity.CONVID, convId);
		startActivityForResult(intent, CHOOSE_PIC);
	}

	/**
	 * 会话成员变化时重新获取会话信息
	 */
	class ConvsationMemberChanageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String changedConvId = intent.getStringExtra("convId");
			// Only changes for this conversation trigger a refresh.
			if (convId != null && convId.equals(changedConvId)) {
				reQueryConv();
			}
		}
	}

	/**
	 * 收到新优惠券时刷新列表
	 */
	class NewCouponMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String changedConvId = intent.getStringExtra("convId");
			// Only coupon changes for this conversation reload the list.
			if (convId != null && convId.equals(changedConvId)) {
				refreshCoupons();
			}
		}
	}

	/**
	 * 免打扰设置变化时刷新标题栏按钮
	 */
	class ThreadNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String changedConvId = intent.getStringExtra("convId");
			// Only settings changes for this conversation rebuild the title buttons.
			if (convId != null && convId.equals(changedConvId)) {
				initRightButtons();
			}
		}
	}

	/**
	 * 记录耳机插拔状态
	 */
	class HeadSetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The headset plug broadcast's state extra is 1 when plugged in; showModeToast uses
			// the flag.
			isHeadsetOn = intent.getIntExtra("state", 0) == 1;
		}
	}

}
