/*
 * Carries a message payload made of a member id and a forbidden flag, which holds "1" or "0" as in
 * the FORBIDDEN_TYPE constants. The JSON constructor parses the text through IMUtils into a
 * throwaway instance, copies both fields and then caches getBody's output in the inherited body
 * field. getBody and getSendBody each build a Gson that serializes this object. Both drop the
 * field named body, and getSendBody also drops any field named patch.
 */
package com.seltavio.daboo.im.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 * 
 *  禁言类型消息体
 */
public class ForbiddenMessageContent extends BaseMessageContent {
	//禁言标识
	public static final String FORBIDDEN_TYPE_YES= "1";
	public static final String FORBIDDEN_TYPE_NO= "0";	
	private static final long serialVersionUID = -1329680769804801917L;
	
	private String memberId;
	private String forbiddenType;
	
	public ForbiddenMessageContent(String json) {
		ForbiddenMessageContent tempContent = IMUtils.changeGsonToBean(json, ForbiddenMessageContent.class);
		this.memberId = tempContent.getMemberId();
		this.forbiddenType = tempContent.getForbiddenType();
		// Must run after both fields are copied, because getBody serializes their current values.
		// Since body itself is skipped, the cached text never nests an older body.
		this.body = this.getBody();		
	}
	
	@Override
	public String getBody() {
		Gson gs = new GsonBuilder().setExclusionStrategies(
				new ExclusionStrategy() {
            		@Override
            		public boolean shouldSkipField(FieldAttributes f) {
            			return "body".equals(f.getName());
            		}
            		@Override
            		public boolean shouldSkipClass(Class<?> clazz) {
            			return false;
            		}
            }).create();
		return gs.toJson(this);
	}
	
	public String getForbiddenType() {
		return forbiddenType;
	}
	public String getMemberId() {
		return memberId;
	}
	@Override
	public String getSendBody() {
		Gson gs = new GsonBuilder().setExclusionStrategies(
				new ExclusionStrategy() {
            		@Override
            		public boolean shouldSkipField(FieldAttributes f) {
            			// Same exclusion as getBody, plus patch, so the text that is sent leaves
            			// that field out.
            			return "body".equals(f.getName())||"patch".equals(f.getName());
            		}
            		@Override
            		public boolean shouldSkipClass(Class<?> clazz) {
            			return false;
            		}
            }).create();
		return gs.toJson(this);
	}
	@Override
	public void setBody(String body) {
		this.body=body;
	}
	public void setForbiddenType(String forbiddenType) {
		this.forbiddenType = forbiddenType;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
