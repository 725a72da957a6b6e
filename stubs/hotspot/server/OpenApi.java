// Stand-in for the app's own servers: the open-API routers (openapi, scan). Each call is a form
// with method, appKey, ver, format and sign = md5(secret + sorted key+value + secret); the reply is
// {successCount, errorCount, errInfoList[{errorCode, errorDes}], ...payload}.
package hotspot.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.ConversationStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static hotspot.server.Store.obj;

class OpenApi {
    /** appKey -> secret (the placeholders the app carries). */
    private static final Map<String, String> SECRETS = Map.of("YOUR_APP_KEY", "YOUR_APP_SECRET",
            "YOUR_OLD_APP_KEY", "YOUR_OLD_APP_SECRET");

    private final Store s;
    private final Rest rest;

    OpenApi(Store store) {
        this.s = store;
        this.rest = new Rest(store);
    }

    JSONObject call(HotspotServer.Request r) {
        String secret = SECRETS.get(r.fields.get("appKey"));
        if (secret == null || !sign(r.fields, secret).equals(r.fields.get("sign"))) {
            return err("101", "bad signature");
        }
        String method = r.fields.get("method");
        synchronized (s) {
            JSONObject reply = method(method, r, s.userByToken(r.get("sessionKey")));
            return reply != null ? reply : err("404", "unknown method " + method);
        }
    }

    static String sign(Map<String, String> fields, String secret) {
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject method(String method, HotspotServer.Request r, JSONObject me) {
        String myId = me == null ? null : me.getString("userId");
        switch (method) {
            case "seltavio.user.daboo.usercode.find": {
                // type "2" is a password reset, for a registered phone; else a new phone
                boolean reset = "2".equals(r.get("type")), known = s.userByPhone(r.get("userPhone")) != null;
                if (reset != known) {
                    return reset ? err("207", "phone not registered") : err("208", "phone already registered");
                }
                s.sendSms(r.get("userPhone"));
                return ok();
            }
            case "seltavio.user.daboo.verify":
                return s.smsCodeMatches(r.get("userPhone"), r.get("code")) ? ok() : err("209", "wrong code");
            case "seltavio.user.daboo.register": {
                if (r.get("phone") == null || r.get("pwd") == null) {
                    return err("201", "phone and password needed");
                }
                if (s.userByPhone(r.get("phone")) != null) {
                    return err("208", "phone already registered");
                }
                String id = s.newId();
                JSONObject u = obj("userId", id, "phone", r.get("phone"), "password", r.get("pwd"),
                        "nickName", r.get("phone"), "gender", r.get("gender") == null ? "1" : r.get("gender"),
                        "area", r.get("area") == null ? "" : r.get("area"), "bid", "", "introduction", "",
                        "integral", 0, "birth", r.get("birth") == null ? "" : r.get("birth"), "money", 0.0, "groupId", "",
                        "logo", r.files.containsKey("logo") ? s.saveFile(r.files.get("logo"), ".png") : s.base + "/files/avatar.png",
                        "registerid", r.get("registerid"));
                s.users.put(id, u);
                return login(u);
            }
            case "seltavio.daboo.user.login": {
                JSONObject u = s.userByPhone(r.get("phone"));
                if (u == null || !u.getString("password").equals(r.get("password"))) {
                    return err("301", "wrong phone or password");
                }
                u.put("lon", r.get("lon"));
                u.put("lat", r.get("lat"));
                u.put("locTime", System.nanoTime());
                return login(u);
            }
            case "seltavio.daboo.user.loc.update":
                if (me == null) {
                    return err("401", "not logged in");
                }
                me.put("lon", r.get("longitude"));
                me.put("lat", r.get("latitude"));
                me.put("locTime", System.nanoTime());
                return ok();
            case "seltavio.daboo.message.file.upload":
                return me == null ? err("401", "not logged in")
                        : ok("url", s.saveFile(r.files.getOrDefault("file", new byte[0]), ""));
            case "seltavio.router.elec.fence.rss.seller.get": {
                JSONArray list = new JSONArray();
                for (Object o : s.fenceSellers) {
                    JSONObject f = (JSONObject) ((JSONObject) o).clone();
                    f.put("isRss", Store.setOf(s.fence, r.get("equipmentId")).contains(f.getString("id")) ? "1" : "0");
                    list.add(f);
                }
                return ok("sellerInfoList", list);
            }
            case "seltavio.router.elec.fence.rss.seller.update": {
                Store.setOf(s.fence, r.get("equipmentId")).clear();
                for (String id : String.valueOf(r.get("sellerList")).split(",")) {
                    if (!id.trim().isEmpty()) {
                        Store.setOf(s.fence, r.get("equipmentId")).add(id.trim());
                    }
                }
                return ok();
            }
            case "seltavio.router.elec.fence.push.message.get":
                return ok("data", new JSONArray());
            case "seltavio.db.get.businessInfo": {
                JSONObject m = s.merchants.get(r.get("businessId"));
                return m == null ? err("404", "no such shop") : ok("busModel", busModel(m, me, r));
            }
            case "seltavio.db.recomment.business": {
                // The shop behind the router ("isRecomment" 0); without one, the nearest shop is
                // recommended ("isRecomment" 1).
                JSONObject nearest = null;
                s.visit(r.get("userId"), r.get("rmac"));
                for (JSONObject m : s.merchants.values()) {
                    if (m.getString("mac").equalsIgnoreCase(String.valueOf(r.get("rmac")))) {
                        return ok("dbBusinessInfoModel", busModel(m, me, r), "isRecomment", "0");
                    }
                    if (nearest == null || Rest.distanceM(m, r.get("longitude"), r.get("latitude"))
                            < Rest.distanceM(nearest, r.get("longitude"), r.get("latitude"))) {
                        nearest = m;
                    }
                }
                return nearest == null ? err("404", "no shop at this router")
                        : ok("dbBusinessInfoModel", busModel(nearest, me, r), "isRecomment", "1");
            }
            case "seltavio.daboo.get.chat_rmac":
                for (JSONObject m : s.merchants.values()) {
                    if (m.getString("mac").equalsIgnoreCase(String.valueOf(r.get("rmac")))) {
                        return ok("groupId", m.getString("groupId"), "businessId", m.getString("id"), "redPack", 0);
                    }
                }
                return err("404", "no chat at this router");
            case "seltavio.daboo.gift.send":
                return me == null ? err("401", "not logged in") : s.merchants.containsKey(r.get("bid")) ? ok() : err("404", "no such shop");
            case "seltavio.daboo.get.business.type":
            case "seltavio.db.get.hotchat":
            case "seltavio.db.get.near.hotchat":
            case "seltavio.daboo.discover.chat.recommend":
            case "seltavio.daboo.discover.chat.num":
                return chats(method, r);
        }
        if (me == null && !method.startsWith("seltavio.steelyard") && !method.equals("seltavio.user.daboo.chat.log.get")
                && !method.equals("seltavio.db.near.people") && !method.equals("seltavio.daboo.visit.log")) {
            return err("401", "not logged in");
        }
        switch (method) {
            case "seltavio.user.daboo.update": {
                String[] keys = {"nickName", "gender", "birth", "area", "introduction"};
                for (String k : keys) {
                    if (r.get(k) != null) {
                        me.put(k, r.get(k));
                    }
                }
                if (r.files.containsKey("logo")) {
                    me.put("logo", s.saveFile(r.files.get("logo"), ".png"));
                }
                return ok("logoUrl", me.getString("logo"));
            }
            case "seltavio.user.daboo.updatepw.update":
                if (!me.getString("password").equals(r.get("oldPass"))) {
                    return err("302", "old password is wrong");
                }
                me.put("password", r.get("newPass"));
                return ok();
            case "seltavio.daboo.friend.delete":
                s.friendsOf(myId).remove(r.get("friendId"));
                s.friendsOf(r.get("friendId")).remove(myId);
                return ok();
            case "seltavio.daboo.friend.update":
                if (!s.friendsOf(myId).containsKey(r.get("friendId"))) {
                    return err("404", "not a friend");
                }
                s.friendsOf(myId).put(r.get("friendId"), r.get("remark"));
                return ok();
            case "seltavio.daboo.friend.request.add":
                if (!s.users.containsKey(r.get("friendId"))) {
                    return err("404", "no such user");
                }
                s.friendRequests.put(myId + ">" + r.get("friendId"), String.valueOf(r.get("remark")));
                if (r.get("nameRemark") != null) {
                    s.friendsOf(myId).putIfAbsent(r.get("friendId"), r.get("nameRemark"));
                    s.friendsOf(myId).put(r.get("friendId"), r.get("nameRemark"));
                }
                return ok();
            case "seltavio.daboo.friend.request.handle": {
                String from = r.get("friendId");
                if (s.friendRequests.remove(from + ">" + myId) == null) {
                    return err("404", "no such request");
                }
                if ("1".equals(r.get("handleResult"))) {
                    s.friendsOf(myId).putIfAbsent(from, "");
                    s.friendsOf(from).putIfAbsent(myId, s.friendsOf(from).getOrDefault(myId, ""));
                }
                return ok();
            }
            case "seltavio.daboo.friend.get.by.id":
            case "seltavio.daboo.user.info.query.by.id": {
                String id = r.get("friendId") != null ? r.get("friendId") : r.get("queryUserId");
                JSONObject u = s.users.get(id);
                return u == null ? err("404", "no such user") : ok("userInfo", friendInfo(u, me, r));
            }
            case "seltavio.daboo.friend.find.by.phone": {
                JSONObject u = s.userByPhone(r.get("phone"));
                return u == null ? ok() : ok("userInfo", friendInfo(u, me, r));
            }
            case "seltavio.daboo.friend.info.get": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> f : s.friendsOf(myId).entrySet()) {
                    if (s.friendsOf(f.getKey()).containsKey(myId)) {
                        list.add(contact(s.users.get(f.getKey()), f.getValue()));
                    }
                }
                return ok("userInfoList", list);
            }
            case "seltavio.daboo.user.batch.get": {
                JSONArray list = new JSONArray();
                for (String id : String.valueOf(r.get("userIdList")).split(",")) {
                    JSONObject u = s.users.get(id.trim());
                    if (u != null) {
                        list.add(contact(u, s.friendsOf(myId).getOrDefault(id.trim(), "")));
                    }
                }
                return ok("userInfoList", list);
            }
            case "seltavio.daboo.user.query": {
                JSONArray list = new JSONArray();
                for (String phone : String.valueOf(r.get("phoneList")).split(";")) {
                    JSONObject u = s.userByPhone(phone.trim());
                    if (u != null) {
                        list.add(obj("id", u.getString("userId"), "logo", u.getString("logo"), "phone", u.getString("phone"),
                                "remark", s.friendsOf(myId).getOrDefault(u.getString("userId"), ""), "nickName", u.getString("nickName")));
                    }
                }
                return ok("friendInfoByPhoneDtos", list);
            }
            case "seltavio.user.daboo.group.set": {
                String member = r.get("otherUserId") != null ? r.get("otherUserId") : myId;
                Map<String, java.util.Set<String>> groups = s.groupMembers;
                if ("1".equals(r.get("type"))) {
                    Store.setOf(groups, r.get("groupId")).remove(member);
                } else {
                    Store.setOf(groups, r.get("groupId")).add(member);
                }
                return ok();
            }
            case "seltavio.daboo.user.group.get": {
                JSONArray list = new JSONArray();
                for (String g : Store.setOf(s.savedGroups, myId)) {
                    list.add(groupInfo(g));
                }
                return ok("groupDtos", list);
            }
            case "seltavio.daboo.user.group.add":
                Store.setOf(s.savedGroups, myId).add(r.get("groupId"));
                return ok("groupSayModel", groupInfo(r.get("groupId")));
            case "seltavio.daboo.user.group.delete":
                Store.setOf(s.savedGroups, myId).remove(r.get("groupId"));
                return ok();
            case "seltavio.db.get.hotchat.search": {
                JSONArray list = new JSONArray();
                for (JSONObject m : s.merchants.values()) {
                    if (m.getString("name").toLowerCase().contains(String.valueOf(r.get("name")).toLowerCase())) {
                        list.add(obj("id", m.getString("groupId"), "imageUri", m.getString("logo"), "name", m.getString("name")));
                    }
                }
                return ok("list", list);
            }
            case "seltavio.db.near.people.search":
            case "seltavio.db.get.active.user": {
                JSONArray list = new JSONArray();
                String name = r.get("name");
                for (String id : Store.setOf(s.groupMembers, r.get("groupId"))) {
                    JSONObject u = s.users.get(id);
                    if (u != null && (name == null || u.getString("nickName").contains(name))) {
                        list.add(obj("id", id, "userId", id, "nickName", u.getString("nickName"), "logo", u.getString("logo"),
                                "groupId", r.get("groupId"), "isAdmin", "0", "isOwners", "0", "dis", "0", "inShop", "1"));
                    }
                }
                return ok(method.endsWith("search") ? "returnList" : "memberList", list);
            }
            case "seltavio.user.daboo.chat.log.get": {
                // the latest limitNum messages, or those before timestamp when it is given
                long before = r.get("timestamp") == null ? Long.MAX_VALUE : Long.parseLong(r.get("timestamp"));
                JSONArray log = new JSONArray();
                for (Map<String, Object> m : ConversationStore.history(r.get("convId"))) {
                    if (((Number) m.get("timestamp")).longValue() < before) {
                        log.add(new JSONObject(m));
                    }
                }
                int limit = r.getInt("limitNum", 20);
                return ok("chatLogList", new JSONArray(new ArrayList<>(log.subList(Math.max(0, log.size() - limit), log.size()))));
            }
            case "seltavio.steelyard.data.get":
            case "seltavio.steelyard.current.data.get": {
                if (r.get("smac") != null) {
                    // a scanned scale: the user's next weighing on it
                    if (!s.users.containsKey(r.get("clientID"))) {
                        return err("404", "no such user");
                    }
                    s.scaleUsers.put(r.get("smac").toLowerCase(), r.get("clientID"));
                }
                JSONArray list = s.health.getOrDefault(r.get("clientID"), new JSONArray());
                JSONObject last = list.isEmpty() ? null : (JSONObject) list.getJSONObject(list.size() - 1).clone();
                if (last != null && last.getString("cdate") != null && last.getString("cdate").length() >= 8) {
                    // The reading's day as the screen shows it, yyyy-MM-dd.
                    String c = last.getString("cdate");
                    last.put("createTime", c.substring(0, 4) + "-" + c.substring(4, 6) + "-" + c.substring(6, 8));
                }
                return ok("userHealthInfo", last);
            }
            case "seltavio.steelyard.data.upload": {
                JSONArray data = JSON.parseArray(String.valueOf(r.get("dataList")));
                for (int i = 0; data != null && i < data.size(); i++) {
                    JSONObject d = data.getJSONObject(i);
                    s.health.computeIfAbsent(d.getString("clientID"), k -> new JSONArray()).add(d);
                }
                return ok();
            }
            case "seltavio.steelyard.history.data.get": {
                // Readings between startDate and endDate (yyyyMMdd) in time order; without a period,
                // all of them newest first. "day" is yyyyMMdd, or yyyyMM for a year (type 2).
                String from = r.get("startDate") == null ? "" : r.get("startDate");
                String to = r.get("endDate") == null ? "99999999" : r.get("endDate");
                JSONArray list = new JSONArray();
                for (Object o : s.health.getOrDefault(r.get("clientID"), new JSONArray())) {
                    JSONObject d = (JSONObject) ((JSONObject) o).clone();
                    String day = (String.valueOf(d.getString("cdate")).replace("-", "") + "00000000").substring(0, 8);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        d.put("day", "2".equals(r.get("type")) ? day.substring(0, 6) : day);
                        list.add(r.get("startDate") == null ? 0 : list.size(), d);
                    }
                }
                return ok("userHealthList", list);
            }
            case "seltavio.steelyard.basic.data.get": {
                JSONObject b = s.healthSettings.get(r.get("userId"));
                return b == null ? err("404", "no settings") : ok().fluentPutAll(b);
            }
            case "seltavio.steelyard.basic.data.set": {
                JSONObject b = s.healthSettings.computeIfAbsent(r.get("userId"), k -> new JSONObject());
                for (String k : new String[]{"birthday", "weight", "sex"}) {
                    if (r.get(k) != null) {
                        b.put(k, r.get(k));
                    }
                }
                return ok();
            }
            case "seltavio.db.near.people": {
                // sex "1" men, "2" women (gender "0"), else all; time "2" nearest first, else the
                // latest located first.
                List<JSONObject> found = new ArrayList<>();
                String sex = r.get("sex");
                String gender = "1".equals(sex) ? "1" : "2".equals(sex) ? "0" : null;
                for (JSONObject u : s.users.values()) {
                    // the asker is listed too: the app itself hides the last user who logged in
                    if (u.getString("lon") != null
                            && (gender == null || gender.equals(u.getString("gender")))) {
                        u.put("_d", Store.distance(u.getDoubleValue("lon"), u.getDoubleValue("lat"),
                                Double.parseDouble(String.valueOf(r.getOrDefault("longitude"))), Double.parseDouble(String.valueOf(r.getOrDefault("latitude")))));
                        found.add(u);
                    }
                }
                found.sort("2".equals(r.get("time")) ? Comparator.comparingDouble(u -> u.getDoubleValue("_d"))
                        : Comparator.comparingLong((JSONObject u) -> u.getLongValue("locTime")).reversed());
                JSONArray list = new JSONArray();
                for (JSONObject u : found) {
                    list.add(obj("logo", u.getString("logo"), "nickName", u.getString("nickName"), "age", age(u.getString("birth")),
                            "gender", u.getString("gender"), "distance", String.valueOf(Math.round(u.getDoubleValue("_d"))),
                            "introduction", u.getString("introduction"), "remark", "", "userId", u.getString("userId")));
                }
                int size = r.getInt("pageSize", 20);
                return ok("page", obj("totalPage", Math.max(1, (list.size() + size - 1) / size)),
                        "nearList", Store.page(list, r.getInt("pageNo", 1), size));
            }
            case "seltavio.daboo.visit.log": {
                // sex "1" men, "0" women, else all; time "0" nearest first, else the latest visit first
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject v : s.visitors(r.get("businessId"))) {
                    JSONObject u = s.users.get(v.getString("userId"));
                    String sex = r.get("sex");
                    if (("1".equals(sex) || "0".equals(sex)) && !sex.equals(u.getString("gender"))) {
                        continue;
                    }
                    double d = Rest.distanceM(obj("lng", u.getDoubleValue("lon"), "lat", u.getDoubleValue("lat")),
                            r.get("longitude"), r.get("latitude"));
                    found.add(obj("logo", u.getString("logo"), "nickName", u.getString("nickName"), "gender", u.getString("gender"),
                            "distance", String.valueOf(Math.round(d)), "vistiTime",
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(v.getLongValue("time"))),
                            "remark", me == null ? "" : s.friendsOf(myId).getOrDefault(u.getString("userId"), ""),
                            "userId", u.getString("userId"), "_d", d));
                }
                if ("0".equals(r.get("time"))) {
                    found.sort(Comparator.comparingDouble(v -> v.getDoubleValue("_d")));
                }
                int size = r.getInt("pageSize", 18);
                JSONArray list = new JSONArray();
                for (JSONObject v : Store.page(found, r.getInt("pageNo", 1), size)) {
                    v.remove("_d");
                    list.add(v);
                }
                return ok("page", obj("totalPage", Math.max(1, (found.size() + size - 1) / size)), "returnList", list);
            }
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject u) {
        JSONObject info = obj("phone", u.getString("phone"), "nickName", u.getString("nickName"), "gender", u.getString("gender"),
                "area", u.getString("area"), "bid", u.getString("bid"), "logo", u.getString("logo"),
                "introduction", u.getString("introduction"), "integral", u.getIntValue("integral"), "birth", u.getString("birth"),
                "money", u.getDoubleValue("money"), "groupId", u.getString("groupId"));
        return ok("userId", u.getString("userId"), "token", s.login(u), "dbUserInfo", info);
    }

    private JSONObject friendInfo(JSONObject u, JSONObject me, HotspotServer.Request r) {
        String myId = me == null ? "" : me.getString("userId");
        boolean friend = me != null && s.friendsOf(myId).containsKey(u.getString("userId"))
                && s.friendsOf(u.getString("userId")).containsKey(myId);
        return obj("id", u.getString("userId"), "logo", u.getString("logo"), "nickName", u.getString("nickName"),
                "area", u.getString("area"), "distance", "0", "gender", u.getString("gender"), "phone", u.getString("phone"),
                "remark", me == null ? "" : s.friendsOf(myId).getOrDefault(u.getString("userId"), ""), "age", age(u.getString("birth")),
                "introduction", u.getString("introduction"), "groupName", "", "groupLogo", "", "groupMemberCount", "0",
                "groupCount", String.valueOf(Store.setOf(s.savedGroups, u.getString("userId")).size()), "groupId", u.getString("groupId"),
                "disUpdateTime", "", "isFriend", friend ? "1" : "0", "friendResource", "", "birth", u.getString("birth"),
                "city", u.getString("area"));
    }

    private JSONObject contact(JSONObject u, String remark) {
        return obj("userId", u.getString("userId"), "nickName", u.getString("nickName"), "logo", u.getString("logo"),
                "area", u.getString("area"), "remark", remark == null ? "" : remark, "gender", u.getString("gender"),
                "introduction", u.getString("introduction"), "phone", u.getString("phone"), "birth", u.getString("birth"),
                "distance", "0", "createTime", "", "updateTime", "", "lastLoginTime", "", "notification", "1");
    }

    /** A group as its LeanCloud conversation holds it (name, logo, creator). */
    private JSONObject groupInfo(String groupId) {
        Map<String, Object> conv = ConversationStore.row(groupId);
        Map<?, ?> attr = conv == null ? new java.util.HashMap<>() : (Map<?, ?>) conv.get("attr");
        String name = attr.get("name") == null ? "" : attr.get("name").toString();
        return obj("id", groupId, "groupId", groupId, "groupName", name,
                "groupLogo", attr.get("logo") == null ? "" : attr.get("logo").toString(), "groupNickName", name,
                "createBy", conv == null ? "" : String.valueOf(conv.get("c")), "isDeleted", "0",
                "updateTime", String.valueOf(System.currentTimeMillis()), "groupNotification", "1");
    }

    private JSONObject busModel(JSONObject m, JSONObject me, HotspotServer.Request r) {
        boolean follows = me != null && Store.setOf(s.follows, me.getString("userId")).contains(m.getString("id"));
        return obj("businessID", m.getString("id"), "businessName", m.getString("name"), "mobile", m.getString("mobile"),
                "longitude", m.getString("lng"), "latitude", m.getString("lat"), "address", m.getString("address"),
                "logoUrl", m.getString("logo"), "businessHours", m.getString("hours"), "businessDes", m.getString("recommend"),
                "contact", m.getString("mobile"), "praise", String.valueOf(m.getIntValue("praise")),
                "attention", follows ? "1" : "0", "groupId", m.getString("groupId"),
                "groupPerson", String.valueOf(Store.setOf(s.groupMembers, m.getString("groupId")).size()),
                "groupName", m.getString("name"), "distance", Rest.distanceText(m, r.get("longitude"), r.get("latitude")),
                "hasYouHuiquan", rest.hasVoucher(m.getString("id")) ? "1" : "0", "hasZengSong", "0", "hasDaZhe", "0",
                "ownersId", m.getString("ownerId"), "isRecomment", "0", "chatType", "1",
                "visitNum", String.valueOf(s.visitors(m.getString("id")).size()), "isHaveRedPacket", "0",
                "storeStar", m.getString("star"), "itRocks", "0", "shopUrl", s.abs("site/Store/Detail2?bid=" + m.getString("id")),
                "isAttentionShop", follows ? "1" : "0");
    }

    /**
     * Shop chat rooms near a position, nearest first, filtered by city, type and name (any case),
     * without the ids of removeIds (removedIds). With a number, the first page begins with that
     * many chats most talked in today ("active"), and removeIds names them for the next pages.
     */
    private JSONObject chats(String method, HotspotServer.Request r) {
        List<JSONObject> found = new ArrayList<>();
        String city = r.get("city"), type = r.get("type") != null ? r.get("type") : r.get("businessType"), name = r.get("name");
        String removed = r.get("removeIds") != null ? r.get("removeIds") : r.get("removedIds");
        List<String> removeIds = removed == null || removed.isEmpty() ? new ArrayList<>() : Arrays.asList(removed.split(","));
        for (JSONObject m : s.merchants.values()) {
            if ((city != null && !city.isEmpty() && !city.equals(m.getString("city")))
                    || (type != null && !type.isEmpty() && !"0".equals(type) && !type.equals(m.getString("category")))
                    || (name != null && !name.isEmpty() && !m.getString("name").toLowerCase().contains(name.toLowerCase()))
                    || removeIds.contains(m.getString("groupId"))) {
                continue;
            }
            m.put("_d", Rest.distanceM(m, r.get("longitude"), r.get("latitude")));
            m.put("_today", talkToday(m.getString("groupId")));
            found.add(m);
        }
        found.sort(Comparator.comparingDouble(m -> m.getDoubleValue("_d")));
        List<JSONObject> active = new ArrayList<>();
        if (removeIds.isEmpty() && r.getInt("number", 0) > 0 && method.equals("seltavio.daboo.discover.chat.num")) {
            for (JSONObject m : found) {
                if (m.getIntValue("_today") > 0) {
                    active.add(m);
                }
            }
            active.sort(Comparator.comparingInt(m -> -m.getIntValue("_today")));
            active = new ArrayList<>(active.subList(0, Math.min(active.size(), r.getInt("number", 0))));
            found.removeAll(active);
        }
        int size = r.getInt("pageSize", method.equals("seltavio.db.get.hotchat") ? 10 : 20);
        List<JSONObject> shown = new ArrayList<>(r.getInt("pageNo", 1) == 1 ? active : new ArrayList<>());
        shown.addAll(Store.page(found, r.getInt("pageNo", 1), size));
        if (method.equals("seltavio.daboo.discover.chat.recommend") && r.getInt("number", 0) > 0) {
            shown = new ArrayList<>(shown.subList(0, Math.min(shown.size(), r.getInt("number", 0))));
        }
        JSONArray list = new JSONArray();
        StringBuilder activeIds = new StringBuilder();
        for (JSONObject m : shown) {
            boolean isActive = active.contains(m);
            if (isActive) {
                activeIds.append(activeIds.length() > 0 ? "," : "").append(m.getString("groupId"));
            }
            String people = String.valueOf(Store.setOf(s.groupMembers, m.getString("groupId")).size());
            String visits = String.valueOf(s.visitors(m.getString("id")).size());
            JSONObject biz = obj("businessName", m.getString("name"), "logoUrl", m.getString("logo"), "businessID", m.getString("id"),
                    "visitNum", visits, "storeStar", m.getString("star"), "groupId", m.getString("groupId"), "address", m.getString("address"),
                    "attention", "0", "itRocks", "0", "praise", String.valueOf(m.getIntValue("praise")));
            list.add(obj("groupId", m.getString("groupId"), "distance", String.valueOf(Math.round(m.getDoubleValue("_d"))),
                    "ownersId", m.getString("ownerId"), "chatType", "1", "businessModel", biz, "groupName", m.getString("name"),
                    "peopleNum", people, "isHaveRedPacket", "0",
                    "giftType", obj("haveCoupon", rest.hasVoucher(m.getString("id")) ? "1" : "0", "haveGif", "0", "haveDis", "0"),
                    "groupLogo", m.getString("logo"), "notice", m.getString("recommend"), "redPackageNum", "0",
                    "talkNumToday", String.valueOf(m.getIntValue("_today")),
                    "chatTypeName", rest.categoryName(m), "active", isActive ? "1" : "0", "isLast", "0"));
        }
        int pages = Math.max(1, (found.size() + size - 1) / size);
        JSONObject page = obj("totalPage", pages, "total", found.size() + active.size());
        String ids = removeIds.isEmpty() ? activeIds.toString() : removed;
        switch (method) {
            case "seltavio.daboo.discover.chat.recommend":
                return ok("recommentList", list, "redPackageCount", "0");
            case "seltavio.daboo.discover.chat.num":
                return ok("page", page, "removeIds", ids, "resultList", list);
            case "seltavio.daboo.get.business.type":
                return ok("page", page, "removeIds", ids, "skip", "0", "dtoList", list);
            default:
                return ok("count", found.size(), "dtoList", list);
        }
    }

    /** Whole years since a "yyyy-MM-dd" birth date; "" when none is known. */
    static String age(String birth) {
        try {
            return String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birth), java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Messages sent today in the group's LeanCloud conversation. */
    private static int talkToday(String groupId) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        int n = 0;
        for (Map<String, Object> m : ConversationStore.history(groupId)) {
            n += ((Number) m.get("timestamp")).longValue() >= day.getTimeInMillis() ? 1 : 0;
        }
        return n;
    }

    static JSONObject ok(Object... kv) {
        return obj("successCount", 1, "errorCount", 0, "errInfoList", new JSONArray()).fluentPutAll(obj(kv));
    }

    static JSONObject err(String code, String des) {
        JSONArray list = new JSONArray();
        list.add(obj("errorCode", code, "errorDes", des));
        return obj("successCount", 0, "errorCount", 1, "errInfoList", list);
    }
}
