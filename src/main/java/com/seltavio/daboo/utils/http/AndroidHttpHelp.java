/*
 * Runs blocking HTTP requests over one pooled client that is created on first use, and turns every
 * outcome into a ResponseMessage. Form, JSON and raw-entity posts and GET queries all pass through
 * execute. It adds an optional Authorization token, drains the reply so the pooled connection is
 * released, and logs the result. A separate pair of helpers builds sorted, signed parameter lists
 * for the open API, and two checks report link state and internet reachability.
 */
package com.seltavio.daboo.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.utils.AppVersion;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.SignUtils;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP calls for loaders, tasks and services: every result is a ResponseMessage, a
 * failed connection gives ResponseMessage.newInstance(error).
 */
public class AndroidHttpHelp {

	public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE
			+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 Daboo";

	private static final String AUTHORIZATION_KEY = "Authorization";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final String OLD_APP_KEY = "YOUR_OLD_APP_KEY";
	private static final String OLD_APP_SECRET = "YOUR_OLD_APP_SECRET";
	private static final String CHECK_URL = "http://connectivitycheck.gstatic.com/generate_204";

	/**
	 * Created on first use by client() and then shared by every call that does not pass its own
	 * client.
	 */
	private static HttpClient sharedClient;

	/**
	 * A client that several threads may share; 15 s timeouts.
	 */
	public static HttpClient newHttpClient() {
		// The connect and read timeouts are both 15 000 ms. A stalled request ends in an
		// exception, which the callers turn into an error message.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		// At most 20 open connections in total and 10 to any one host; further requests wait for a
		// pooled connection.
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		return new DefaultHttpClient(manager, params);
	}

	private static synchronized HttpClient client() {
		if (sharedClient == null) {
			sharedClient = newHttpClient();
		}
		return sharedClient;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline. This reports only the
		// local link, not whether the internet answers.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 0: the internet answers; 2: something answers, but not the check page (a captive portal);
	 * 1: nothing answers.
	 */
	public static int isNetworkRealAvailable() {
		HttpGet get = new HttpGet(ServerUrls.route(CHECK_URL));
		try {
			HttpResponse response = client().execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (response.getEntity() != null) {
				// Draining the body returns the connection to the pool; without it the shared pool
				// could run dry.
				EntityUtils.consume(response.getEntity());
			}
			return code == 204 ? 0 : 2;
		} catch (Exception e) {
			// Aborting releases the connection after a failure such as a timeout.
			get.abort();
			return 1;
		}
	}

	/**
	 * Fields every app/* JSON post carries; callers add their own.
	 */
	public static JSONObject getBasePostRequestJson() {
		JSONObject json = new JSONObject();
		GlobalContext context = GlobalContext.getInstance();
		json.put("clientid", APP_KEY);
		json.put("ostype", "Android");
		// When GlobalContext has no instance, appversion and registrationid are left out instead
		// of causing a failure.
		if (context != null) {
			json.put("appversion", AppVersion.getVersionName(context));
			json.put("registrationid", context.getRegistrationId());
		}
		return json;
	}

	public static ResponseMessage getDataByPostMethod(String url, List<? extends NameValuePair> params) {
		return getDataByPostMethod(url, params, null);
	}

	public static ResponseMessage getDataByPostMethod(String url, List<? extends NameValuePair> params, String token) {
		try {
			HttpPost post = new HttpPost(url);
			// The form is encoded as UTF-8. An encoding failure or a network failure comes back as
			// an error ResponseMessage carrying the exception's message.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(client(), post, token);
		} catch (Exception e) {
			return ResponseMessage.newInstance(e.getMessage());
		}
	}

	public static ResponseMessage getDataByPostMethod(String url, JSONObject body) {
		return getPostData(client(), url, body, null);
	}

	public static ResponseMessage getDataByPostMethod(String url, HttpEntity entity, boolean json) {
		return getPostData(client(), url, entity, json);
	}

	public static ResponseMessage getDataByGetMethod(String url, List<NameValuePair> params) {
		// The query is joined with & when the URL already has one: "list?p=1" plus [n=2] gives
		// "list?p=1&n=2". Null or empty params leave the URL unchanged.
		String query = params == null || params.isEmpty() ? "" : (url.contains("?") ? "&" : "?")
				+ URLEncodedUtils.format(params, "UTF-8");
		return execute(client(), new HttpGet(url + query), null);
	}

	public static ResponseMessage getTokenMethod(String url, String token) {
		return execute(client(), new HttpGet(url), token);
	}

	/**
	 * The caller's client is used, so a private client with other settings can take the place of
	 * the shared one.
	 */
	public static ResponseMessage getPostData(HttpClient client, String url, JSONObject body, String token) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body.toJSONString(), "UTF-8"));
		post.setHeader("Content-Type", "application/json; charset=utf-8");
		return execute(client, post, token);
	}

	/**
	 * json: the entity holds a JSON text, sent as application/json.
	 */
	public static ResponseMessage getPostData(HttpClient client, String url, HttpEntity entity, boolean json) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		if (json) {
			post.setHeader("Content-Type", "application/json; charset=utf-8");
		}
		return execute(client, post, null);
	}

	private static ResponseMessage execute(HttpClient client, HttpUriRequest request, String token) {
		// The token goes into the Authorization header exactly as given, with no scheme prefix; a
		// null token sends no header.
		if (token != null) {
			request.setHeader(AUTHORIZATION_KEY, token);
		}
		try {
			HttpResponse response = client.execute(request);
			// The message is built before the entity is consumed, because consuming reads and
			// discards whatever body remains.
			ResponseMessage message = ResponseMessage.newInstance(response);
			if (response.getEntity() != null) {
				EntityUtils.consume(response.getEntity());
			}
			Logger.debug(request.getURI() + " -> " + message);
			return message;
		} catch (Exception e) {
			// Any failure, whether thrown by the request or by reading the reply, aborts the
			// request and becomes an error message; nothing is thrown to the caller.
			request.abort();
			return ResponseMessage.newInstance(e.getMessage());
		}
	}

	/**
	 * The signed open-API form: the fields plus method, appKey, ver, format and sign (the same
	 * signature as AsyncHttpHelp.buildRequestParams). Null values are neither signed nor sent.
	 */
	public static List<BasicNameValuePair> processParamsByJavaInterface(Map<String, String> fields, String method) {
		return signedParams(fields, method, APP_KEY, APP_SECRET);
	}

	/**
	 * Same as processParamsByJavaInterface with the key pair of the older router services.
	 */
	public static List<BasicNameValuePair> processParamsByJavaInterfaceOldKey(Map<String, String> fields, String method) {
		return signedParams(fields, method, OLD_APP_KEY, OLD_APP_SECRET);
	}

	private static List<BasicNameValuePair> signedParams(Map<String, String> fields, String method, String key,
			String secret) {
		// A TreeMap keeps the keys in natural order, so the signed text and the sent list share
		// one order; null values are dropped here.
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() != null) {
				sorted.put(e.getKey(), e.getValue());
			}
		}
		// These fixed fields overwrite any caller field with the same name.
		sorted.put("method", method);
		sorted.put("appKey", key);
		sorted.put("ver", "1.0");
		sorted.put("format", "json");
		// The signature covers every other entry, because sign is added only after it is computed.
		// For example, {b=2, a=null} with method m is signed over appKey, b, format, method and
		// ver.
		sorted.put("sign", SignUtils.signIgnoringNulls(sorted, secret));
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
