/*
 * Fastjson type token for List<ChainClassBean>, letting parseObject build typed beans rather than
 * plain JSON objects.
 */
package com.seltavio.daboo.activity;

import com.alibaba.fastjson.TypeReference;
import com.seltavio.daboo.entity.ChainClassBean;

import java.util.List;

class ChainClassListType extends TypeReference<List<ChainClassBean>> {
	final ChainsListTask task;
	
	
	ChainClassListType(ChainsListTask task) {
		super();
		this.task = task;
	}
}
