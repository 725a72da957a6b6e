// Stand-in for the app's own servers: the app and biz REST calls. Three reply layouts:
// sync helper {code, msg, ...fields} (code 0 = ok), REST {Code, Message, Data} (200 = ok) and the
// older REST {status:{code, message}, meassage, Data} (0 = ok).
package hotspot.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static hotspot.server.Store.obj;

class Rest {
    private final Store s;

    Rest(Store store) {
        this.s = store;
    }

    /** The reply to one call, or null for an unknown path. */
    JSONObject call(String service, HotspotServer.Request r) {
        String p = r.path.replaceAll("/+$", "");
        JSONObject user = s.userByToken(r.authorization != null ? r.authorization : r.get("token"));
        synchronized (s) {
            if (service.equals("biz")) {
                return biz(p, r, user);
            }
            return app(p, r, user);
        }
    }

    private JSONObject app(String p, HotspotServer.Request r, JSONObject user) {
        if (p.startsWith("app/freewifi/")) {
            // where a free hotspot the device got online through is ("lon,lat")
            s.freeWifiReports.add(r.get("ssid") + "@" + r.get("loc"));
            return ok();
        }
        switch (p) {
            // ---- sync helper layout ----
            case "app/register": {
                String id = "R" + s.newId();
                s.devices.put(id, obj("deviceinfo", r.json.getJSONObject("deviceinfo"), "pushid", r.get("pushid"),
                        "pings", 0, "exited", false));
                return ok("registrationid", id);
            }
            case "app/user/findpass": {
                // the new password of a reset, with the code last sent to the phone (used up here)
                JSONObject u = s.userByPhone(r.get("phone"));
                if (u == null || !s.smsCodeMatches(r.get("phone"), r.get("code"))) {
                    return net(423, "wrong phone or code", new JSONObject());
                }
                s.smsCodes.remove(r.get("phone"));
                u.put("password", r.get("password"));
                return net(200, "ok", new JSONObject());
            }
            case "app/pcauth": {
                String code = r.get("authcode");
                if (user == null) {
                    return fail(401, "login required");
                }
                if (code == null || !code.matches("\\w+")) {
                    return fail(400, "bad code");
                }
                s.pcAuths.put(code, user.getString("userId"));
                return ok();
            }
            case "app/exit": {
                JSONObject device = s.devices.get(r.get("registrationid"));
                if (device == null) {
                    return fail(404, "unknown device");
                }
                device.put("exited", true);
                device.put("connectinfo", r.json.getJSONObject("connectinfo"));
                return ok();
            }
            case "app/config":
                return ok().fluentPutAll(s.config);
            case "app/categories":
                return ok("Data", s.appCategories);
            case "app/apps": {
                List<Object> list = new ArrayList<>();
                String category = r.get("category");
                for (Object o : s.apps) {
                    if (category == null || category.isEmpty() || "0".equals(category) || category.equals(((JSONObject) o).getString("category"))) {
                        list.add(o);
                    }
                }
                return ok("Data", Store.page(list, r.getInt("pageindex", 1), r.getInt("pagesize", 20)), "RecordCount", list.size());
            }
            case "app/statuses/home_timeline":
                return ok("Data", new JSONArray(), "RecordCount", 0);
            case "app/integrallist": {
                if (user == null) {
                    return fail(401, "not logged in");
                }
                JSONArray list = s.points.getOrDefault(user.getString("userId"), new JSONArray());
                return ok("list", Store.page(list, r.getInt("pageindex", 1), r.getInt("pagesize", 20)), "RecordCount", list.size());
            }
            case "app/user/integralcommoditylist":
                return user == null ? fail(401, "not logged in") : ok("scorecommoditylist", s.commodities);
            case "app/integral": {
                if (user == null) {
                    return fail(401, "not logged in");
                }
                int value = "2".equals(r.get("type")) ? 1 : 5;
                int total = s.addPoints(user, value, r.get("type"), r.get("remark"), r.get("relatedid"));
                return ok("value", String.valueOf(value), "totalvalue", String.valueOf(total));
            }
            case "vouchers/0":
            case "vouchers/1": {
                if (user == null) {
                    return fail(401, "not logged in");
                }
                boolean history = p.endsWith("1");
                JSONArray data = new JSONArray();
                // current: neither withdrawn nor used; history: the others
                for (String vid : Store.setOf(s.taken, user.getString("userId"))) {
                    JSONObject v = s.vouchers.get(vid);
                    JSONObject code = s.codeOf(user.getString("userId"), vid);
                    boolean past = v.getBooleanValue("unshelved"), used = code.getBooleanValue("used");
                    if ((past || used) != history) {
                        continue;
                    }
                    JSONObject m = s.merchants.get(v.getString("BID"));
                    data.add(obj("vc", obj("Title", v.getString("Title"), "Denomination", v.getString("Denomination"),
                                    "Remark", v.getString("Title"), "ETime", v.getString("ETime"),
                                    "CUrl", s.base + "/files/code" + code.getString("code") + ".png",
                                    "vUrl", s.abs("site/Vouchers/Coupon/"), "Type", String.valueOf(v.getIntValue("TemplateType")),
                                    "IsPast", past ? "1" : "0"),
                            "CStatus", used ? "1" : "0", "BStatus", used ? "1" : "0", "BId", v.getString("BID"),
                            "UId", user.getString("userId"), "UName", user.getString("nickName"), "VId", vid,
                            "BLogo", m.getString("logo"), "BName", m.getString("name"), "CodeID", code.getString("code")));
                }
                return ok("data", data);
            }
            case "zb/category/home": {
                JSONArray data = new JSONArray();
                for (Object o : s.categories) {
                    JSONObject c = (JSONObject) o;
                    data.add(obj("id", c.getIntValue("id"), "color", c.getString("color"), "pressColor", c.getString("pressColor"),
                            "logo", s.base + "/files/cat" + c.getString("id") + ".png", "sort", c.getIntValue("sort"),
                            "value", c.getString("text"), "text", c.getString("text"), "target", c.getString("target")));
                }
                return ok("data", data);
            }
            case "zb/category/brand": {
                JSONArray data = new JSONArray();
                for (Object o : s.categories) {
                    JSONObject c = (JSONObject) o;
                    JSONArray brands = new JSONArray();
                    for (JSONObject m : s.merchants.values()) {
                        if (m.getIntValue("category") == c.getIntValue("id")) {
                            brands.add(obj("id", m.getString("id"), "name", m.getString("name"), "img", m.getString("logo")));
                        }
                    }
                    data.add(obj("id", c.getString("id"), "sort", c.getString("sort"), "text", c.getString("text"), "brandlist", brands));
                }
                return ok("data", data);
            }
            case "app/prioritylist": {
                JSONArray known = new JSONArray();
                JSONArray asked = r.json.getJSONArray("maclist");
                for (int i = 0; asked != null && i < asked.size(); i++) {
                    JSONObject w = s.wifis.get(String.valueOf(asked.get(i)).toLowerCase());
                    if (w != null) {
                        known.add(w);
                    }
                }
                return ok("maclist", known);
            }
            case "app/errorwifi":
            case "app/sharewifi": {
                JSONArray list = r.json.getJSONArray("maclist");
                boolean share = p.endsWith("sharewifi");
                int added = 0;
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject w = list.getJSONObject(i);
                    String mac = String.valueOf(w.getString("mac")).toLowerCase();
                    if (share) {
                        w.put("type", 1);
                        if (s.wifis.put(mac, w) == null) {
                            added++;
                        }
                    } else {
                        s.brokenWifis.add(mac);
                    }
                }
                if (!share) {
                    return ok();
                }
                JSONObject sharer = s.userByToken(r.get("token"));
                int integral = sharer != null && added > 0 ? 10 : 0;
                if (integral > 0) {
                    s.addPoints(sharer, integral, "7", "wifi shared", null);
                }
                return ok("result", obj("status", integral > 0 ? 1 : 0, "integral", integral,
                        "description", added > 0 ? "shared" : "already known"));
            }
            // ---- REST layout ----
            case "v2/app/ping": {
                JSONObject device = s.devices.get(r.get("RegisterId"));
                if (device == null) {
                    return net(404, "unknown device", null);
                }
                device.put("pings", device.getIntValue("pings") + 1);
                device.put("exited", false);
                device.put("position", r.get("longitude") + "," + r.get("latitude"));
                s.visit(r.get("UserId"), r.get("RMac"));
                return net(200, "ok", new JSONObject());
            }
            case "v2/zb/storelist":
                return net(200, "ok", obj("Result", storeList(r)));
            case "v2/zb/category/config":
                return net(200, "ok", obj("Result", obj("nears", s.nears, "category", categoryTargets(), "sorts", s.sorts)));
            case "v2/zb/citylist": {
                JSONArray list = new JSONArray();
                for (String c : s.cities) {
                    list.add(obj("cityname", c));
                }
                return net(200, "ok", obj("Result", list));
            }
            case "v2/bizvouchers/getNearList": {
                // the city's vouchers of a category ("-1" all); OrderField "2" the highest value
                // first, else the nearest first
                List<JSONObject> found = new ArrayList<>();
                String cat = r.get("BusinessCategory"), city = r.get("CityName");
                for (JSONObject v : s.vouchers.values()) {
                    JSONObject m = s.merchants.get(v.getString("BID"));
                    if (v.getBooleanValue("unshelved") || !(cat == null || "-1".equals(cat) || cat.equals(m.getString("category")))
                            || (city != null && !city.isEmpty() && !city.equals(m.getString("city")))) {
                        continue;
                    }
                    found.add(obj("BID", m.getString("id"), "BName", m.getString("name"), "BusinessCategory", m.getString("category"),
                            "BusinessCategoryName", categoryName(m), "Distance", distanceText(m, r.get("Longitude"), r.get("Latitude")),
                            "Id", v.getString("Id"), "LogUrl", m.getString("logo"), "PickedNum", v.getIntValue("PickedNum"),
                            "Title", v.getString("Title"), "H5Url", s.abs("site/Vouchers/Coupon/0/" + v.getString("Id")),
                            "_value", v.getDoubleValue("Denomination")));
                }
                found.sort("2".equals(r.get("OrderField")) ? Comparator.comparingDouble((JSONObject v) -> -v.getDoubleValue("_value"))
                        : Comparator.comparingDouble((JSONObject v) -> v.getDoubleValue("Distance")));
                JSONArray list = new JSONArray();
                for (JSONObject v : Store.page(found, r.getInt("PageIndex", 1), r.getInt("PageSize", 10))) {
                    v.remove("_value");
                    list.add(v);
                }
                return net(200, "ok", obj("Result", list));
            }
            case "v2/PraiseAttention/Favorites/GetList": {
                if (user == null) {
                    return net(401, "not logged in", null);
                }
                JSONArray list = new JSONArray();
                for (String id : Store.setOf(s.follows, user.getString("userId"))) {
                    JSONObject m = s.merchants.get(id);
                    list.add(obj("LogoUrl", m.getString("logo"), "BusinessName", m.getString("name"), "TradeTypeName", categoryName(m),
                            "StoreStar", m.getFloatValue("star"), "Recommend", m.getString("recommendations"), "businessCircle", m.getString("circle"),
                            "Target", s.abs("site/Store/Detail/" + id), "haveGif", "0", "haveDis", "0", "haveCoupon", hasVoucher(id) ? "1" : "0",
                            "BusinessID", id, "Distance", distanceM(m, r.get("lng"), r.get("lat")) / 1000.0, "IsRedPacket", "0"));
                }
                return net(200, "ok", obj("Result", Store.page(list, r.getInt("pageindex", 1), r.getInt("pagesize", 20)),
                        "totalCount", list.size()));
            }
            case "v2/PraiseAttention/Attention/Create":
            case "v2/PraiseAttention/Attention/Destroy":
            case "v2/PraiseAttention/Praise/Create":
            case "v2/PraiseAttention/Praise/Destroy": {
                if (user == null) {
                    return net(401, "not logged in", null);
                }
                String bid = r.get("BusinessID");
                JSONObject m = s.merchants.get(bid);
                if (m == null) {
                    return net(404, "no such shop", null);
                }
                boolean create = p.endsWith("Create");
                if (p.contains("Attention")) {
                    if (create) {
                        Store.setOf(s.follows, user.getString("userId")).add(bid);
                    } else {
                        Store.setOf(s.follows, user.getString("userId")).remove(bid);
                    }
                } else {
                    m.put("praise", Math.max(0, m.getIntValue("praise") + (create ? 1 : -1)));
                }
                return net(200, "ok", new JSONObject());
            }
            case "v2/app/user/getuserim":
                return user == null ? net(401, "not logged in", null)
                        : net(200, "ok", obj("GuanZhu", new JSONArray(new ArrayList<>(Store.setOf(s.follows, user.getString("userId"))))));
            case "v2/vouchers/getstatelist": {
                JSONArray data = new JSONArray();
                String uid = r.get("uid");
                for (String vid : String.valueOf(r.get("vids")).split(",")) {
                    boolean got = uid != null && Store.setOf(s.taken, uid).contains(vid);
                    data.add(obj("vid", vid, "checkState", got ? "1" : "0"));
                }
                return net(200, "ok", obj("Result", data)).fluentPut("status", 1).fluentPut("error", 0).fluentPut("data", data);
            }
            // ---- older REST layout ----
            case "vouchers/get": {
                // Read raw by the chat screen: status 1 / error 0 when taken; message -1 logs out.
                if (user == null) {
                    return obj("status", 0, "error", 1, "message", -1);
                }
                JSONObject v = s.vouchers.get(r.get("vid"));
                if (v == null || v.getBooleanValue("unshelved")
                        || Store.setOf(s.taken, user.getString("userId")).contains(v.getString("Id"))) {
                    return obj("status", 0, "error", 1, "message", 1301);
                }
                s.take(user.getString("userId"), v.getString("Id"));
                v.put("PickedNum", v.getIntValue("PickedNum") + 1);
                return obj("status", 1, "error", 0, "message", 0);
            }
            default:
                return null;
        }
    }

    private JSONObject biz(String p, HotspotServer.Request r, JSONObject user) {
        switch (p) {
            case "v2/zb/categoryall": {
                JSONArray list = new JSONArray();
                for (Object o : s.categories) {
                    JSONObject c = (JSONObject) o;
                    JSONArray subs = new JSONArray();
                    for (Object sub : c.getJSONArray("subs")) {
                        subs.add(obj("ItemName", ((JSONObject) sub).getString("text"), "ItemID", ((JSONObject) sub).getString("id")));
                    }
                    list.add(obj("FirstLevel", obj("ItemName", c.getString("text"), "ItemID", c.getString("id")),
                            "SecondLevel", subs));
                }
                return net(200, "ok", obj("Result", list));
            }
            case "v2/bizvouchers/getBizSentVouchersList":
            case "v2/bizvouchers/getlist": {
                JSONArray list = new JSONArray();
                for (JSONObject v : s.vouchers.values()) {
                    if (v.getString("BID").equals(r.get("BID")) && !v.getBooleanValue("unshelved")) {
                        JSONObject copy = new JSONObject(new java.util.LinkedHashMap<>(v));
                        copy.put("BName", s.merchants.get(v.getString("BID")).getString("name"));
                        copy.put("IsSend", "1");
                        list.add(copy);
                    }
                }
                return net(200, "ok", obj("Result", list)).fluentPut("status", 1).fluentPut("error", 0).fluentPut("data", list);
            }
            case "v2/bizvouchers/sendCompleteInfo": {
                if (user == null || !r.get("BID").equals(user.getString("bid"))) {
                    return net(403, "not this shop's owner", null);
                }
                String id = s.newId();
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"BID", "Title", "Denomination", "Discount", "MinConsumption", "PreLimit", "Num",
                        "BTime", "ETime", "ReceiveObjectType", "Remark"}) {
                    v.put(k, r.get(k));
                }
                v.put("TemplateType", r.getInt("TemplateType", 2));
                v.put("Id", id);
                v.put("PickedNum", 0);
                s.vouchers.put(id, v);
                return net(200, "ok", new JSONObject()).fluentPut("Id", id);
            }
            case "v2/bizvouchers/unshelve": {
                String id = r.get("Id") != null ? r.get("Id") : r.get("ID");
                JSONObject v = s.vouchers.get(id);
                if (v == null || !v.getString("BID").equals(r.get("BID"))) {
                    return net(404, "no such voucher", null).fluentPut("status", 0).fluentPut("error", 1);
                }
                v.put("unshelved", true);
                return net(200, "ok", new JSONObject()).fluentPut("status", 1).fluentPut("error", 0);
            }
            case "vouchers/vcode": {
                // a taken voucher's code, once, at the shop that issued it
                JSONObject code = s.codes.get(r.get("Code"));
                JSONObject v = code == null ? null : s.vouchers.get(code.getString("vid"));
                if (v == null || code.getBooleanValue("used") || (r.get("Bid") != null && !r.get("Bid").equals(v.getString("BID")))) {
                    return old(1, "invalid code");
                }
                code.put("used", true);
                return old(0, "ok");
            }
            default:
                return null;
        }
    }

    private JSONArray storeList(HotspotServer.Request r) {
        String geo = r.get("geo");
        double lng = 0, lat = 0;
        if (geo != null && geo.contains(",")) {
            String[] ll = geo.split(",");
            lng = Double.parseDouble(ll[0].trim());
            lat = Double.parseDouble(ll[1].trim());
        }
        int range = r.getInt("range", 0);
        String city = given(r.get("SelectCity")) ? r.get("SelectCity") : r.get("city");
        String sub = r.get("SubCategoryID"), ctype = r.get("ctype"), district = r.get("district");
        String search = r.get("search");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : s.merchants.values()) {
            double d = geo == null ? 0 : Store.distance(lng, lat, m.getDoubleValue("lng"), m.getDoubleValue("lat"));
            if ((range > 0 && geo != null && d > range) || (given(city) && !city.equals(m.getString("city")))
                    || (given(sub) ? !sub.equals(m.getString("sub"))
                            : given(ctype) && !"0".equals(ctype) && !ctype.equals(m.getString("category")))
                    || (given(district) && !district.equals(m.getString("district")))
                    || (search != null && !m.getString("name").toLowerCase().contains(search.toLowerCase()))) {
                continue;
            }
            m.put("_d", d);
            found.add(m);
        }
        if ("star".equals(r.get("sortby"))) {
            found.sort(Comparator.comparingDouble((JSONObject m) -> -m.getDoubleValue("star")));
        } else {
            found.sort(Comparator.comparingDouble((JSONObject m) -> m.getDoubleValue("_d")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : Store.page(found, r.getInt("page_index", 1), 20)) {
            list.add(obj("id", m.getString("id"), "logo", m.getString("logo"), "sname", m.getString("name"),
                    "categlory", categoryName(m), "servicestar", m.getFloatValue("star"), "recommend", m.getString("recommendations"),
                    "businessCircle", m.getString("circle"), "target", s.abs("site/Store/Detail/" + m.getString("id")),
                    "haveGif", "0", "haveDis", "0", "haveCoupon", hasVoucher(m.getString("id")) ? "1" : "0",
                    "distance", String.valueOf(m.getDoubleValue("_d") / 1000.0),
                    "JWDAddress", m.getString("lng") + "," + m.getString("lat"), "StoreAddress", m.getString("address"),
                    "geo", m.getString("lng") + "," + m.getString("lat")));
        }
        return list;
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    private JSONArray categoryTargets() {
        JSONArray list = new JSONArray();
        list.add(obj("text", "All", "target", "0"));
        for (Object o : s.categories) {
            list.add(obj("text", ((JSONObject) o).getString("text"), "target", ((JSONObject) o).getString("target")));
        }
        return list;
    }

    String categoryName(JSONObject m) {
        for (Object o : s.categories) {
            if (((JSONObject) o).getIntValue("id") == m.getIntValue("category")) {
                return ((JSONObject) o).getString("text");
            }
        }
        return "";
    }

    boolean hasVoucher(String bid) {
        for (JSONObject v : s.vouchers.values()) {
            if (v.getString("BID").equals(bid) && !v.getBooleanValue("unshelved")) {
                return true;
            }
        }
        return false;
    }

    static double distanceM(JSONObject m, String lng, String lat) {
        try {
            return Store.distance(Double.parseDouble(lng), Double.parseDouble(lat), m.getDoubleValue("lng"), m.getDoubleValue("lat"));
        } catch (Exception e) {
            return 0;
        }
    }

    static String distanceText(JSONObject m, String lng, String lat) {
        return String.valueOf(Math.round(distanceM(m, lng, lat)));
    }

    // ---- reply layouts ----

    static JSONObject ok(Object... kv) {
        return obj("code", 0, "msg", "ok").fluentPutAll(obj(kv));
    }

    static JSONObject fail(int code, String message) {
        return obj("code", code, "msg", message, "error", obj("code", code, "message", message));
    }

    static JSONObject net(int code, String message, JSONObject data) {
        return obj("Code", code, "Message", message, "Data", data);
    }

    static JSONObject old(int code, String message) {
        return obj("status", obj("code", code, "message", message), "meassage", message, "Data", new JSONObject());
    }
}
