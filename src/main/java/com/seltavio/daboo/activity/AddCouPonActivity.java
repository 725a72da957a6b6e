/*
 * Lets a shop user issue a coupon from a form of name, amount, usage condition and begin and end
 * dates. Tapping a date field opens a DatePickerDialog seeded from that field's text, and
 * CouponDateSetListener receives the chosen date for that same field. Commit checks the amount and
 * the user's BID, posts the form with the session token and closes the screen once the server
 * returns an Id.
 */
package com.seltavio.daboo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.ResponseForNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加优惠券
 */
public class AddCouPonActivity extends BaseActivity implements View.OnClickListener {

	private TextView backView;
	private EditText couponNameInput;
	private EditText couponPriceInput;
	private EditText applyConditionInput;
	private TextView beginTimeView;
	private TextView endTimeView;
	private Button commitButton;
	/**
	 * Pattern used to read the date fields back when a picker reopens; text not in this form
	 * cannot be parsed.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private void bindViews() {
		backView = (TextView) findViewById(R.id.back);
		couponNameInput = (EditText) findViewById(R.id.coupon_name);
		couponPriceInput = (EditText) findViewById(R.id.coupon_price);
		applyConditionInput = (EditText) findViewById(R.id.apply_condition);
		beginTimeView = (TextView) findViewById(R.id.begin_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		commitButton = (Button) findViewById(R.id.commit);

		backView.setOnClickListener(this);
		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * Seeds the picker with the field's date, or today when the field is empty or fails to parse,
	 * since date then keeps the current time. Calendar.MONTH is zero-based, so a March date opens
	 * with month 2.
	 */
	private void showDatePicker(final TextView fillView) {
		final Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		if (!fillView.getText().toString().isEmpty()) {
			try {
				date = format.parse(fillView.getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		calendar.setTime(date);
		new DatePickerDialog(AddCouPonActivity.this,
				new CouponDateSetListener(this, fillView),
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Compares year, then month, then day with the current date and returns true for today or
	 * later; month must be zero-based like Calendar.MONTH. Example: same year and month with a day
	 * one below today gives false.
	 */
	final boolean isNotBeforeToday(int year, int month, int day) {
		final Calendar today = Calendar.getInstance();
		if (year < today.get(Calendar.YEAR)) {
			return false;
		} else if (year > today.get(Calendar.YEAR)) {
			return true;
		} else { // year == today.get(Calendar.YEAR)
			if (month < today.get(Calendar.MONTH)) {
				return false;
			} else if (month > today.get(Calendar.MONTH)) {
				return true;
			} else { // month == today.get(Calendar.MONTH)
				if (day < today.get(Calendar.DAY_OF_MONTH)) {
					return false;
				} else if (day > today.get(Calendar.DAY_OF_MONTH)) {
					return true;
				} else { // day == today.get(Calendar.DAY_OF_MONTH)
					return true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.begin_time:
			showDatePicker(beginTimeView);
			break;
		case R.id.end_time:
			showDatePicker(endTimeView);
			break;
		case R.id.commit:
			commitCoupon();
			break;
		}

	}

	/**
	 * Issues the coupon for the logged-in user's shop (bizSendCompleteInfoUrl, template 1: an
	 * amount off); closes on success.
	 */
	private void commitCoupon() {
		User user = Session.getInstance(this).getUser();
		// Only the amount is checked; name, condition and dates are sent as typed, even when
		// empty.
		if (TextUtils.isEmpty(couponPriceInput.getText())) {
			toast(R.string.set_coupon_amount_hint);
			return;
		}
		// Without a logged-in user that has a BID no request is made.
		if (user == null || TextUtils.isEmpty(user.getBid())) {
			toast(R.string.coupon_add_failure);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("BID", user.getBid()));
		params.add(new BasicNameValuePair("Title", couponNameInput.getText().toString()));
		params.add(new BasicNameValuePair("Denomination", couponPriceInput.getText().toString()));
		params.add(new BasicNameValuePair("Remark", applyConditionInput.getText().toString()));
		params.add(new BasicNameValuePair("BTime", beginTimeView.getText().toString()));
		params.add(new BasicNameValuePair("ETime", endTimeView.getText().toString()));
		params.add(new BasicNameValuePair("TemplateType", "1"));
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizSendCompleteInfoUrl, params,
				new AsyncHttpHelp.HttpResponseForNetCallBack() {
					@Override
					public void OnResponseCallback(ResponseForNet response) {
						// Success needs HTTP 200 and a non-empty Id in the JSON; any other
						// response only shows the failure toast and keeps the form open.
						if (response.getResponseStatus() == 200
								&& !TextUtils.isEmpty(response.getJsonObject().getString("Id"))) {
							toast(R.string.add_coupon_success);
							finish();
						} else {
							toast(R.string.coupon_add_failure);
						}
					}
				}, Session.getInstance(this).getToKen());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base title bar is hidden because the layout has its own back view, handled in
		// onClick.
		this.getTitleView().setVisibility(View.GONE);
		setContentView(R.layout.add_coupon);
		this.bindViews();
	}
}
