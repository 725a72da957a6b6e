/*
 * Wraps a server reply into a status code, a message and a parsed Data section. The two factories
 * differ only in the JSON layout they read: newInstanceForOld takes the code from status.code and
 * maps 0 to OK, while newInstance takes it from a top-level Code. Both start from the HTTP status
 * that is passed in. They replace it with the body's code only when that status is OK and the body
 * parses, and they extract Data only when the body code is OK.
 */
package com.seltavio.daboo.utils.http;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.log.Logger;

public class ResponseForNet {
	private static final String TAG = "ResponseForNet";
	/**
	 * The factories never assign this value themselves; callers pass it in as responseStatus.
	 */
	public final static int NETWORK_ERROR = -100;
	/*
	 * 通常有"OK,重登,错误,连接错误"等,有需求的时候再加
	 */
	public final static int OK = 200;//成功,有数据返回
	public final static int NO_OAUTH = 403;//未认证,视同需要重傻
	public final static int NO_BIND = 2010;//未绑定手机
	public final static int NO_PARAMETER = 423;//参数错误，视同返回错误信息
	public final static int WCF_FAIL = 600;//后台执行错误 
    /**
     * Starts as the HTTP status given to a factory and is overwritten by the body's code once the
     * body parses.
     */
    private int responseStatus;//http 代码时，baby代码为wcf返回状态码
    private String responseJSON = "";
    
	private String errorMsg;
    private String message;
    private JSONObject dataJsonObject;
    private JSONObject jsonObject;

    public static ResponseForNet newInstanceForOld(String responseJSON,
    		int responseStatus) {
    	ResponseForNet response = new ResponseForNet();
    	response.responseStatus = responseStatus;
    	if(responseJSON == null){
    		// A null body counts as a network failure, and responseStatus keeps whatever the
    		// caller passed.
    		response.errorMsg = GlobalContext.getInstance().getString(R.string.network_error);
    	}else if(response.responseStatus == OK ){
            try {
            	response.responseJSON = responseJSON;
            	Logger.debugTagged(TAG, "newInstanceForOld responseJson=" +  responseJSON);
            	response.jsonObject = JSONObject.parseObject(responseJSON);
            	// A missing status object or code throws here, and the catch below swallows it,
            	// leaving the HTTP status in place while jsonObject is already set.
            	int statusCode = response.jsonObject.getJSONObject("status").getInteger("code");
            	// The older layout reports success as 0, so it becomes 200 to match OK; any other
            	// code, for example 2010, is kept as is.
            	if(statusCode == 0){
            		statusCode = OK;
            	}
            	// Reads the key spelled exactly "meassage"; a body without it leaves message null.
            	String message = response.jsonObject.getString("meassage");
            	response.responseStatus = statusCode;
            	response.message = message;
				if (response.responseStatus == OK) {
					response.dataJsonObject = response.jsonObject.getJSONObject("Data");
				} 
			} catch (Exception e) {
				// Failures only print the trace, so the caller gets a partly filled object and has
				// to check getResponseStatus and getDataJsonObject.
				e.printStackTrace();
			}
    	}
    	return response;
    }
    
    public static ResponseForNet newInstance(String responseJSON,
              int responseStatus) {
    	ResponseForNet response = new ResponseForNet();
    	response.responseStatus = responseStatus;
    	if(responseJSON == null){
    		response.errorMsg = GlobalContext.getInstance().getString(R.string.network_error);
    	}else if(response.responseStatus == OK ){
            try {
            	response.responseJSON = responseJSON;
            	Logger.debugTagged(TAG, "newInstance responseJson" +  responseJSON);
            	response.jsonObject = JSONObject.parseObject(responseJSON);
            	// The body code is used as is, with no 0-to-200 mapping, so only a Code of 200
            	// makes Data available.
            	int statusCode = response.jsonObject.getInteger("Code");
            	String message = response.jsonObject.getString("Message");
            	response.responseStatus = statusCode;
            	response.message = message;
				if (response.responseStatus == OK) {
					response.dataJsonObject = response.jsonObject.getJSONObject("Data");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return response;
    }
    
    public JSONObject getDataJsonObject() {
		return dataJsonObject;
	}

    public String getErrorMsg() {
        return errorMsg;
    }
    
   public JSONObject getJsonObject() {
		return jsonObject;
	}
    
    public String getMessage() {
		return message;
	}

	public String getResponseJSON() {
		return responseJSON;
	}

	public int getResponseStatus() {
        return responseStatus;
    }

	public void setDataJsonObject(JSONObject dataJsonObject) {
		this.dataJsonObject = dataJsonObject;
	}
	
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseJSON(String responseJSON) {
		this.responseJSON = responseJSON;
	}
	
    public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	@Override
	public String toString() {
		return "ResponseForNet [responseStatus=" + responseStatus
				+ ", responseJSON=" + responseJSON + ", errorMsg=" + errorMsg
				+ ", message=" + message + ", jsonObject=" + jsonObject + "]";
	}
    
}
