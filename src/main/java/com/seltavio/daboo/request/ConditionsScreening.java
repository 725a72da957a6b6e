/*
 * Holds the search filter options (distance ranges, sort orders, categories and a fixed pair of
 * default sorts) in static lists shared across the app, and fills them from the server. The
 * three-argument constructor starts the asynchronous request and fills defaultSortTypes at once
 * from string resources. ConditionsResponseCallback later calls parseConditions to refill the
 * other lists. Because the lists are static, every instance writes to the same data, and readers
 * can see them empty until the reply has been handled.
 */
package com.seltavio.daboo.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConditionsScreening {
	
	/**
	 * Leaves preferences, token and context null and sends no request; only the three-argument
	 * constructor starts loading.
	 */
	public ConditionsScreening() {
	}
	
	/**
	 * 搜索范围
	 */
	public final static ArrayList<SurroundingTypeBean> distanceTypes = new ArrayList<SurroundingTypeBean>();
	
	/**
	 * 排序类型
	 */
	public final static ArrayList<SurroundingTypeBean> sortTypes = new ArrayList<SurroundingTypeBean>();
	
	/**
	 * 分类数据源
	 */
	public final static ArrayList<SurroundingTypeBean> categoryTypes = new ArrayList<SurroundingTypeBean>();
	/**
	 * Keeps every category entry in server order, the "all" entry included, whereas categoryTypes
	 * moves that entry to the front.
	 */
	public final static ArrayList<SurroundingTypeBean> categoryTypesCopy = new ArrayList<SurroundingTypeBean>();
	/**
	 * 默认排序类型
	 */
	public final static ArrayList<SurroundingTypeBean> defaultSortTypes = new ArrayList<SurroundingTypeBean>();

	/**
	 * Package-visible so ConditionsResponseCallback can cache the raw reply JSON and read it back.
	 */
	SharedPreferences preferences;

	private String token;

	private Context context;

	/**
	 * Set by parseConditions when it meets the "all" category and used to build the entry inserted
	 * at index 0. If no entry matches, the field keeps its previous value, which is null on a
	 * fresh instance.
	 */
	private String allCategoryName;

	private String allCategoryTarget;

	public final static String conditionsUrl = ServerUrls.categoryConfigV2Url;

	/**
	 * The request is only started here, and its reply is handled later by the callback, so only
	 * defaultSortTypes is filled when the constructor returns.
	 */
	public ConditionsScreening(SharedPreferences preferences,String token,Context context) {
		this.preferences=preferences;
		this.token = token;
		this.context = context;
		requestConditions();
		fillDefaultSorts(defaultSortTypes);
	}
	
	/**
	 * The instance is created only for its side effects; afterwards it is reachable only through
	 * the callback it registered.
	 */
	public static void create(SharedPreferences preferences, String token,Context context) {
		new ConditionsScreening(preferences, token,context);
	}
	
	/**
	 * Appends one SurroundingTypeBean per entry of Data.Result's nears, category and sorts arrays
	 * and never clears the lists, so callers must clear them first. A malformed entry is skipped
	 * by its inner catch. A missing array silently aborts the rest through the outer catch, but
	 * the front "all" entry is still added.
	 */
	final void parseConditions(JSONObject response, ArrayList<SurroundingTypeBean> distanceTypes, 
			ArrayList<SurroundingTypeBean> categoryTypes, ArrayList<SurroundingTypeBean> sortTypes, ArrayList<SurroundingTypeBean> categoryTypesCopy) {
		
		try {
			
			JSONArray discountInfoArray = (response.getJSONObject("Data").getJSONObject("Result")).getJSONArray("nears");
			for (int i=0; i < discountInfoArray.size(); i++) {
				
				try {
					
					JSONObject jObject = discountInfoArray.getJSONObject(i);
					SurroundingTypeBean surroundingTypeBean = new SurroundingTypeBean();
					surroundingTypeBean.setTypeName(jObject.getString("text"));
					surroundingTypeBean.setTarget(jObject.getString("target"));
					distanceTypes.add(surroundingTypeBean);
					
				} catch (Exception e) {}
				
			}
			
			JSONArray categoryInfoArray = (response.getJSONObject("Data").getJSONObject("Result")).getJSONArray("category");
			for (int i=0; i < categoryInfoArray.size(); i++) {
				
				JSONObject jObject;
				try {
					
					jObject = categoryInfoArray.getJSONObject(i);
					SurroundingTypeBean surroundingTypeBean = new SurroundingTypeBean();
					surroundingTypeBean.setTypeName(jObject.getString("text"));
					surroundingTypeBean.setTarget(jObject.getString("target"));
					categoryTypes.add(surroundingTypeBean);
					
				} catch (Exception e) {
					continue;
				}
				
				// “全部”分类先取出，解析结束后放到最前
				if(jObject.getString("text").equals(context.getResources().getString(R.string.all))){
					allCategoryName = jObject.getString("text");
					allCategoryTarget = jObject.getString("target");
					categoryTypes.remove(i);
				}
				
			}
			
			// A second pass over the same array fills categoryTypesCopy with no special handling
			// of the "all" entry.
			JSONArray categoryInfoArrayCopy = (response.getJSONObject("Data").getJSONObject("Result")).getJSONArray("category");
			for (int i=0; i < categoryInfoArrayCopy.size(); i++) {
				
				try {
					
					JSONObject jObject = categoryInfoArrayCopy.getJSONObject(i);
					SurroundingTypeBean surroundingTypeBean = new SurroundingTypeBean();
					surroundingTypeBean.setTypeName(jObject.getString("text"));
					surroundingTypeBean.setTarget(jObject.getString("target"));
					categoryTypesCopy.add(surroundingTypeBean);
					
				} catch (Exception e) {}
				
			}
			
			JSONArray sortsInfoArray = (response.getJSONObject("Data").getJSONObject("Result")).getJSONArray("sorts");
			for (int i=0; i < sortsInfoArray.size(); i++) {
				
				try {
					
					JSONObject jObject = sortsInfoArray.getJSONObject(i);
					SurroundingTypeBean surroundingTypeBean = new SurroundingTypeBean();
					surroundingTypeBean.setTypeName(jObject.getString("text"));
					surroundingTypeBean.setTarget(jObject.getString("target"));
					sortTypes.add(surroundingTypeBean);
					
				} catch (Exception e) {}
				
			}
			
		} catch (Exception e) {}
		
		// This runs after the try, so the front entry is inserted even when parsing failed
		// partway.
		SurroundingTypeBean typeBean = new SurroundingTypeBean();
		typeBean.setTypeName(allCategoryName);
		typeBean.setTarget(allCategoryTarget);
		categoryTypes.add(0,typeBean);
	}
	
	/**
	 * 设置所有筛选条件的选中状态，selected为false时清除所有选中状态
	 */
	public static void setAllSelected(boolean selected) {
		
		// categoryTypesCopy is not among the four lists walked, so its beans keep their selected
		// flags.
		for (SurroundingTypeBean distanceType : distanceTypes) {
			distanceType.setSelected(selected);
		}
		
		for (SurroundingTypeBean sortType : sortTypes) {
			sortType.setSelected(selected);
		}
		
		for (SurroundingTypeBean categoryType : categoryTypes) {
			categoryType.setSelected(selected);
		}
		
		for (SurroundingTypeBean defaultSort : defaultSortTypes) {
			defaultSort.setSelected(selected);
		}
	}
	
	/**
	 * Sends an empty parameter list with the token. The lists are unchanged when this returns;
	 * they are refilled later in ConditionsResponseCallback.
	 */
	public void requestConditions () {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AsyncHttpHelp.doHttpRequestForNet(conditionsUrl, params, new ConditionsResponseCallback(this),token);
	}
	
	/**
	 * Clears first so repeated construction keeps exactly two entries: the distance sort with
	 * target "1" and the value sort with target "2". The names come from string resources, so
	 * context must be set.
	 */
	public void fillDefaultSorts(ArrayList<SurroundingTypeBean> defaultSortTypes) {
		
		defaultSortTypes.clear();
		
		SurroundingTypeBean defaultSort = new SurroundingTypeBean();
		SurroundingTypeBean lastSort = new SurroundingTypeBean();
		defaultSort.setTypeName(context.getResources().getString(R.string.sort_distance));
		defaultSort.setTarget("1");
		lastSort.setTypeName(context.getResources().getString(R.string.sort_value));
		lastSort.setTarget("2");
		
		defaultSortTypes.add(defaultSort);
		defaultSortTypes.add(lastSort);
	}
}
