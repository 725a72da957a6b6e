/*
 * Static helpers that round doubles half-up and build NumberFormats under the same digit rule.
 * They also sort a broadcast payload into device type 0, 1 or 2.
 */
package com.seltavio.daboo.utils;

import android.text.TextUtils;

import com.seltavio.daboo.entity.UserHealthInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtils {

	/**
	 * 四舍五入
	 * 
	 * @param number
	 *            待转换的数字
	 */
	public static double round(double number) {
		return round(number, 1);
	}

	/**
	 * 四舍五入
	 * 
	 * @param number
	 *            待转换的数字
	 * @param digits
	 *            四舍五入后保留的小数位数
	 */
	public static double round(double number, int digits) {
		// Digit counts outside 1 to 6 fall back to 1, so round(x, 0) and round(x, 9) both round to
		// one decimal.
		if (digits <= 0 || digits > 6) {
			digits = 1;
		}
		double result = 0;
		try {
			// new BigDecimal(double) keeps the exact binary value; 1.25 is exact and rounds to
			// 1.3. NaN or infinity throw NumberFormatException, which leaves the result at 0.
			BigDecimal bigDecimal = new BigDecimal(number);
			result = bigDecimal.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断广播数据来自什么设备
	 * 
	 * @return 0其它设备 1healthswm设备 2v2设备
	 */
	public static int checkDeviceType(String result) {
		int type = 0;
		// The V2 check runs first; the JSON check below runs only when it fails or the input is
		// empty.
		if (!TextUtils.isEmpty(result) && UserHealthInfo.getDataFromV2(result) != null) {
			type = 2;
		}
		if (type == 0 && !TextUtils.isEmpty(result)) {
			JSONObject jsonObject = null;
			String r = null;
			String t = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Type 1 needs field r to be six hex pairs joined by colons or hyphens, such as
			// AA:BB:CC:DD:EE:FF, and field t equal to healthswm. Unparsable JSON leaves the type
			// at 0.
			if (jsonObject != null) {
				r = jsonObject.optString("r");
				t = jsonObject.optString("t");
				// 匹配mac地址
				if (!TextUtils.isEmpty(r)
						&& r.replace(" ", "").matches("^([0-9a-fA-F]{2})((\\s*[\\s:\\-]\\s*[0-9a-fA-F]{2}){5})$")
						&& "healthswm".equals(t)) {
					type = 1;
				}
			}
		}
		return type;
	}

	public static NumberFormat getNumberFormat() {
		return getNumberFormat(1);
	}

	/**
	 * 返回数字的格式化组件
	 * 
	 * @param digits
	 *            四舍五入后保留的小数位数
	 * @return 数字的格式化组件
	 */
	public static NumberFormat getNumberFormat(int digits) {
		if (digits <= 0 || digits > 6) {
			digits = 1;
		}
		// Uses the default locale. With no minimum fraction digits, 2.50 formats as 2.5 and 3.0 as
		// 3.
		NumberFormat format = NumberFormat.getInstance();
		format.setRoundingMode(RoundingMode.HALF_UP);
		format.setMaximumFractionDigits(digits);
		format.setMinimumFractionDigits(0);
		return format;
	}
}
