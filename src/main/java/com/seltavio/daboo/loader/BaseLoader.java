/*
 * Runs one network or local fetch per load on a background thread and keeps the outcome as
 * lastResult. The constructor strips the control flags out of the Bundle. load then either calls
 * loadLocal, or runs buildRequest, parses only an HTTP 200 reply, and optionally calls save.
 * onStartLoading hands back lastResult at once and forces a new load only when content changed or
 * nothing has loaded yet.
 */
package com.seltavio.daboo.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.utils.http.ResponseMessage;

import org.apache.http.HttpStatus;

/**
 * 提供网络或本地数据读取、解析、交互
 * 子类必须实现parseResponse，按需重写以下方法：
 * 		buildRequest
 * 		save
 *		loadLocal
 *
 *	Loader参数：
 *		is_offline	是否强制使用本地数据
 *		should_save	如果请求的数据不是空，并且需要处理本地数据（数据库存储等），需指定此参数以便处理本地数据
 * @param <E> 数据类型
 */
public abstract class BaseLoader<E> extends android.support.v4.content.AsyncTaskLoader {

	private Bundle args = new Bundle();
	private LoadResult<E> lastResult;
	private boolean offline;
	private boolean shouldSave;

	public BaseLoader(Context context, Bundle params) {
		super(context);
		applyArguments(params);
	}

	private void applyArguments(Bundle params) {
		// Clearing first means a repeat call keeps only the new params. An absent flag leaves its
		// field at its old value, which is false for a new loader.
		args.clear();

		if (params != null) {
			args.putAll(params);
			if (args.containsKey("is_offline")) {
				offline = args.getBoolean("is_offline");
				args.remove("is_offline");
			}
			if (args.containsKey("should_save")) {
				shouldSave = args.getBoolean("should_save");
				args.remove("should_save");
			}
		}
	}

	@Override
	public Object loadInBackground() {
		return load();
	}

	@Override
	protected void onStartLoading() {
		// Delivering the cached result first lets a restarted screen show data at once while a
		// reload may follow.
		if (lastResult != null) {
			deliverResult(lastResult);
		}
		// takeContentChanged also clears the changed flag, so one content change triggers one
		// reload.
		if (takeContentChanged() || lastResult == null) {
			forceLoad();
		}
	}

	protected ResponseMessage buildRequest(Bundle prams) {
		return ResponseMessage.newInstance("");
	}

	protected abstract E parseResponse(JSONObject json);

	protected void save(ContentResolver resolver, E body) {

	}

	protected E loadLocal(ContentResolver resolver, Bundle args) {
		return null;
	}

	/**
	 * 数据获取(网络或本地)
	 */
	public final LoadResult<E> load() {
		E data = null;
		ResponseMessage rs = null;
		JSONObject json = null;
		String responseText = "";
		String errorMsg = null;
		int statusCode = -1;
		int recordCount = 0;

		ContentResolver cr = getContext().getContentResolver();
		// Offline mode skips the network, so statusCode stays -1 and recordCount stays 0.
		if (offline) {
			data = loadLocal(cr, args);
			responseText = data.toString();

		} else {
			rs = buildRequest(args);
			if (rs != null) {
				errorMsg = rs.getErrorMsg();
			}
			if (ResponseMessage.hasRresponseMsg(rs)) {
				statusCode = rs.getResponseStatus();
				json = rs.getResponseJSON();
				// The total comes from RecordCount if present, else from totalCount. A missing key
				// gives 0, and a non-numeric value is swallowed, so recordCount stays 0.
				String key = json.containsKey("RecordCount") ? "RecordCount" : "totalCount";
				try {
					recordCount = json.getIntValue(key);
				} catch (Exception e) {
				}
				
				responseText = rs.getResponseString();
				// A parse exception is printed and leaves data null, while the result still
				// records the status and text.
				if (statusCode == HttpStatus.SC_OK) {
					try {
						data = parseResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An identical reply text returns the earlier LoadResult object and skips save, so
				// unchanged data is not stored again.
				if (lastResult != null && lastResult.responseText.equals(responseText)) {
					return lastResult;
				}
				if (data != null && shouldSave) {
					save(cr, data);
				}
			}
		}

		// The args Bundle is copied, so later changes to the loader's arguments do not alter a
		// delivered result.
		lastResult = new LoadResult<E>(responseText, json, data, recordCount, statusCode, errorMsg,
				new Bundle(args));
		return lastResult;
	}

}
