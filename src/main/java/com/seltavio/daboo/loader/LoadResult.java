/*
 * Carries one load's outcome: the reply text, its JSON, the parsed data, the record count, the
 * HTTP status, the error message and a copy of the request arguments. Every field is final except
 * errorMsg.
 */
package com.seltavio.daboo.loader;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * 数据加载结果
 * </p>
 *
 * @param <D>
 */
public class LoadResult<D> {
	public final String responseText;// 获取网络或者本地数据内容文本
	public final JSONObject json;// 网络或者本地数据JSON
	public final D data;// 网络或者本地数据中的单一数据对象
	public final int recordCount;// 记录总数
	public final int statusCode;// 网络返回状态码
	public final Bundle extras;// 请求参数
	public final Bundle args;// the same as extras
	public final JSONObject body;// the same as json
	public String errorMsg;// network error mesage 

	public LoadResult(String responseText, JSONObject json, D data, int recordCount,
			int statusCode, String errorMsg, Bundle extras) {
		// A null text becomes "", so equals and hashCode need no null checks and BaseLoader can
		// compare texts directly.
		this.responseText = responseText == null ? "" : responseText;
		this.json = json;
		this.data = data;
		this.recordCount = recordCount;
		this.statusCode = statusCode;
		this.errorMsg = errorMsg;
		this.extras = extras;
		// args and body are the same objects as extras and json, under second names.
		this.args = extras;
		this.body = json;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoadResult<?> other = (LoadResult<?>) obj;
		// Two results are equal when their response texts match, whatever their data, status or
		// args. hashCode uses the same single field, so the two stay consistent.
		if (!responseText.equals(other.responseText))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + responseText.hashCode();
		return result;
	}

}
