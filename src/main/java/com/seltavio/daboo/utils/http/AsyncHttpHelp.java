/*
 * Wraps two shared loopj AsyncHttpClient instances to send form POSTs and turn their outcomes into
 * Response or ResponseForNet objects handed to a caller's callback. Callers first build parameters
 * with buildRequestParams, which adds fixed fields and a signature, then call post, which checks
 * connectivity and picks the short-timeout or long-timeout client. The doHttpRequestForNet pair
 * instead signs a query string through getRequestUrl and sets headers on the shared mClient, so
 * those headers stay on that client for every later request. downloadFile fetches a PNG or JPEG
 * image and re-encodes it as JPEG into a file.
 */
package com.seltavio.daboo.utils.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.AppVersion;
import com.seltavio.daboo.utils.HashUtils;
import com.seltavio.daboo.utils.SignUtils;
import com.seltavio.daboo.utils.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class AsyncHttpHelp {
	private static final String TAG = "AsyncHttpHelp";
	
	/**
	 * mClient serves ordinary requests; mFileClient is used only by the debug path of post. Both
	 * are built with HTTP port 80 and HTTPS port 443, and their timeouts are set once in the
	 * static block below.
	 */
	private static AsyncHttpClient mClient = new AsyncHttpClient(false,80,443);
	private static AsyncHttpClient mFileClient = new AsyncHttpClient(false,80,443);
	
	public static final String CLIENT_ID_VALUE = "YOUR_APP_KEY";//平台唯一标识
	private static final String AUTHORIZATION_KEY = "Authorization";
	private static final String CLIENT_ID_KEY = "ClientId";
	public static final String CLIENT_CHARSET_STRING = "UTF-8";
	/**
	 * APP_KEY is sent as the appKey parameter and as the ClientId header; APP_SECRET is only fed
	 * to the signer and is never put into a request.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	
	static{
		// setTimeout covers socket reads and is 15 seconds here and 60 seconds for mFileClient;
		// the separate connect timeout is set only on mClient, so mFileClient keeps the library's
		// default connect timeout.
		mClient.setTimeout(15*1000);
		mClient.setConnectTimeout(15*1000);
		mFileClient.setTimeout(60*1000);
	}
	
	/**
	 * Mutates par in place: it adds method, appKey, ver and format, signs a sorted copy of all
	 * entries with APP_SECRET, and only then adds sign, so sign is never part of the signed data.
	 * Every entry of par is copied into params (a new one when null is passed) and logged as a
	 * query-like string. par must be non-null and writable, and any earlier value under those five
	 * keys is overwritten.
	 */
	public static RequestParams buildRequestParams(Map<String, String> par,
			String method, RequestParams params) throws UnsupportedEncodingException, FileNotFoundException {
		if(params == null){
			 params = new RequestParams();
		}
		par.put("method", method);
		par.put("appKey", APP_KEY);
		par.put("ver", "1.0");
		par.put("format", "json");
		// The TreeMap orders keys so the signature does not depend on the iteration order of par;
		// for example keys method, format and appKey are signed in the order appKey, format,
		// method.
		TreeMap<String, String> sorter = new TreeMap<String, String>(par);
		String sign =SignUtils.signIgnoringNulls(
				sorter, APP_SECRET);
		
		
		par.put("sign", sign);
		
		
		if (par != null) {
			StringBuffer sb = new StringBuffer();
			Set<Entry<String, String>> set = par.entrySet();
			for (Entry<String, String> enter : set) {
				params.put(enter.getKey(), enter.getValue());
				sb.append("&" + enter.getKey() + "=" + enter.getValue());
			}
			Logger.debug("par----:" + sb.toString());

		}
		return params;
	}

	/**
	 * isDebug only picks mFileClient, with its longer timeout, instead of mClient; the request
	 * body is the same either way. With no network nothing is sent and the callback gets a
	 * Response with status -100 and the network-unavailable message right away, on the calling
	 * thread.
	 */
	public static void post(boolean isDebug, String baseUrl,
			final RequestParams params,
			final ResponseCallback callbackt) {
		Context context = GlobalContext.getInstance();
		if (AndroidHttpHelp.isNetworkAvailable(context)) {
			if (isDebug) {
				doFileHttpRequest(baseUrl, params, callbackt);
			} else {
				doHttpRequest(baseUrl, params, callbackt);
			}
		} else {
			if (callbackt != null)
				callbackt.OnResponseCallback(Response.newInstance("",-100, GlobalContext.getInstance().getString(R.string.network_not_available)));
		}
	}

	/**
	 * Maps handler outcomes to Response status codes: 300 on cancel, -100 on any failure, and 200
	 * with the body on success, lowered to 400 with the server-unresponsive message when the
	 * success status is not 200, for example 204. Unlike doHttpRequest it logs nothing and does
	 * not single out timeouts.
	 */
	public static void doFileHttpRequest(String baseUrl,
			final RequestParams params, final ResponseCallback callback) {
		mFileClient.post(baseUrl, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {
						Response msg = Response.newInstance("",300, GlobalContext
								.getInstance().getString(R.string.network_connect_cancel));
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							String arg2, Throwable arg3) {
						Response msg = Response.newInstance("",
								-100, GlobalContext
										.getInstance()
										.getString(R.string.network_connect_failue));
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							String response) {
						Response msg = Response.newInstance(response,200, "");
						if (arg0 != HttpStatus.SC_OK) {
							msg.setErrorMessage(GlobalContext.getInstance()
									.getString(R.string.servicer_unresponse));
							msg.setResponseStatus(400);
						}
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}
				});
	}

	/**
	 * Same status mapping as doFileHttpRequest but on mClient, with the response or failure body
	 * written to the debug log.
	 */
	public static void doHttpRequest(String baseUrl,
			final RequestParams params, final ResponseCallback callback) {

		mClient.post(baseUrl, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {
						Response msg = Response.newInstance("",300, GlobalContext
								.getInstance().getString(R.string.network_connect_cancel));
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							String arg2, Throwable arg3) {
						Response msg = Response.newInstance("",
								-100, GlobalContext
										.getInstance()
										.getString(R.string.network_connect_failue));
						// Only a connect timeout turns the -100 failure into -200 with the timeout
						// message; a read timeout or any other error stays at -100.
						if(arg3 != null && arg3 instanceof ConnectTimeoutException){
							msg.setResponseStatus(-200);
							msg.setErrorMessage(GlobalContext.getInstance().getString(R.string.network_connect_timeout));
						}
						Logger.debug("result:----" + arg2);
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							String response) {
						Response msg = Response.newInstance(response,200, "");
						if (arg0 != HttpStatus.SC_OK) {
							msg.setErrorMessage(GlobalContext.getInstance()
									.getString(R.string.servicer_unresponse));
							msg.setResponseStatus(400);
						}
						Logger.debug("result:----" + response);
						if (callback != null) {
							callback.OnResponseCallback(msg);
						}
					}
				});
	}

	/**
	 * Sets Authorization from token, or removes it when token is null, and always sets ClientId;
	 * these are client-wide headers on mClient, so they also go out with later post and
	 * doHttpRequest calls. The same name/value pairs are sent as the form body and hashed into the
	 * sign query parameter, with a null token hashed as an empty string.
	 */
	public static void doHttpRequestForNet(String baseUrl, List<NameValuePair> params,
			final HttpResponseForNetCallBack callback, String token) {
		if (token != null) {
			 mClient.addHeader(AUTHORIZATION_KEY, token);
		} else {
			mClient.removeHeader(AUTHORIZATION_KEY);
			token = "";
		}
		mClient.addHeader(CLIENT_ID_KEY, APP_KEY);
		RequestParams requestParams = new RequestParams();
		// params must be non-null here, although getRequestUrl accepts null.
		for(NameValuePair p: params){
			requestParams.put(p.getName(), p.getValue());
		}
		mClient.post(getRequestUrl(baseUrl, AppVersion.getVersionName(GlobalContext.getInstance()), params, token), requestParams, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ResponseForNet msg = ResponseForNet.newInstance(null, arg0);
				// A failure that delivers no body, such as a connection error, is marked -200; a
				// failure with an error body keeps its HTTP status.
				if(arg2 == null){
					msg.setResponseStatus(-200);
				}
				if (callback != null) {
					callback.OnResponseCallback(msg);
				}				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logger.debugTagged(TAG, "doHttpRequestForNet responseString="+arg2);
				ResponseForNet msg = ResponseForNet.newInstance(arg2, arg0);
				if (callback != null) {
					callback.OnResponseCallback(msg);
				}
			}
		
		});
	}
	
	/**
	 * Identical to doHttpRequestForNet, except that results are built with
	 * ResponseForNet.newInstanceForOld and the success body is not logged.
	 */
	public static void doHttpRequestForNetOld(String baseUrl, List<NameValuePair> params,
			final HttpResponseForNetCallBack callback, String token) {
		if (token != null) {
			 mClient.addHeader(AUTHORIZATION_KEY, token);
		} else {
			mClient.removeHeader(AUTHORIZATION_KEY);
			token = "";
		}
		mClient.addHeader(CLIENT_ID_KEY, APP_KEY);
		RequestParams requestParams = new RequestParams();
		for(NameValuePair p: params){
			requestParams.put(p.getName(), p.getValue());
		}
		mClient.post(getRequestUrl(baseUrl, AppVersion.getVersionName(GlobalContext.getInstance()), params, token), requestParams, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ResponseForNet msg = ResponseForNet.newInstanceForOld(null, arg0);
				if(arg2 == null){
					msg.setResponseStatus(-200);
				}
				if (callback != null) {
					callback.OnResponseCallback(msg);
				}				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				ResponseForNet msg = ResponseForNet.newInstanceForOld(arg2, arg0);
				if (callback != null) {
					callback.OnResponseCallback(msg);
				}
			}
		
		});
	}

	/**
	 * Uses a fresh client with default settings rather than the shared ones.
	 * BinaryHttpResponseHandler accepts only the listed content types; the bytes are decoded to a
	 * Bitmap and written as JPEG at quality 100, replacing any existing file, and the callback
	 * fires only after the stream is closed. On an IOException the trace is printed and the
	 * callback is not called.
	 */
	public static void downloadFile(String strFileUrl, final File file, final DownloadFinishCallBack callback){
		AsyncHttpClient client = new AsyncHttpClient();
		String[] allowedTypes = new String[] { "image/png", "image/jpeg" }; 
		client.get(strFileUrl, new BinaryHttpResponseHandler(allowedTypes) {  
			  
		    @Override  
		    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {  
		        Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0,  
		                binaryData.length); 
		        CompressFormat Format = Bitmap.CompressFormat.JPEG; 
		    	try { 
		    		if (file.exists()) { 
		    			file.delete(); 
		    		} 
		    		file.createNewFile(); 
		    		OutputStream outStream = new FileOutputStream(file); 
		    		bmp.compress(Format, 100, outStream); 
		    		outStream.close(); 
		    		callback.OnResponseCallback();
		    	} catch (IOException e) { 
		    			e.printStackTrace();
		    	}
		    }  
		  
		    @Override  
		    public void onFailure(int statusCode, Header[] headers,  
		            byte[] binaryData, Throwable error) {  
		    }  
		  
		    @Override  
		    public void onRetry(int retryNo) {  
		        super.onRetry(retryNo);  
		    }

			
		}); 
	}

	/**
	 * Joins params as unencoded name=value pairs in list order, drops the trailing ampersand,
	 * appends token, and hex-encodes the double MD5 of that text. For pairs a=1 and b=2 with token
	 * t the hashed text is a=1&b=2t, and the result is baseUrl followed by ?v=, the version,
	 * &sign= and the hex digest. Only v and sign go into the URL; the pairs themselves travel in
	 * the POST body.
	 */
	public static String getRequestUrl(String baseUrl, String appVersion,
			List<NameValuePair> params, String token) {
		StringBuilder builder = new StringBuilder();
		if(params != null){
			for(int i = 0; i < params.size(); i ++){
				builder.append(params.get(i).getName()).append('=').append(params.get(i).getValue()).append('&');
			}
		}
		String paramString = builder.toString().trim();
		// The length check skips removing the trailing ampersand when no pairs were appended.
		if(paramString.length() > 1)
			paramString = paramString.substring(0, paramString.length() - 1);
		StringBuilder url = new StringBuilder(String.valueOf(baseUrl));
		url.append("?v=").append(appVersion).append("&sign=").append(HashUtils.toHex(HashUtils.doubleMd5(paramString + token)));
		return url.toString();
	}
	
	private static boolean isNull(Map<?, ?> paramMap)
	  {
	    if ((paramMap == null) || (paramMap.size() == 0)) {
	      return true;
	    }
	    return false;
	  }
	/**
	 * Receives the ResponseForNet built by either doHttpRequestForNet variant, on success or
	 * failure.
	 */
	public interface HttpResponseForNetCallBack {
		public void OnResponseCallback(ResponseForNet response);
	}
	
	/**
	 * Signals that downloadFile has written the image file; it carries no data.
	 */
	public interface DownloadFinishCallBack{
		public void OnResponseCallback();
	}
	
}
