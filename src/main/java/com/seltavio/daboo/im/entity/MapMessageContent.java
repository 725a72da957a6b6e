/*
 * Carries a location message: longitude, latitude, a title and extra map info, all kept as
 * strings. The JSON constructor parses through IMUtils into a throwaway instance, copies the four
 * fields and caches getBody's output in the inherited body field. The four-argument constructor
 * leaves body alone. Both serializers use Gson and skip the field named body, and getSendBody also
 * skips patch.
 */
package com.seltavio.daboo.im.entity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltavio.daboo.im.utils.IMUtils;

/**
 *  地图类型消息
 */
public class MapMessageContent extends BaseMessageContent {	
	
	private static final long serialVersionUID = -2106695571952314941L;
	private String lng;//东经
	private String lat;//北纬
	private String title;
	private String info;//地图信息
		
	/**
	 * Unlike the JSON constructor, this one does not fill the cached body.
	 */
	public MapMessageContent(String lng,String lat,String title,String info) {
		this.lng=lng;
		this.lat=lat;
		this.title=title;
		this.info=info;
	}

	public MapMessageContent(String json) {
		MapMessageContent tempContent = IMUtils.changeGsonToBean(json, MapMessageContent.class);
		this.lng=tempContent.getLng();
		this.lat=tempContent.getLat();
		this.title=tempContent.getTitle();
		this.info=tempContent.getInfo();
		// Runs after the four fields are copied so the cached text reflects them. Because body is
		// excluded, the serialized text never includes an earlier body.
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

	public String getInfo() {
		return info;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	@Override
	public String getSendBody() {
		Gson gs = new GsonBuilder().setExclusionStrategies(
				new ExclusionStrategy() {
            		@Override
            		public boolean shouldSkipField(FieldAttributes f) {
            			// Skipping patch as well keeps that field out of the text that is sent.
            			return "body".equals(f.getName())||"patch".equals(f.getName());
            		}
            		@Override
            		public boolean shouldSkipClass(Class<?> clazz) {
            			return false;
            		}
            }).create();
		return gs.toJson(this);
	}
	
	public String getTitle() {
		return title;
	}

	@Override
	public void setBody(String body) {		
		this.body=body;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
