/*
 * Lets a shop owner fill in one of three coupon types and posts it to the server. onCreate binds
 * the views, adds decimal-place filters, sets the end date to today and selects type "1". The shop
 * id and name come from the intent; if only a conversation id is given, they are read from the
 * conversation, fetched in the background while a loading overlay shows. With neither, the
 * activity closes. Clicking a type row changes which field rows are visible and sets currentType,
 * which addCoupon uses to choose the fields to check and the ones to force to "0"; isOperaing
 * blocks repeat submits while a request or the success dialog is pending.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.im.server.MsgAgent;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;
import com.seltavio.daboo.utils.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * this class is used for shopkeepers to add coupon for their shop.<br>
 * the extra input:<br>
 * convId: the id of the conversation the shop is looked up from<br>
 * shop_id: the id of the shop, if this value is set already, then this activity
 * should use this value as the shopId. <br>
 * shop_Name: the name of the shop, if this value is set already, then this activity
 * should use this value as the shopName. <br>
 */
public class AddCouponActivity extends BaseActivity implements
		View.OnClickListener, DialogButtonCallback {

	private static final String TAG = "AddCouponActivity";
	TitleView titleView;
	ScrollView scro;
	View btn_done;
	EditText tv_limit_count;
    EditText tv_coupon_expense_condition;
	TextView tv_date;
	EditText tv_condition;
	TextView tv_condition_len;
    EditText tv_discount_tittle,tv_discount_num,tv_present_tittle,tv_present_num;
    private EditText tv_coupCount;
	TextView tv_coupon_amount;  //优惠券金额
    private RadioGroup countOject;//发送对象
    private RadioButton coupon_object_all; //所有人
	// 三个按钮
	private int[] btn=null;
	// 图片按钮
	private View[] btnImage=null;
	// 文字
	private TextView[] btnTextView=null;
	// 每一个优惠券单元
	private View[] couponItem1=null;
	/**
	 * Second field row for each type (minimum consumption, discount value, present count). It is
	 * index-aligned with couponItem1, btn and btnValues, because changeType shows or hides all
	 * four arrays by the same index.
	 */
	private View[] couponItem2=null;
	/**
	 * Template-type codes sent as TemplateType. changeType copies the entry whose index matches
	 * the clicked row id into currentType.
	 */
	private String[] btnValues=null;
	// 这是当前状态
	private String currentType = "1";
	/**
	 * Denomination picked in showContextMunu. Empty means none was picked, which addCoupon rejects
	 * for type "1"; clearValues resets it to empty.
	 */
	String currentAmount="";
    /**
     * Denominations offered by the amount picker. The picked string is sent unchanged as
     * Denomination.
     */
    private String[] amountChoose={"3","5","10","20","50","100"};

	/**
	 * Shared by the end-date text and BTime. selectCalender parses tv_date with this same pattern,
	 * so the text the picker writes must keep the year-month-day form with two-digit month and
	 * day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Request code the dialog button callbacks switch on; button presses from dialogs with any
	 * other code fall through both switches and do nothing.
	 */
	private static final int REQUEST_CODE_ADD_COUPON_QCODE = 308;

	/**
	 * Created when the activity is constructed, so lookup callbacks can post toasts through it to
	 * the thread that built the activity; msg.what carries the string resource id to show.
	 */
	Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			toast(msgId);
		};
	};

	/**
	 * 初始化加入优惠券的控件
	 */
	private void initAddConditionViews() {
		tv_condition = (EditText) findViewById(R.id.coupon_add_condition_add);
		tv_condition_len = (TextView) findViewById(R.id.coupon_add_condition_hint);
		// Shows how many characters are left in the condition field, measured against the
		// configured maximum length.
		setTextChangWatcher(
				tv_condition,
				getResources().getInteger(
						R.integer.coupon_condition_add_max_length));
	}

    /**
     * 这里的转化是为了让时间在显示时只有0-9的时候前面添加0，如09一月，09分钟
     */
    final String getTwoBitData(int num){
        // Pads to two digits, e.g. 7 gives "07" and 12 gives "12", so the picked date matches the
        // yyyy-MM-dd pattern that sdf parses back.
        return num > 9 ? "" + num : "0" + num;
    }

	/**
	 * 现在选择的日期必须是今天或者今天之后的某一天
	 */
	final boolean isAfterToday(int year, int monthOfYear, int dayOfMonth) {
		// Compares year, then month, then day against the current date; the same day counts as
		// allowed. monthOfYear is zero-based like Calendar.MONTH, so the two compare directly:
		// picking day 4 when today is day 5 of the same month returns false.
		Calendar now = Calendar.getInstance();
		if (year < now.get(Calendar.YEAR)) {
			return false;
		} else if(year== now.get(Calendar.YEAR)) {
			if (monthOfYear < now.get(Calendar.MONTH)) {
				return false;
			} else if (monthOfYear == now.get(Calendar.MONTH)) {
				if (dayOfMonth < now.get(Calendar.DAY_OF_MONTH)) {
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Opens a date picker preset to the date shown in view. If that text is empty or fails to
	 * parse, the stack trace is printed and the picker starts at now. A date before today is
	 * rejected with a toast and leaves the text unchanged.
	 */
	private void selectCalender(final TextView view) {

		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();

		String dateStr = view.getText().toString();
		if (!dateStr.isEmpty()) {
			try {
				date = sdf.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		calendar.setTime(date);

		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear,
					int dayOfMonth) {
				if (isAfterToday(year, monthOfYear, dayOfMonth)) {
					StringBuilder stringBuilder = new StringBuilder();
					// The picker month is zero-based, hence the +1: month index 0 and day 9 give
					// "01" and "09".
					stringBuilder.append(year).append("-")
							.append(getTwoBitData(monthOfYear+1)).append("-")
							.append(getTwoBitData(dayOfMonth));
					view.setText(stringBuilder.toString());
				} else {
					toast(R.string.coupon_add_enddate_toast);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 初始化标题栏
	 */
    private void initTittle() {
        // Turns on the title bar's up icon and makes it close the activity.
        titleView = getTitleView();
        titleView.setUp(true);
        titleView.setCustomView(null);
        titleView.setTitle(getResources().getString(R.string.coupon_add));
        titleView.setOnIconClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

	/**
	 * 点击选择三个按钮后触发
	 */
	private void changeType(int viewId,View view) {

        // Hides the keyboard, using the clicked view's window token, before switching rows.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		// 找ID
		for (int i = 0; i < btn.length; i++) {
            // The selected index shows its indicator, both field rows and highlighted text, and
            // stores its type code. The other rows use GONE so they take no space, while their
            // indicators use INVISIBLE and keep their place in the layout.
            if(btn[i]==viewId)
            {
                // 设置样式
                btnImage[i].setVisibility(View.VISIBLE);//选中状态设置可见
                couponItem1[i].setVisibility(View.VISIBLE);
                couponItem2[i].setVisibility(View.VISIBLE);
                btnTextView[i].setTextColor(getResources().getColor(R.color.text_tittle_press));
                currentType=btnValues[i];
            }
            else
            {
                btnImage[i].setVisibility(View.INVISIBLE);//非选中状态设置为透明
                couponItem1[i].setVisibility(View.GONE);
                couponItem2[i].setVisibility(View.GONE);
                btnTextView[i].setTextColor(getResources().getColor(R.color.color_all_3));
            }
		}
	}

	/**
	 *清空基本数据
	 */
	private void clearValues()
	{
        // Empties the form after a successful submit so another coupon can be entered. The end
        // date returns to today, the amount returns to its hint and the target returns to "all".
        // currentType is not reset, so the selected type stays.
        tv_limit_count.setText("");
        tv_coupon_expense_condition.setText("");
        tv_discount_tittle.setText("");
        tv_discount_num.setText("");
        tv_present_tittle.setText("");
        tv_present_num.setText("");

        String dateStr = sdf.format(new Date());
        tv_date.setText(dateStr);
        tv_condition.setText("");
        tv_condition_len.setText("");
        tv_coupCount.setText("");
        currentAmount = "";

        tv_coupon_amount.setText(R.string.coupon_money_amount_hint);
        tv_coupon_amount.setTextColor(getResources().getColor(R.color.color_all_9));
        tv_discount_tittle.setHint(R.string.coupon_distount_tittle_hint);
        tv_present_tittle.setHint(R.string.coupon_present_tittle_hint);

        // Checking "all" makes getSendObjectType return "1" again.
        coupon_object_all.setChecked(true);
	}

	/**
	 * 初始化样式
	 */
	private void initTypeViews() {
		// Builds parallel arrays indexed 0 coupon, 1 discount, 2 present. Their order must match
		// btn and btnValues, because changeType uses one index for all of them.
		View btn_coupon = findViewById(R.id.btn_coupon);
		View btn_discount = findViewById(R.id.btn_discount);
		View btn_present = findViewById(R.id.btn_present);

		View rl_coupon = findViewById(R.id.rl_coupon);
		View rl_discount = findViewById(R.id.rl_discount);
		View rl_present = findViewById(R.id.rl_present);

		View base_rl1=findViewById(R.id.rl_coupon_amount);
		View base_rl2=findViewById(R.id.rl_discount_tittle);
		View base_rl3=findViewById(R.id.rl_present_tittle);

        View con_rl1=findViewById(R.id.rl_coupon_expense_condition);
        View con_rl2=findViewById(R.id.rl_coupon_discount_num);
        View con_rl3=findViewById(R.id.rl_coupon_present_num);

		TextView txv_coupon = (TextView) findViewById(R.id.coupon);
		TextView txv_discount = (TextView) findViewById(R.id.discount);
		TextView txv_present = (TextView) findViewById(R.id.present);

		btnImage=new View[3];
		btnImage[0]=btn_coupon;
		btnImage[1]=btn_discount;
		btnImage[2]=btn_present;

		btnTextView=new TextView[3];
		btnTextView[0]=txv_coupon;
		btnTextView[1]=txv_discount;
		btnTextView[2]=txv_present;

		couponItem1 = new View[3];
		couponItem1[0]=base_rl1;
		couponItem1[1]=base_rl2;
		couponItem1[2]=base_rl3;

		couponItem2 = new View[3];
		couponItem2[0]=con_rl1;
		couponItem2[1]=con_rl2;
		couponItem2[2]=con_rl3;

		//点击时按钮ID
		btn = new int[] {R.id.rl_coupon, R.id.rl_discount, R.id.rl_present,};
		// Codes at the same indices as btn: rl_coupon maps to "1", rl_discount to "2", rl_present
		// to "3".
		btnValues = new String[]{"1", "2", "3"};


		// The type rows, not the indicator views, receive the clicks; onClick routes them by view
		// id to changeType.
		rl_coupon.setOnClickListener(this);
		rl_discount.setOnClickListener(this);
		rl_present.setOnClickListener(this);
		// 设置默认项
		currentType = "1";
		// Selects the coupon type at start; btn_coupon is passed only to supply a window token for
		// hiding the keyboard.
		changeType(R.id.rl_coupon,btn_coupon);

	}

	/**
	 * Puts only convId in the intent, so onCreate has to read the shop from that conversation.
	 */
	public static void goAddCouponActivity(Context context, String convId) {
		Intent intent = new Intent(context, AddCouponActivity.class);
		intent.putExtra("convId", convId);
		context.startActivity(intent);
	}

	private View loadingContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the activity opens, even though the form starts with edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.coupon_add_layout);
		initTittle();
		loadingContainer = (ViewGroup) findViewById(R.id.progressContainer);
		btn_done = findViewById(R.id.btn_done);
		btn_done.setOnClickListener(this);
		tv_limit_count = (EditText) findViewById(R.id.coupon_add_limit);
		tv_date = (TextView) findViewById(R.id.coupon_add_enddate);
        tv_coupon_amount = (TextView) findViewById(R.id.coupon_amount);
        tv_coupon_expense_condition = (EditText) findViewById(R.id.coupon_expense_condition);
        tv_discount_tittle = (EditText) findViewById(R.id.et_discount_tittle);
        tv_discount_num = (EditText) findViewById(R.id.et_coupon_discount);
        tv_present_tittle = (EditText) findViewById(R.id.et_present_tittle);
        tv_present_num = (EditText) findViewById(R.id.et_coupon_present);
        tv_coupCount = (EditText) findViewById(R.id.coupon_add_count);

        countOject = (RadioGroup) findViewById(R.id.radioGroup);//发送对象
        coupon_object_all = (RadioButton) findViewById(R.id.coupon_object_all);

		// The discount field allows one decimal place and the present count allows two; see the
		// two filters below.
		tv_discount_num.setFilters(new InputFilter[]{lengthfilter1});
        tv_present_num.setFilters(new InputFilter[]{lengthfilter2});
		// The end-date row and the amount row open pickers instead of taking typed input.
		findViewById(R.id.rl_coupon_add_enddate).setOnClickListener(this);
        findViewById(R.id.rl_coupon_amount).setOnClickListener(this);
		scro = (ScrollView) findViewById(R.id.scroll);

		// 设置默认日期，为今天
		String dateStr = sdf.format(new Date());
		tv_date.setText(dateStr);
        initTypeViews();
		initAddConditionViews();
		// get the data
		this.convId = getIntent().getStringExtra("convId");
		this.shopId = getIntent().getStringExtra("shop_id");
		this.shopName = getIntent().getStringExtra("shop_Name");

		// The request code routes button presses to the callbacks below. Neither back nor a touch
		// outside can dismiss the dialog.
		addCouponInfoDialog = (DialogFragment) new FragmentDialogBuilder()
				.setRequestCode(REQUEST_CODE_ADD_COUPON_QCODE)
				.setTitleResId(R.string.notify_title)
				.setMessageResId(R.string.add_coupon_success)
				.setIconResId(R.drawable.ic_dialog_info)
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.setPositiveButtonResId(R.string.add_coupon_info2)
				.setNegativeButtonResId(R.string.add_coupon_info).create();

		// A shop id in the intent wins and needs no lookup. A conversation id alone starts the
		// asynchronous lookup behind the loading overlay. With neither, the activity finishes and
		// returns before any further setup.
		if (!TextUtils.isEmpty(shopId)) {
			loadingContainer.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(convId)) {
			loadingContainer.setVisibility(View.VISIBLE);
			getMsgAgent();
		} else {
			this.finish();
			return;
		}
	}

	private String convId;
	AVIMConversation conv;

	/**
	 * Looks the conversation up by convId. If ConvManager.typeOfConv returns null for it, the
	 * conversation info is fetched first and initShop runs after that; otherwise initShop runs at
	 * once. Every failure path shows a network or query-failure toast and finishes.
	 */
	private void getMsgAgent() {
		ConvManager.getInstance().findConvByConvId(convId,
                new FindConvByConvIdInterface() {
					@Override
					public void findConvByConvIdSucess(AVIMConversation conv) {
						AddCouponActivity.this.conv = conv;
						if (ConvManager.typeOfConv(AddCouponActivity.this.conv) == null) {
							AddCouponActivity.this.conv.fetchInfoInBackground(new AVIMConversationCallback() {
										@Override
										public void done(AVIMException e) {
											if (e == null) {
												initShop();
											} else {
												e.printStackTrace();
												if (!AppUtils
														.isNetworkAvailable(AddCouponActivity.this)) {
													// Goes through toastHandler rather than calling
													// toast directly, so the toast is shown by the
													// handler's thread whichever thread runs this
													// callback.
													toastHandler.sendEmptyMessage(R.string.network_connection_is_unavailable);
												} else {
													toastHandler.sendEmptyMessage(R.string.query_failed);
												}
												finish();
											}
										}
									});
						} else {
							initShop();
						}
					}

					@Override
					public void findConvByConvIdFail() {
						if (!AppUtils.isNetworkAvailable(AddCouponActivity.this)) {
							toastHandler.sendEmptyMessage(R.string.network_connection_is_unavailable);
						} else {
							toastHandler.sendEmptyMessage(R.string.query_failed);
						}
						finish();
					}
				});
	}

	private String shopId, shopName;

	/**
	 * Reads the shop id and name from a MsgAgent wrapped around the looked-up conversation, then
	 * removes the loading overlay.
	 */
	final void initShop() {
		if (conv == null) {
			this.finish();
		}
		MsgAgent msgAgent = new MsgAgent(conv);
		shopId = msgAgent.getbId();
		shopName = msgAgent.getbName();
		loadingContainer.setVisibility(View.GONE);
	}

	/**
	 * Set once a submit passes validation and is sent. It is cleared on network or server failure
	 * or by the success dialog's positive button, and while it is set addCoupon returns at once.
	 */
	boolean isOperaing=false;

	@Override
	public void onClick(View v) {
		// Routes clicks by view id to the type switch, the amount picker, the date picker or the
		// submit; other ids do nothing.
		switch (v.getId()) {
		case R.id.rl_coupon:
			changeType(R.id.rl_coupon,v);
			break;
		case R.id.rl_discount:
			changeType(R.id.rl_discount,v);
			break;
		case R.id.rl_present:
			changeType(R.id.rl_present,v);
			break;
        case R.id.rl_coupon_amount:
            showContextMunu(amountChoose);
            break;
		case R.id.rl_coupon_add_enddate:
			selectCalender(tv_date);
			break;
		case R.id.btn_done:
			addCoupon();
			break;
		}

	}

	/**
	 * Reads every field, applies the rules for currentType, checks the limit and count shared by
	 * all types, then posts the form fields with the session token to the submit URL.
	 */
	private void addCoupon() {

		if (isOperaing) {
			return;
		}
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String bId = shopId;
		String bName = shopName;
		// Start time is today's date; this.sdf is needed because the local sdf of the same name
		// hides the field.
		String bTime = this.sdf.format(new Date());
		String eTime = tv_date.getText().toString();
		String denomination = currentAmount;
		String MinConsumption = tv_coupon_expense_condition.getText().toString();
		String Discount = tv_discount_num.getText().toString();
		String presentNum = tv_present_num.getText().toString();
		String preLimit =  tv_limit_count.getText().toString();
		String TemplateType = currentType;
		String Remark = tv_condition.getText().toString();
		String Title = "";
		
		// Type "1": a picked denomination is required, Discount is forced to "0", and an empty
		// minimum consumption is sent as "0".
		if(currentType.equals("1"))
		{
			Discount = "0";
            if(TextUtils.isEmpty(denomination)){
                toast(R.string.set_coupon_amount_hint);
                return;
            }
            if(TextUtils.isEmpty(MinConsumption)){
                MinConsumption="0";
            }
		}
		else if(currentType.equals("2"))
		{
			// Type "2": a title and a discount are required. The discount must lie strictly
			// between 0 and 10 with at most one decimal place, e.g. "8.5" passes while "10" or
			// "8.55" fail. A lone "." is caught first, because Double.valueOf(".") would throw.
			denomination = "0";
			MinConsumption = "0";
			Title = tv_discount_tittle.getText().toString();
            if(TextUtils.isEmpty(Title))
            {
                toast(R.string.set_coupon_discount_tittle_hint);
                return;
            }
            if(TextUtils.isEmpty(Discount))
            {
                toast(R.string.set_coupon_discount_num_hint);
                return;
            }
            if(".".equals(Discount)||Double.valueOf(Discount)>=10||Double.valueOf(Discount)<=0)
            {
                toast(R.string.set_coupon_discount_num_error_hint);
                return;
            }
            String[] discountStringList = Discount.split("\\.");
            if(discountStringList.length>1){
                if(discountStringList[1].length()>1){
                    toast(R.string.set_coupon_discount_num_error_hint);
                    return;
                }
            }
		}
		else if(currentType.equals("3"))
		{
			// Type "3": a title and a present count are required. The count may have at most two
			// decimal places, e.g. "1.25" passes and "1.255" fails, and it is sent as
			// Denomination.
			Title = tv_present_tittle.getText().toString();
			MinConsumption = "0";
			Discount = "0";
            if(TextUtils.isEmpty(Title))
            {
                toast(R.string.set_coupon_present_tittle_hint);
                return;
            }
            if(TextUtils.isEmpty(presentNum))
            {
                toast(R.string.set_coupon_present_num_hint);
                return;
            }
            String[] presentNumList = presentNum.split("\\.");
            if(presentNumList.length>1){
                if(presentNumList[1].length()>2){
                    toast(R.string.set_coupon_present_num_error_hint);
                    return;
                }
            }
            denomination = presentNum;
		}
		
		//=========================基本设置-过期时间 和 数量 都必须设置，否则验证不通过
		if(TextUtils.isEmpty(tv_limit_count.getText()))
		{
			toast(R.string.set_coupon_limit_hint);
			return;
		}
		// Zero or a negative value is rejected with its own message, apart from the message for an
		// empty field.
		if(Integer.valueOf(tv_limit_count.getText().toString())<=0)
		{
			toast(R.string.set_coupon_limit_hint_zero);
			return;
		}
		//数量
		if(TextUtils.isEmpty(tv_coupCount.getText().toString()))
		{
			toast(R.string.set_coupon_count_hint);
			return;
		}
		if(Integer.valueOf(tv_coupCount.getText().toString())<=0)
		{
			toast(R.string.set_coupon_count_hint_zero);
			return;
		}
		
		// Set only after every check passes, so a rejected form can be corrected and resubmitted
		// at once.
		isOperaing = true;
		
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("BID", bId));
		paramsList.add(new BasicNameValuePair("BName", bName));
		paramsList.add(new BasicNameValuePair("Denomination", denomination));
		paramsList.add(new BasicNameValuePair("MinConsumption", MinConsumption));//最低消费
		paramsList.add(new BasicNameValuePair("Discount", Discount));//折扣
		paramsList.add(new BasicNameValuePair("BTime", bTime));//开始时间
		paramsList.add(new BasicNameValuePair("ETime", eTime));//结束时间
		paramsList.add(new BasicNameValuePair("PreLimit", preLimit));//过期时间：领取后多少天失效
		paramsList.add(new BasicNameValuePair("Remark", Remark));//使用条件
		paramsList.add(new BasicNameValuePair("TemplateType", TemplateType));//模板类型：1红包 2优惠券 3礼品券
		paramsList.add(new BasicNameValuePair("Title", Title));//标题：2优惠券主题 3礼品券主题
		paramsList.add(new BasicNameValuePair("Num", tv_coupCount.getText().toString()));//数量
		paramsList.add(new BasicNameValuePair("ReceiveObjectType", getSendObjectType()));//发送对象
		
		// Without a network connection the flag is cleared again and nothing is sent.
		if (!AppUtils.isNetworkAvailable(this)) {
			toastHandler.sendEmptyMessage(R.string.network_connection_is_unavailable);
			isOperaing = false;
			return;
		}

		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizSendCompleteInfoUrl,
				paramsList, new AsyncHttpHelp.HttpResponseForNetCallBack() {

					@Override
					public void OnResponseCallback(
							ResponseForNet responseForNet) {
						// Success needs HTTP 200 and a non-empty "Id" in the JSON. The success
						// dialog then opens while isOperaing stays true, so submits remain blocked
						// until the dialog's positive button. Any other outcome clears the flag
						// and shows the server message, or a fallback message if it is empty.
						if (responseForNet.getResponseStatus() == 200) {
							String Id = responseForNet.getJsonObject().getString("Id");
							if (!TextUtils.isEmpty(Id)) {
								addCouponInfoDialog.show(
										getSupportFragmentManager(), "");
							} else {
								isOperaing = false;
								// show failure from server
								showToast(responseForNet.getMessage());
							}
						} else {
							isOperaing = false;
							// show failure
							showToast(responseForNet.getMessage());
						}
					}

				}, Session.getInstance(null).getToKen());
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs right after the request is started, without waiting for the response.
		imm.hideSoftInputFromWindow(btn_done.getWindowToken(), 0);
	}

	/**
	 * 获取发送对象类型
	 */
	private String getSendObjectType()
	{
		// Maps the checked radio button to "1" (all) or "2"; if neither is checked, an empty
		// string is sent.
		String objectType="";
		switch (countOject.getCheckedRadioButtonId()){
			case R.id.coupon_object_all:
			 objectType="1";
				break;
			case R.id.coupon_object_in:
				objectType="2";
				break;
		}
		return objectType;
	}

	/**
	 * An empty server message falls back to the generic add-failure text.
	 */
	final void showToast(String msg) {
		if (TextUtils.isEmpty(msg)) {
			toast(R.string.coupon_add_failure);
		} else {
			toast(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume schedules the scroll view back to the top, 200 ms later.
		gotoListTop();
	}

	private void gotoListTop() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (scro != null) {
					scro.scrollTo(0, 0);
				}

			}
		}, 200);

	}

	/**
	 * Writes the number of characters left into tv_condition_len, whatever editView is passed:
	 * with a maximum of 100 and 30 typed it shows "70", and it never goes below 0. Before each
	 * change the form scrolls to its bottom.
	 */
	private void setTextChangWatcher(final EditText editView,
			final int maxLength) {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int maxLen = maxLength - s.toString().length();
				if (maxLen < 0)
					maxLen = 0;
				tv_condition_len.setText(new StringBuilder()
						.append(maxLen).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Logger.debugTagged(TAG, "befortextchaged ");
				scro.fullScroll(ScrollView.FOCUS_DOWN);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		editView.addTextChangedListener(textWatcher);
	}

    @SuppressLint("NewApi")
    private void showContextMunu(final String[] ss)
    {
        // Lists the denominations. Tapping one stores it in currentAmount, shows it and switches
        // the text from the hint color to the normal color.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.chooseDialogStyle);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String decodeType = ss[which];
                currentAmount=decodeType;
                tv_coupon_amount.setText(decodeType);
                tv_coupon_amount.setTextColor(getResources().getColor(R.color.color_all_3));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

	DialogFragment addCouponInfoDialog;

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View v) {
		// Positive button: empties the form and clears isOperaing so another coupon can be added.
		switch (requestCode) {
		case REQUEST_CODE_ADD_COUPON_QCODE:
			clearValues();
			isOperaing = false;
			break;
		}

	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View v) {
		// Negative button: returns RESULT_OK with the launching intent and finishes. The empty
		// Bundle adds no extras.
		switch (requestCode) {
		case REQUEST_CODE_ADD_COUPON_QCODE:
			Intent intent = getIntent();
			Bundle extras = new Bundle();
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Discount filter. Deletions, where source is empty, always pass. An edit is blocked if the
	 * existing length plus the inserted length would exceed 10. When the existing text already has
	 * digits after a point, the insert is shortened by diff = digits + 1 - 1. For "8." split gives
	 * one part, so one digit may follow; for "8.5" diff is 1, so a typed "3" is cut to nothing.
	 * Any exception blocks the edit.
	 */
	private static final int DECIMAL_DIGITS_ONE = 1;
	InputFilter lengthfilter1 = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if ("".equals(source.toString())) {
				return null;
			}
			try {
				String dStr = dest.toString();
				if((dStr.length()+source.length())<=10){
					// 已有小数点时限制小数位数
					String[] splitArray = dStr.split("\\.");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = dotValue.length() + 1 - DECIMAL_DIGITS_ONE;
						if (diff > 0) {
							return source.subSequence(start, end - diff);
						}
					}
					return null;
				}else{
					return "";
				}
			} catch (Exception e) {

			}
			return "";
		}
	};
	
	/**
	 * Present-count filter, built like the discount filter but allowing two decimals: for "1.5"
	 * diff is 1 + 1 - 2 = 0, so "1.53" is allowed; for "1.53" diff is 1 and further digits are
	 * cut.
	 */
	private static final int DECIMAL_DIGITS_TWO = 2;
	InputFilter lengthfilter2 = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if ("".equals(source.toString())) {
				return null;
			}
			try {
				String dStr = dest.toString();
				if ((dStr.length()+source.length())<=10){
					// 已有小数点时限制小数位数
					String[] splitArray = dStr.split("\\.");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = dotValue.length() + 1 - DECIMAL_DIGITS_TWO;
						if (diff > 0) {
							return source.subSequence(start, end - diff);
						}
					}
					return null;
				}else{
					return "";
				}
			} catch (Exception e) {

			}
			return "";
		}
	};
}
