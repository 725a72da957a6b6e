/*
 * Builds signed query strings for a remote HTTP API and runs a blocking GET with them. sign hashes
 * the app key, each key and value in sorted key order, and the app secret;
 * getUrlEncodedQueryString puts appkey and that sign first and URL-encodes only the values.
 * executeGet joins both into one URL and wraps the HttpResponse in a ResponseMessage, returning
 * null on any exception.
 */
package com.seltavio.daboo.utils.http;

import com.seltavio.daboo.utils.HashUtils;
import com.seltavio.daboo.utils.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class DianPingUtils {
	private static final String TAG = "DianPingUtils";

	public static String getUrlEncodedQueryString(String appKey,
			String appSecret, Map<String, String> paramMap) {
		String str = sign(appKey, appSecret, paramMap);
		 StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("appkey=").append(appKey)
                .append("&sign=").append(str);
        // Parameters are appended in the map's own iteration order, which need not match the
        // sorted order the signature used.
        for (Map.Entry localEntry : paramMap.entrySet()) {
            try {
                localStringBuilder.append('&').append((String) localEntry.getKey())
                        .append('=')
                        .append(URLEncoder.encode((String) localEntry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
		return localStringBuilder.toString();
	}

	/**
	 * For key K, secret S and parameters b=2 and a=1 the hashed text is Ka1b2S, returned as
	 * uppercase hex SHA-1. Values are signed unencoded, and a null value contributes the text
	 * null.
	 */
	public static String sign(String appKey, String appSecret,
			Map<String, String> paramMap) {
		String[] arrayOfString = (String[]) paramMap.keySet().toArray(
				new String[0]);
		Arrays.sort(arrayOfString);
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(appKey);
		// sorted keys, each followed by its value
		for (String str2 : arrayOfString) {
			localStringBuilder.append(str2).append(paramMap.get(str2));
		}
		localStringBuilder.append(appSecret);
		return new String(HashUtils.toHex(HashUtils.sha1(localStringBuilder.toString()))).toUpperCase();
	}

	/**
	 * Runs on the calling thread, so it must not be called from the Android main thread; a new
	 * DefaultHttpClient is created for each call.
	 */
	public static ResponseMessage executeGet(String baseUrl,
			Map<String, String> params) {
		ResponseMessage result = null;
		// 创建Http Get请求
		HttpRequestBase method = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// 创建Get方法实例
			method = new HttpGet();
			method.setURI(new URI(baseUrl + "?"
					+ getUrlEncodedQueryString("YOUR_DIANPING_APP_KEY",
							"YOUR_DIANPING_APP_SECRET", params)));

			HttpResponse response = httpClient.execute(method);

			result = ResponseMessage.newInstance(response);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logger.debugTagged(
					TAG,
					"baseUrl = "
							+ baseUrl
							+ "\n params: "
							+ (params == null ? "" : params)
							+ " method:"
							+ method == null ? "error" : method.getMethod()
									+ "\n result = " + result);
		}
		return result;
	}
}
