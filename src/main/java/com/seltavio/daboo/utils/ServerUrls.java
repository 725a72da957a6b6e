/*
 * Builds every server address the app uses as string constants, from one base address per service.
 * Each base method picks a test or production host through GlobalContext.isTestVersion() and
 * passes it through route, which can send it to a single override server. The root fields append a
 * slash, and the endpoint fields append a path to a root. Because these are static finals, the
 * choice of host and any override are fixed once, when the class is first initialised.
 */
package com.seltavio.daboo.utils;

import com.seltavio.daboo.GlobalContext;

public class ServerUrls {
	/**
	 * Static fields initialise top to bottom, so a field may only build on roots declared above
	 * it; moving an endpoint above its root would break that order.
	 */
	public static final String appRoot = appBaseUrl() + "/";
	public static final String pushRoot = pushBaseUrl() + "/";
	public static final String authRoot = authBaseUrl() + "/";
	public static final String siteRoot = siteBaseUrl() + "/";
	public static final String shopRoot = shopBaseUrl() + "/";
	public static final String openApiUrl = openApiUrl();
	public static final String openApiSecureUrl = openApiSecureUrl();
	public static final String bizRoot = bizBaseUrl() + "/";

	/**
	 * Calls siteBaseUrl() again instead of using siteRoot, which gives the same string, since
	 * route and the test check are read within the same class initialisation.
	 */
	public static final String businessJoinUrl = siteBaseUrl() + "/business_join.html";
	public static final String registerUrl = appRoot + "app/register";
	public static final String appsUrl = appRoot + "app/apps";
	public static final String categoriesUrl = appRoot + "app/categories";
	public static final String integralUrl = appRoot + "app/integral";
	public static final String integralListUrl = appRoot + "app/integrallist";
	public static final String integralCommodityListUrl = appRoot + "app/user/integralcommoditylist";
	public static final String pingUrl = appRoot + "v2/app/ping";
	public static final String exitUrl = appRoot + "app/exit";
	public static final String configUrl = appRoot + "app/config";
	public static final String hotspotListUrl = appRoot + "app/hotspotlist";
	public static final String pcAuthUrl = appRoot + "app/pcauth";
	public static final String freeWifiUrl = appRoot + "app/freewifi";
	public static final String shareWifiUrl = appRoot + "app/sharewifi";
	
	public static final String tokenUrl = authRoot + "Oauth/Token";
	public static final String userUrl = appRoot + "app/user";
	public static final String validCodeUrl = appRoot + "app/user/validcode";
	public static final String sendCodeUrl = appRoot + "app/user/sendcode";
	public static final String scFindPassUrl = appRoot + "app/user/scfindpass";
	public static final String userRegisterUrl = appRoot + "app/user/register";
	public static final String findPassUrl = appRoot + "app/user/findpass";

	public static final String nearbyTimelineUrl = appRoot + "app/place/nearby_timeline";
	public static final String priorityListUrl = appRoot + "app/prioritylist";

	public static final String homeTimelineUrl = appRoot + "app/statuses/home_timeline";
	public static final String homeTimelineSecondUrl = appRoot + "app/statuses/home_timeline";

	/**
	 * The trailing slash lets a caller append an id as its own path segment; the same holds for
	 * the other endpoints here that end in "/".
	 */
	public static final String storeDetailUrl = siteRoot + "Store/Detail/";
	public static final String storeDetail2Url = siteRoot + "Store/Detail2";
	public static final String shopIndexUrl = shopRoot + "ShopInfo/ShopIndex";
	public static final String shopVerifyListUrl = shopRoot + "ShopCodeVerify/VerifyList";
	public static final String storeListUrl = siteRoot + "Store/s_list/";
	/**
	 * The "0/" segment is fixed in the address, so callers only add what follows it.
	 */
	public static final String couponUrl = siteRoot + "Vouchers/Coupon/0/";
	public static final String sendVoucherUrl = siteRoot + "ShopVoucher/SendVoucher";
	public static final String orderListUrl = siteRoot + "Order/OrderList";
	
	
	public static final String brandCategoryUrl = appRoot + "zb/category/brand";//品牌类别
	public static final String placeCategoryUrl = appRoot + "zb/place/categlory";//权重微店类别
	public static final String categoryConfigUrl = appRoot + "zb/category/config";//权重微店类别搜索条件配置
	public static final String homeCategoryUrl = appRoot + "zb/category/home";//首页类别
	public static final String storeListV2Url = appRoot + "v2/zb/storelist";//旗舰微店列表
	public static final String favoritesListUrl = appRoot + "v2/PraiseAttention/Favorites/GetList";//用户的赞和关注的
	public static final String vouchersUrl = appRoot + "vouchers/";//用户的所有代金卷
	public static final String usingVouchersUrl = appRoot + "vouchers/using";//用户的未过期的代金卷
	public static final String storeCouponUrl = siteRoot + "Store/Coupon/";//用户所有优惠券(代金+折扣)
	public static final String shareWifiAltUrl = appRoot + "app/sharewifi";//免费wifi连接成功反馈-wifi信息更新接口
	public static final String errorWifiUrl = appRoot + "app/errorwifi";//免费wifi连接出错数据反馈
	public static final String bizVoucherCodeUrl = bizRoot + "vouchers/vcode";//biz代金卷二维码
	public static final String bizBusinessInfoMacUrl = bizRoot + "v2/biz/getbusinessinfo_mac";
	public static final String userImUrl = appRoot + "v2/app/user/getuserim";// 获取私信
	public static final String praiseDestroyUrl = appRoot + "v2/PraiseAttention/Praise/Destroy";// 取消赞
	public static final String praiseCreateUrl = appRoot + "v2/PraiseAttention/Praise/Create";// 点赞
	public static final String attentionDestroyUrl = appRoot + "v2/PraiseAttention/Attention/Destroy";// 取消关注
	public static final String attentionCreateUrl = appRoot + "v2/PraiseAttention/Attention/Create";// 关注
	public static final String itRocksDestroyUrl = appRoot + "v2/praiseattention/itrocks/destroy";// 动态取消赞
	public static final String itRocksCreateUrl = appRoot + "v2/praiseattention/itrocks/create";// 动态点赞
	public static final String nearVouchersUrl = appRoot + "v2/bizvouchers/getNearList";// 周边代金券
	public static final String categoryConfigV2Url = appRoot + "v2/zb/category/config";//权重微店搜索条件配置
	public static final String cityListUrl = appRoot + "v2/zb/citylist";//城市列表
	public static final String bizCategoryAllUrl = bizRoot + "v2/zb/categoryall";//商家门店的所有类别接口(biz)
	public static final String bizVouchersListUrl = bizRoot + "v2/bizvouchers/getlist";// 商家已发代金券(biz)
	public static final String bizNearVouchersUrl = bizRoot + "v2/bizvouchers/getNearList";// 商家周边代金券(biz)
	public static final String bizSendCompleteInfoUrl = bizRoot + "v2/bizvouchers/sendCompleteInfo";// 发放代金券(biz)
	public static final String getVouchersUrl = appRoot + "vouchers/get";// 领取代金券
	public static final String bizUnshelveUrl = bizRoot + "v2/bizvouchers/unshelve";// 下架代金券
	
	public static final String voucherStateListUrl = appRoot + "v2/vouchers/getstatelist";// 用户的代金卷
	public static final String bizSentVouchersListUrl = bizRoot + "v2/bizvouchers/getBizSentVouchersList";//biz看到的用户收到的代金卷
	
	
    //wifi账户
    public static final String encodedWifiAppKey = android.util.Base64.encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(),android.util.Base64.DEFAULT);
	
	/**
	 * Test and production differ in both host and scheme here (http on a port versus https), while
	 * most other services stay on http in production.
	 */
	public static String appBaseUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.10:10081" : "https://app.hotspot.example");
	}



	public static String bizBaseUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.10:10083" : "http://biz.hotspot.example");
	}


	/**
	 * Unlike the other bases, no root field is built from this one; lotteryUrl calls it directly.
	 */
	public static String topicBaseUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.10:10066" : "http://topic.hotspot.example");
	}

	public static String siteBaseUrl(){
		return route(GlobalContext.isTestVersion() ? 
				"http://203.0.113.10:10087" : 
				"http://site.hotspot.example");
	}
	
	/**
	 * Returns the same test and production hosts as siteBaseUrl, so shopRoot and siteRoot are
	 * equal unless one of the two is edited.
	 */
	public static String shopBaseUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.10:10087" : "http://site.hotspot.example");
	}
	
	public static String openApiUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.20/forward/api/rest/router" 
				: "http://openapi.hotspot.example/forward/api/rest/router");
	}

	/**
	 * Same router path as openApiUrl, differing only in the https scheme. When the route override
	 * is set, that scheme is dropped, and both methods give the same address.
	 */
	public static String openApiSecureUrl(){
		return route(GlobalContext.isTestVersion() ? "https://203.0.113.20/forward/api/rest/router" 
				: "https://openapi.hotspot.example/forward/api/rest/router");
	}
	
	public static String pushBaseUrl(){
		return route(GlobalContext.isTestVersion() ? "http://203.0.113.10:10085" : "http://push.hotspot.example");
	}
	
	public static String authBaseUrl(){
		// Auth uses https in both modes, so tokenUrl is the only endpoint built on an https test
		// address.
		return route(GlobalContext.isTestVersion() ? "https://203.0.113.10" : "https://auth.hotspot.example");
	}
    
	/**
	 * The "{msgid}" token is kept literally; nothing in this class replaces it, so callers must
	 * substitute the message id before use.
	 */
	public static final String msgDetailsUrl = pushRoot + "msg/details/{msgid}";
	public static final String msgSharedUrl = pushRoot + "msg/shared/{msgid}";
	public static final String appGetUrl = appRoot + "app/getapp/{msgid}";
	/**
	 * Built from topicBaseUrl() plus its own slash rather than from a root field.
	 */
	public static final String lotteryUrl = topicBaseUrl() + "/lottery/index.html";



	/**
	 * These upper-case names are aliases that copy another constant's value, so changing the
	 * target field changes the alias too.
	 */
	public static final String SHOP_URL = shopIndexUrl;
	public static final String WEB_BASE_URL = couponUrl;
	public static final String SHOP_SHARE_URL = storeDetail2Url;
	public static final String SHOP_PAGE_URL = storeDetail2Url;
	public static final String USER_CENTER_URL = siteRoot + "User/Center";
	public static final String COUPON_LIST_URL = bizSentVouchersListUrl;
	public static final String FOLLOW_LIST_URL = userImUrl;
	public static final String FOLLOW_URL = attentionCreateUrl;
	public static final String FREE_WIFI_URL = freeWifiUrl;
	public static final String PRIORITY_LIST_URL = priorityListUrl;

	/**
	 * Calls openApiUrl() on every call instead of reading the cached field, so it reflects a test
	 * flag or route setting changed after class initialisation; getChatApiUrl does the same for
	 * the secure URL.
	 */
	public static String getApiUrl(){
		return openApiUrl();
	}

	public static String getChatApiUrl(){
		return openApiSecureUrl();
	}

	/**
	 * The one setting "daboo.server" (system property, or environment variable DABOO_SERVER), e.g.
	 * "http://127.0.0.1:8080", sends every fixed address to that server: "http://host:port/path"
	 * becomes "<setting>/host:port/path". Unset, the address is returned as it is.
	 */
	public static String route(String url){
		// The system property wins. The environment variable is read only when the property is
		// missing or empty.
		String server = System.getProperty("daboo.server");
		if(server == null || server.length() == 0){
			server = System.getenv("DABOO_SERVER");
		}
		// A null url comes back as null, and with no usable setting every url is returned
		// unchanged.
		if(server == null || server.length() == 0 || url == null){
			return url;
		}
		int start = url.indexOf("://");
		return start < 0 ? url : server + "/" + url.substring(start + 3);
	}
}
