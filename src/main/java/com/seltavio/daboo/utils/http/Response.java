/*
 * Wraps one HTTP reply built only through newInstance, which takes the raw body, status and
 * message. When the status is 200 it parses the body as a JSON object, reads errInfoList,
 * errorCount and successCount, and copies the first error entry's description and code into the
 * message and code fields. Any parse failure turns the status into NORESPONSE with a localized
 * message. Static helpers classify a reply, and parseTo maps the stored body onto caller types
 * with Gson.
 */
package com.seltavio.daboo.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;

import java.lang.reflect.Type;
import java.util.List;

public class Response {
    public static final int ENETUNREACH = -100;
    public static final int TIMEOUT = -200;
    public static final int CANCEL = 300;
    public static final int NORESPONSE = 400;
    public static final int SUCCESS = 200;

    private int responseStatus;

    private int successCount = 0;

    private int errorCount = 0;

    private List<ErrDetailInfo> errInfoList = null;

    // 响应体
    private String responseJSON = "";

    private JsonObject jsonObject;

    private String errorMessage = "";

    private String errorCode = "";

    private Response() {
    }

    /**
     * True only once parsing reached the JsonObject step, so any non-200 reply gives false.
     */
    public static boolean hasRresponseMsg(Response resp) {
        return null != resp && null != resp.jsonObject;
    }

    /**
     * Needs both no errors and at least one success: status 200, errorCount 0, successCount 3
     * gives true, but successCount 0 gives false even with no errors.
     */
    public static boolean isSuccessful(Response resp) {
        return hasRresponseMsg(resp) && resp.getResponseStatus() == Response.SUCCESS && resp.getErrorCount() <= 0
                && resp.getSuccessCount() > 0;
    }

    public static boolean needRefreshOrLogin(Response resp) {
        return null != resp && resp.getResponseStatus() == 401;
    }

    public static Response newInstance(String response, int responseStatus, String errorMessage) {
        Response res = new Response();
        res.responseStatus = responseStatus;
        res.errorMessage = errorMessage;

        // Bodies of non-200 replies are dropped, so getResponseString and parseTo see an empty
        // string for them.
        res.responseJSON = "";
        if (res.responseStatus == Response.SUCCESS) {// 接口请求成功
            try {
                res.responseJSON = response;
                res.jsonObject = new JsonParser().parse(res.responseJSON).getAsJsonObject();
                res.errInfoList = new Gson().fromJson(res.jsonObject.get("errInfoList"),
                        new TypeToken<List<ErrDetailInfo>>() {
                        }.getType());
                // A body lacking errorCount or successCount makes get return null and getAsInt
                // throw, which the catch below turns into NORESPONSE.
                res.errorCount = res.jsonObject.get("errorCount").getAsInt();
                res.successCount = res.jsonObject.get("successCount").getAsInt();
                if (res.errInfoList != null && res.errInfoList.size() > 0) {
                    // Only the first error entry feeds errorMessage and errorCode; otherwise the
                    // caller's message and an empty code are kept.
                    ErrDetailInfo err = res.errInfoList.get(0);
                    if (err != null && err.getErrorDes() != null)
                        res.errorMessage = err.getErrorDes();
                    if (err != null && err.getErrorCode() != null)
                        res.errorCode = err.getErrorCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // jsonObject and errInfoList may already be set here, so hasRresponseMsg can still
                // be true while the status says NORESPONSE.
                res.responseStatus = Response.NORESPONSE;
                res.errorMessage = GlobalContext.getInstance().getResources()
                        .getString(R.string.service_connect_error);
            }
        }

        return res;
    }

    public List<ErrDetailInfo> getErrInfoList() {
        return errInfoList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JsonObject getResponseJSON() {
        return jsonObject;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseString() {
        return responseJSON;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public boolean isNetError() {
        return Response.ENETUNREACH == responseStatus;
    }

    /**
     * Parses the stored body string again on each call rather than reusing jsonObject.
     */
    public <D> D parseTo(Class<D> classOfT) {
        return new Gson().fromJson(responseJSON, classOfT);
    }

    public <D> D parseTo(Type type) {
        return new Gson().fromJson(responseJSON, type);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        return "ResponseMessage [responseStatus=" + responseStatus + ", responseJSON="
                + responseJSON + "]";
    }
}
