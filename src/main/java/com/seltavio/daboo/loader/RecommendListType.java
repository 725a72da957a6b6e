/*
 * Subclassing TypeReference keeps the List<RecommendedAppBean> element type at runtime, so
 * fastjson can build typed beans from a JSON array.
 */
package com.seltavio.daboo.loader;

import com.alibaba.fastjson.TypeReference;
import com.seltavio.daboo.entity.RecommendedAppBean;

import java.util.List;

/**
 * 用于解决 fastjson 反序列化泛型列表问题
 *
 */
class RecommendListType extends TypeReference<List<RecommendedAppBean>> {

	RecommendListType(RecommendLoader loader) {
		super();
		this.loader = loader;
	}

	final RecommendLoader loader;
}
