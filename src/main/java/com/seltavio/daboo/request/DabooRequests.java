/*
 * Builds and sends the app's server API calls for friends, groups, user lookup, login, scale data
 * and chat history, one static method per call. Each request method follows the same path. It
 * fills a HashMap of string parameters, usually starting with the current session token, and turns
 * it into RequestParams with AsyncHttpHelp.buildRequestParams and a dotted method name. It then
 * posts that to a ServerUrls endpoint with a callback object. Nothing is returned; results reach
 * the caller only through that callback, which is given the caller's Handler, listener or extra
 * state. A few convenience methods only fill in defaults and delegate to searchUser,
 * fetchFriendById or the callback-based setGroupProperty.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.inter.QueryHistoryMessageInterface;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;
import com.seltavio.daboo.utils.http.Response;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class DabooRequests {
    /**
     * 删除好友
     *
     * @param friendId
     * @param handler
     * @param friendTarget
     * @param imId
     */
    public static void deleteFriend(String friendId, Handler handler, String friendTarget, String imId) {
        HashMap<String, String> params = new HashMap<>();
        // The token is read from the Session singleton at call time, so each request carries
        // whatever token Session holds at that moment.
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("friendId", friendId);
        RequestParams requestParams = null;
        try {
            // buildRequestParams takes the parameter map, the API method name and a null third
            // argument, and returns the parameters to post.
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.delete", null);
        } catch (UnsupportedEncodingException e) {
            // Either checked exception leaves an empty RequestParams, so the post below still goes
            // out and the callback still gets a response; the other methods here use the same
            // fallback.
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // friendTarget and imId are not sent; they go only to ContactDeleteCallback, together with
        // friendId and the Handler.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new ContactDeleteCallback(friendId, friendTarget, imId, handler));
    }

    public static void updateFriendRemark(String friendId, String remark, Handler handler) {
        // Sends the new remark for friendId; the same friendId and remark are also handed to
        // ContactRemarkCallback along with the Handler.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("friendId", friendId);
        params.put("remark", remark);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.update", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new ContactRemarkCallback(friendId, remark,
                handler));
    }

    /**
     * 根据Id获取好友
     *
     * @param imId
     * @param lat
     * @param lon
     * @param handler
     */
    public static void fetchFriendById(String imId, String lat, String lon, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        // The imId argument is sent under the friendId key.
        params.put("friendId", imId);
        // Coordinates are passed through as strings; fetchFriendDetail sends empty strings for
        // both.
        params.put("latitude", lat);
        params.put("longitude", lon);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.get.by.id", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new FriendContactCallback(handler));
    }

    /**
     * 添加好友请求
     *
     * @param imId
     * @param friendReq
     * @param chatWithTarget
     * @param remarkName
     * @param handler
     */
    public static void addFriendRequest(String imId, String friendReq, String chatWithTarget,
                                        String remarkName, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("friendId", imId);
        // friendReq is sent as remark, chatWithTarget as friendResource and remarkName as
        // nameRemark.
        params.put("remark", friendReq);
        params.put("friendResource", chatWithTarget);
        params.put("nameRemark", remarkName);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.request.add", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // ResultCallback receives only the Handler, none of the request values.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new ResultCallback(handler));
    }

    public static void handleFriendRequest(String userId, String handleResult, Handler handler) {
        // Sends handleResult for the request from userId; both values also go to
        // FriendStatusCallback with the Handler.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("friendId", userId);
        params.put("handleResult", handleResult);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.request.handle", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new FriendStatusCallback(userId,
                handleResult, handler));
    }

    public static void setGroupProperty(String otherUserId, String groupId, String property, String value, ResponseCallback
            callback) {
        // Core version that takes a ResponseCallback receiving the raw Response; the listener
        // overload below wraps this one.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(null).getToKen());
        // otherUserId is optional: null or empty leaves the key out, while groupId, property and
        // value are always put, even when null.
        if (!TextUtils.isEmpty(otherUserId)) {
            params.put("otherUserId", otherUserId);
        }
        params.put("groupId", groupId);
        params.put("property", property);
        // The value argument is sent under the key type.
        params.put("type", value);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.user.daboo.group.set", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // The caller's callback is posted directly, with no wrapping callback class.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, callback);
    }

    /**
     * Success or failure listener for the overload below; it gets no response data.
     */
    public interface OnSetGroupProperty {
        void onSucess();

        void onFail();
    }

    public static void setGroupProperty(String otherUserId, String groupId, String property, String value,
            final OnSetGroupProperty listener) {
        // Adapts a ResponseCallback to the listener: Response.isSuccessful picks onSucess or
        // onFail, so listener must be non-null or the callback throws a NullPointerException.
        setGroupProperty(otherUserId, groupId, property, value, new ResponseCallback() {
            @Override
            public void OnResponseCallback(Response response) {
                if (Response.isSuccessful(response)) {
                    listener.onSucess();
                } else {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 获取用户的群组信息
     */
    public static void fetchUserGroups() {
        // No Handler or listener is taken; GroupListCallback is built with no arguments.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.group.get", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupListCallback());
    }

    /**
     * 新增用户群组
     *
     * @param groupId
     * @param handler
     */
    public static void addUserGroup(String groupId, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("groupId", groupId);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.group.add", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // GroupInfoCallback gets only the Handler; groupId is not passed to it.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupInfoCallback(handler));
    }

    /**
     * 删除用户群组
     *
     * @param groupId
     */
    public static void deleteUserGroup(String groupId, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("groupId", groupId);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.group.delete", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // Unlike GroupInfoCallback above, DeleteGroupCallback also receives groupId.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new DeleteGroupCallback(groupId, handler));
    }

    /**
     * 获取好友信息
     */
    public static void fetchFriendInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Only the session key is sent, and ContactSyncCallback gets no Handler.
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.friend.info.get", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new ContactSyncCallback());
    }

    /**
     * 查询用户
     *
     * @param isById 是否是Id查询
     * @param query 查询值
     * @param lat 纬度
     * @param lon 经度
     * @param handler
     */
    public static void searchUser(Boolean isById, String query, String lat, String lon, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        // isById chooses the key: false sends query as phone, true sends it as queryUserId.
        if (isById == false) {
            params.put("phone", query);
        } else {
            params.put("queryUserId", query);
        }
        params.put("latitude", lat);
        params.put("longitude", lon);
        RequestParams requestParams = null;
        try {
            // The same flag picks the method name, so phone pairs with friend.find.by.phone and
            // queryUserId with user.info.query.by.id; changing one branch without the other breaks
            // that pairing.
            if (isById == true) {
                requestParams = AsyncHttpHelp.buildRequestParams(params,
                        "seltavio.daboo.user.info.query.by.id", null);
            } else {
                requestParams = AsyncHttpHelp.buildRequestParams(params,
                        "seltavio.daboo.friend.find.by.phone", null);
            }
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // isById is passed on to FriendInfoCallback along with the Handler.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new FriendInfoCallback(isById, handler));
    }

    public static void fetchFriendDetail(String userId, Handler handler) {
        // Reuses the by-id friend lookup with empty latitude and longitude strings.
        fetchFriendById(userId, "", "", handler);
    }

    /**
     * 批量查询用户
     *
     * @param message
     * @param imIds
     * @param handler
     */
    public static synchronized void fetchUsersForMessage(final DabooMessage message, String imIds, Handler handler) {
        // As a static synchronized method it holds the DabooRequests class lock, shared with
        // fetchUserList, only for the duration of this call.
        HashMap<String, String> params = new HashMap<>();
        // sb is left empty here and handed to UserNamesCallback together with message and the
        // Handler.
        StringBuffer sb = new StringBuffer();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        // imIds is sent as given under userIdList; joining several ids into one string is up to
        // the caller.
        params.put("userIdList", imIds);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.batch.get", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new UserNamesCallback(handler, message, sb));
    }

    public static synchronized void fetchUserList(String imIds, Handler handler, int requestState) {
        // Same batch user method as fetchUsersForMessage, but the result goes to
        // ContactCacheCallback with requestState instead of a message.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("userIdList", imIds);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.batch.get", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new ContactCacheCallback(handler,
                requestState));
    }

    /**
     * 根据电话号码列表查询用户
     *
     * @param phones
     * @param handler
     */
    public static void queryUsersByPhones(ArrayList<String> phones, Handler handler) {
        // users starts empty and is handed to SearchFriendsCallback.
        ArrayList users = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        // phone numbers joined with ";"
        for (int i = 0; i < phones.size(); i++) {
            sb.append(phones.get(i));
            // The separator is skipped after the last element, so ["111", "222"] becomes
            // "111;222"; an empty list sends an empty string.
            if (i != phones.size() - 1) {
                sb.append(";");
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("phoneList", sb.toString());
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.query", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new SearchFriendsCallback(users, handler));
    }

    /**
     * 修改登录密码
     *
     * @param oldPwd
     * @param newPwd
     * @param handler
     */
    public static void updatePassword(String oldPwd, String newPwd, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("oldPass", oldPwd);
        params.put("newPass", newPwd);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.user.daboo.updatepw.update", null);
        } catch (UnsupportedEncodingException e) {
            // Unlike most methods here, a build failure is printed before falling back to empty
            // parameters.
            e.printStackTrace();
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            requestParams = new RequestParams();
        }
        // SimpleResultCallback receives only the Handler.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new SimpleResultCallback(handler));
    }

    /**
     * 根据电话号码查询用户
     *
     * @param phone
     * @param handler
     */
    public static void searchUserByPhone(String phone, Handler handler) {
        // Phone search sends empty latitude and longitude strings.
        searchUser(false, phone, "", "", handler);
    }

    /**
     * 根据Id查询用户
     *
     * @param userId
     * @param handler
     */
    public static void searchUserById(String userId, Handler handler) {
        // Position comes from GlobalContext.getLocation(), whereas login reads it from the
        // location service.
        BDLocation location = GlobalContext.getInstance().getLocation();
        if (location == null) {
            // Without a fix, empty strings are sent for both coordinates.
            searchUser(true, userId, "", "", handler);
        } else {
            // With a fix, String.valueOf turns each double into text, e.g. 31.2 is sent as "31.2".
            searchUser(true, userId, String.valueOf(location.getLatitude()), String.valueOf(location
                    .getLongitude()), handler);
        }
    }

    /**
     * 搜索热聊
     *
     * @param name
     * @param handler
     */
    public static void searchHotChats(String name, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        // Searches by name only; SearchContactCallback gets just the Handler.
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("name", name);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.db.get.hotchat.search", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new SearchContactCallback(handler));
    }

    /**
     * 搜索附近的人
     *
     * @param name
     * @param groupId
     * @param longitude
     * @param latitude
     * @param handler
     */
    public static void searchNearbyPeople(String name, String groupId, Double longitude, Double latitude, Handler
            handler, int requestState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("groupId", groupId);
        params.put("name", name);
        // longitude and latitude are Double objects, so String.valueOf resolves to its Object
        // overload and a null coordinate is sent as the text "null".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.db.near.people.search", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // requestState is not sent; it is only handed to GroupMembersCallback.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupMembersCallback(handler,
                requestState));
    }

    /**
     * 获取活跃用户
     *
     * @param longitude
     * @param latitude
     * @param handler
     */
    public static void fetchActiveUsers(String groupId, Double longitude,
                                        Double latitude, Handler handler, int requestState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", Session.getInstance(GlobalContext.getInstance()).getToKen());
        params.put("groupId", groupId);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        // Here requestState doubles as the page number: a value of 2 is sent as pageNo "2" and is
        // also given to GroupMemberListCallback.
        params.put("pageNo", String.valueOf(requestState));
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.db.get.active.user", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupMemberListCallback(handler,
                requestState));
    }

    /**
     * 用户登陆
     *
     * @param phoneNumber
     * @param pwd
     * @param handler
     */
    public static void login(String phoneNumber, String pwd, Handler handler) {
        HashMap<String, String> params = new HashMap<>();
        // Login sends no sessionKey; the position is read from the location service instead of
        // GlobalContext.getLocation().
        BDLocation location = GlobalContext.getInstance().getLocationService().getLocation();
        if (location != null) {
            params.put("lon", String.valueOf(location.getLongitude()));
            params.put("lat", String.valueOf(location.getLatitude()));
        } else {
            // A missing fix still sends both keys, with empty values.
            params.put("lon", "");
            params.put("lat", "");
        }
        params.put("phone", phoneNumber);
        params.put("password", pwd);
        RequestParams requestParams = null;
        try {
            requestParams = AsyncHttpHelp.buildRequestParams(params,
                    "seltavio.daboo.user.login", null);
        } catch (UnsupportedEncodingException e) {
            requestParams = new RequestParams();
        } catch (FileNotFoundException e) {
            requestParams = new RequestParams();
        }
        // The password and phone number are handed to LoginCallback along with the Handler.
        AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new LoginCallback(pwd, phoneNumber, handler));
    }

    /**
     * 获取秤数据
     *
     * @param requestCode 4081 查询全部数据，其他值查询当前数据
     * @param params
     * @param handler
     */
    public static void fetchSteelyardData(int requestCode, HashMap<String, String> params, Handler handler) {
        // A null params map sends nothing and never touches the handler; otherwise the caller's
        // map is sent as given, with no session key added.
        if (params != null) {
            RequestParams requestParams = null;
            try {
                // Only requestCode 4081 selects the full data method; any other value, for example
                // 0, selects the current-data method.
                if (requestCode == 4081) {
                    requestParams = AsyncHttpHelp.buildRequestParams(params,
                            "seltavio.steelyard.data.get", null);
                } else {
                    requestParams = AsyncHttpHelp.buildRequestParams(params,
                            "seltavio.steelyard.current.data.get", null);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                requestParams = new RequestParams();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                requestParams = new RequestParams();
            }
            // Posted to openApiUrl rather than the secure URL; requestCode is passed on to
            // HealthInfoCallback with the Handler.
            AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, new HealthInfoCallback(requestCode, handler));
        }
    }

    /**
     * 上传秤数据
     *
     * @param params
     * @param handler
     */
    public static void uploadSteelyardData(long timestamp, HashMap<String, String> params, Handler handler) {
        // Same null guard as fetchSteelyardData; timestamp is not sent but is passed to
        // ContactCountCallback.
        if (params != null) {
            RequestParams requestParams = null;
            try {
                requestParams = AsyncHttpHelp.buildRequestParams(params,
                        "seltavio.steelyard.data.upload", null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                requestParams = new RequestParams();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                requestParams = new RequestParams();
            }
            AsyncHttpHelp.post(false, ServerUrls.openApiUrl(), requestParams, new ContactCountCallback(timestamp, handler));
        }
    }

    /**
     * 获取聊天记录
     *
     * @param requestTime
     * @param conversation
     * @param limitNum
     */
    public static void fetchChatLog(long requestTime, AVIMConversation conversation, String limitNum) {
        // A null conversation sends nothing; only the conversation id and limitNum are sent, with
        // no session key.
        if (conversation != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("convId", conversation.getConversationId());
            params.put("limitNum", limitNum);
            RequestParams requestParams = null;
            try {
                requestParams = AsyncHttpHelp.buildRequestParams(params,
                        "seltavio.user.daboo.chat.log.get", null);
            } catch (UnsupportedEncodingException e) {
                requestParams = new RequestParams();
            } catch (FileNotFoundException e) {
                requestParams = new RequestParams();
            }
            // requestTime and the conversation object go only to GroupHistorySaveCallback.
            AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupHistorySaveCallback(requestTime, conversation));
        }
    }

    /**
     * 上拉加载历史聊天记录
     *
     * @param requestTime
     * @param msgId
     * @param conversation
     * @param limitNum
     * @param listener
     */
    public static void fetchHistoryMessages(final long requestTime, final String msgId, AVIMConversation conversation, final int limitNum, final QueryHistoryMessageInterface listener) {
        if (conversation != null) {
            // Same method as fetchChatLog, but it also sends msgId as msgid and requestTime as
            // timestamp, and converts limitNum, e.g. 20 becomes "20".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("convId", conversation.getConversationId());
            params.put("limitNum", String.valueOf(limitNum));
            params.put("msgid", msgId);
            params.put("timestamp", String.valueOf(requestTime));
            RequestParams requestParams = null;
            try {
                requestParams = AsyncHttpHelp.buildRequestParams(params,
                        "seltavio.user.daboo.chat.log.get", null);
            } catch (UnsupportedEncodingException e) {
                requestParams = new RequestParams();
            } catch (FileNotFoundException e) {
                requestParams = new RequestParams();
            }
            // The listener is passed to GroupHistoryQueryCallback; when conversation is null it is
            // never called.
            AsyncHttpHelp.post(false, ServerUrls.openApiSecureUrl(), requestParams, new GroupHistoryQueryCallback(requestTime, conversation, listener));
        }
    }

}
