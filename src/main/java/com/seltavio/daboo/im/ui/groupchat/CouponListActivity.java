/*
 * Shows the coupons of one shop, identified by the shop_id extra, and lets the user pick one,
 * delete one or add a new one. The list is fetched on every resume by refreshList, whose network
 * callback posts a message to operaHandler; the handler swaps in couponList and notifies
 * CouponListAdapter, which reads that field directly. Picking a row and adding a coupon both end
 * this activity with RESULT_OK plus the coupon data, so the caller receives either outcome the
 * same way. A confirmed delete triggers a fresh refreshList.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListActivity extends BaseActivity{
	/**
	 * Extra key under which the chosen coupon is returned to the caller.
	 */
	public static final String EXTRAS_COUPON = "coupon";
	/**
	 * Used as the request code when starting AddCouponActivity and matched again in
	 * onActivityResult.
	 */
	public static int RESULT_CODE_ADD_COUPON = 1;
	ListView listView;
	View loadingContainer;
	View noCoupon;
	CouponListAdapter myAdapter;
	LayoutInflater mInflater;
	TitleView titleView;
	String shopId;
	private String shopName;
	/**
	 * Replaced wholesale by operaHandler on each fetch; null when a 200 response had no data,
	 * which the adapter counts as zero rows.
	 */
	List<CouponMessageEntity> couponList = null;
	
	 final void addCoupon(){
		// Reusing this activity's own intent carries its extras, such as shop_id, over to
		// AddCouponActivity.
		Intent intent = getIntent();
		intent.setClass(this,AddCouponActivity.class);
		startActivityForResult(intent, RESULT_CODE_ADD_COUPON);
	}
	 
	 private void initTittle(){
		 titleView = this.getTitleView();
			titleView.setUp(true);
			// Clears any earlier custom view before the add icon is attached below.
			titleView.setCustomView(null);
			titleView.setTitle(getResources().getString(R.string.coupon_list));
			titleView.setOnIconClicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageView ivAdd = new ImageView(this);
			ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_chat));
			ivAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					addCoupon();
				}
			});
			titleView.setCustomView(ivAdd);
	 }
	 /**
	  * Asks the server for the shop's coupons and hands the outcome to operaHandler: what 1 with a
	  * list, or null if the body had no data, on status 200; what 2 with the server's message
	  * otherwise.
	  */
	 final void refreshList(){
		 List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("BID", shopId));
			params.add(new BasicNameValuePair("IsSend", "999"));
			AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizVouchersListUrl, params,
					new AsyncHttpHelp.HttpResponseForNetCallBack() {

				@Override
				public void OnResponseCallback(ResponseForNet responseForNet) {
					com.alibaba.fastjson.JSONObject data = null;
					// Defaults to what 1 with a null obj, so a 200 response without data still
					// reaches the handler and shows the empty view.
					Message msg = operaHandler.obtainMessage(1);
					if (responseForNet.getResponseStatus() == 200) {
						data = responseForNet.getDataJsonObject();
						if (data != null) {
							com.alibaba.fastjson.JSONArray results = data
									.getJSONArray("Result");
							List<CouponMessageEntity> datas = new ArrayList<CouponMessageEntity>();
							// Each array entry becomes one CouponMessageEntity, kept in the
							// server's order.
							for (int i = 0; i < results.size(); i++) {
								com.alibaba.fastjson.JSONObject o = results.getJSONObject(i);
								JSONObject jsonObject = o;
								String tittle = jsonObject.getString("Title");
								String id = jsonObject.getString("Id");
								String shopId = jsonObject.getString("BID");
								String shopName = jsonObject.getString("BName");
								String beginDate = jsonObject.getString("BTime");
								String endDate = jsonObject.getString("ETime");
								String isSend = jsonObject.getString("IsSend");
								String money = jsonObject.getString("Denomination");
								String withConsumption = jsonObject.getString("MinConsumption");
								String useLimit = jsonObject.getString("PreLimit");
								String templateType = jsonObject.getString("TemplateType");
								String discount = jsonObject.getString("Discount");
								// Three constructor arguments are passed as empty strings here.
								datas.add(new CouponMessageEntity(tittle, id,
										withConsumption, beginDate, endDate, "", "", "", useLimit,templateType,shopId,shopName, isSend, money,discount));
							}
							msg.obj = datas;
						}
					} else {
						msg.what = 2;
						msg.obj = responseForNet.getMessage();
					}
					// Delivered to operaHandler so view updates run on the thread that created the
					// handler, not inside the network callback.
					msg.sendToTarget();
				}

			}, Session.getInstance(null).getToKen());

	 }
	 
	 
	 /**
	  * Offers a one-item menu for the coupon with the given id; choosing delete asks the server to
	  * unshelve it for this shop, then reloads the list on HTTP 200 or toasts the server's message
	  * otherwise.
	  */
	 final void showContextMune(final String id) {
			final String[] items = new String[] {getResources().getString(R.string.coupon_mode_delete) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.chooseDialogStyle);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String text = items[which];
					// Matched by label text rather than index, so the branch depends only on which
					// string was tapped.
					if (getString(R.string.coupon_mode_delete).equals(text)) {
						final String userName = Session.getInstance(null).getUserName();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("BID",shopId));
						params.add(new BasicNameValuePair("Id",id));
						AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizUnshelveUrl,
								params, new AsyncHttpHelp.HttpResponseForNetCallBack(){
									@Override
									public void OnResponseCallback(ResponseForNet responseForNet) {
										if (responseForNet.getResponseStatus() == HttpStatus.SC_OK) {
											refreshList();
										}else {
											toast(responseForNet.getMessage());
										}
										
									}
								}, Session.getInstance(null).getToKen());
					} 
				}
			});
			AlertDialog	contextialMenu = builder.create();
			contextialMenu.setCancelable(true);
			contextialMenu.setCanceledOnTouchOutside(true);
			contextialMenu.show();
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A coupon added in AddCouponActivity is passed straight back to this activity's caller
		// with the same data, closing the list.
		if (requestCode == RESULT_CODE_ADD_COUPON) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.coupon_list_layout);
		mInflater = LayoutInflater.from(this);
		listView = (ListView)findViewById(R.id.coupon_list);
		loadingContainer = findViewById(R.id.progressContainer);
		noCoupon = findViewById(R.id.no_coupon);
		// Starts empty so the adapter reports zero rows until the first response arrives.
		couponList = new ArrayList<CouponMessageEntity>();
		myAdapter = new CouponListAdapter(this);
		listView.setAdapter(myAdapter);
		shopId =  getIntent().getStringExtra("shop_id");
		shopName = getIntent().getStringExtra("shop_Name");
		// Without a shop id no request can be built, so the screen closes.
		if(TextUtils.isEmpty(shopId)){
			finish();
		}
		initTittle();
		// Tapping the empty-state view also opens the add-coupon screen.
		noCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addCoupon();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the list current each time the screen returns to the foreground,
		// including the first show after onCreate.
		refreshList();
	}
	/**
	 * Created along with the activity, so it handles messages on the main thread; what 1 carries a
	 * coupon list, what 2 an error message.
	 */
	Handler operaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading indicator is hidden for either outcome.
			if (loadingContainer!=null) {
				loadingContainer.setVisibility(View.GONE);
			}
			int what = msg.what;
			switch (what) {
			case 1:
				couponList = (List<CouponMessageEntity>) msg.obj;
				
				// For example, a 200 response whose Result array is empty gives a list of size 0
				// and shows the no-coupon view.
				if(couponList == null || couponList.size() ==0){
					noCoupon.setVisibility(View.VISIBLE);
				}else{
					noCoupon.setVisibility(View.GONE);
				}
				myAdapter.notifyDataSetChanged();
				// Scrolls back to the top after each reload.
				listView.setSelection(0);
				break;
			case 2:
				String data = (String) msg.obj;
				// Falls back to a generic query-failed text when the server sent no message.
				if (TextUtils.isEmpty(data)) {
					toast(R.string.query_failed);
				} else {
					toast(data);
				}
				break;
			}
		}
	};

}
