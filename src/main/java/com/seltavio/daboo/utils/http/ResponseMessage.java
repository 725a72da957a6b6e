/*
 * Turns an Apache HttpClient response into a final status code, a message, an error text and the
 * parsed JSON body, with static checks that tell success, a missing body and a 401 apart. The body
 * is read only when the HTTP status is 200. Its top-level "code", and then a nested error.code or
 * status.code, can each replace that status, and a nested code of 0 becomes OK. Other HTTP
 * statuses get a formatted HTTP error text, and a null response or a plain error string becomes
 * NETWORK_ERROR.
 */
package com.seltavio.daboo.utils.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.AppUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ResponseMessage {

	public final static int NETWORK_ERROR = -100;

	public final static int OK = 200;

	private int responseStatus;
	private String responseJSON;
	private String errorMsg;
	private String message;

	private Header[] headers;
	private JSONObject jsonObject;


	/**
	 * 检查是否存在返回信息
	 * 
	 * @param responseMessage
	 * @return true:存在,false:不存在
	 */
	public static boolean hasRresponseMsg(ResponseMessage responseMessage) {
		// A response whose body never parsed, such as any non-200 HTTP status, counts as having no
		// message.
		return responseMessage != null && responseMessage.jsonObject != null;
	}

	/**
	 * 检查是否成功返回
	 * 
	 * @param responseMessage
	 * @return true:成功,false:失败
	 */
	public static boolean isSuccessful(ResponseMessage responseMessage) {
		// Needs both a parsed body and a final status of OK, so an HTTP 200 whose body code
		// replaced the status is not a success.
		return hasRresponseMsg(responseMessage)
				&& responseMessage.getResponseStatus() == OK;
	}

	/**
	 * 判断状态码是否为401,是否需要重傻或登陆
	 * 
	 * @param responseMessage
	 * @return true:是,false:不是
	 */
	public static boolean needRefreshOrLogin(ResponseMessage responseMessage) {
		// Checks the final status, which may come from the body code rather than the HTTP line,
		// and needs no parsed body.
		return responseMessage != null
				&& responseMessage.getResponseStatus() == 401;
	}

	/**
	 * Builds a failure without any HTTP exchange; a null or empty error falls back to the
	 * localized network-error text.
	 */
	public static ResponseMessage newInstance(String error) {
		ResponseMessage response = new ResponseMessage();
		response.responseStatus = NETWORK_ERROR;// 模拟连接错误
		if (TextUtils.isEmpty(error)) {
			response.errorMsg = GlobalContext.getInstance().getString(
					R.string.network_error);
		} else {
			response.errorMsg = error;
		}
		return response;
	}

	public static ResponseMessage newInstance(HttpResponse response) {
		// Bodies are decoded as UTF-8 unless the two-argument factory is called directly.
		return newInstance(response, "utf-8");
	}

	/**
	 * Instances come only from the static factories.
	 */
	private ResponseMessage() {

	}

	public static ResponseMessage newInstance(HttpResponse response, String encode) {
		ResponseMessage responseMessage = new ResponseMessage();
		// A response without a status line is handled the same way as no response at all.
		if (response == null || response.getStatusLine() == null) {
			responseMessage.responseStatus = NETWORK_ERROR;// 模拟连接错误
			responseMessage.errorMsg = GlobalContext.getInstance().getString(
					R.string.network_error);
		} else {
			responseMessage.responseStatus = response.getStatusLine()
					.getStatusCode();
			responseMessage.responseJSON = "";
			if (responseMessage.responseStatus == OK) {
				try {
					// Headers are kept only for 200 responses, so getHeaders returns null
					// otherwise.
					responseMessage.headers = response.getAllHeaders();

					responseMessage.responseJSON = EntityUtils.toString(
							response.getEntity(), encode);
					responseMessage.jsonObject = JSONObject
							.parseObject(responseMessage.responseJSON);
					String tempCode = responseMessage.jsonObject.getString("code");
					responseMessage.message = responseMessage.jsonObject.getString("msg");
					
					// 根据name获取code，非数字的code不更新状态码
					Integer code= null;
					// A non-numeric top-level code, such as "ok", leaves the HTTP status in place.
					try {
						code = Integer.valueOf(tempCode);
					} catch (NumberFormatException e) {
					}
					if(code!= null) {
						responseMessage.responseStatus = code;
					}
					
					// 根据name获取详细的error，没有时再取status
					JSONObject errJson = responseMessage.jsonObject
							.getJSONObject("error");
					if (errJson != null) {
						tempCode = errJson.getString("code");
						responseMessage.errorMsg = errJson.getString("message");
					}else{
						JSONObject statusJson = responseMessage.jsonObject
								.getJSONObject("status");
						if(statusJson != null){
							tempCode = statusJson.getString("code");
							responseMessage.errorMsg = statusJson.getString("message");	
						}
					}
					
					// A nested code wins over the top-level one, and 0 maps to OK: error.code "0"
					// gives 200, while "500" gives 500. With no error or status object, tempCode
					// still holds the top-level code and is applied again here.
					if (tempCode != null) {
						responseMessage.responseStatus = (Integer
								.parseInt(tempCode) == 0 || "ok"
								.equalsIgnoreCase(tempCode)) ? OK : Integer
								.parseInt(tempCode);

					}
				} catch (Exception e) {
					// Any read or parse failure stops here, keeping whatever status and fields
					// were already set.
					e.printStackTrace();
				}

			} else {
				// 报出错误信息
				responseMessage.errorMsg = GlobalContext.getInstance()
						.getString(R.string.fmt_http_err,
								responseMessage.responseStatus,
								response.getStatusLine().getProtocolVersion());
			}
		
		}
		return responseMessage;
	}
	public String getErrorMsg() {
		return errorMsg;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns the parsed body, while getResponseString returns the raw text.
	 */
	public JSONObject getResponseJSON() {
		return jsonObject;
	}



	public int getResponseStatus() {
		return responseStatus;
	}

	public String getResponseString() {
		return responseJSON;
	}


	/**
	 * True only for the failures built locally, never for a status read from an HTTP line.
	 */
	public boolean isNetError() {
		return NETWORK_ERROR == responseStatus;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Only the status and the pretty-printed body are included, not errorMsg or message.
		return "ResponseMessage [responseStatus=" + responseStatus
				+ ", responseJSON=" + AppUtils.prettyPrintJson(responseJSON)
				+ "]";
	}

}
