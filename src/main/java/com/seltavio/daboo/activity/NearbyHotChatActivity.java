/*
 * Shows nearby hot chats split into category tabs, one pager page per category. onCreate takes
 * category names, ids and a city from the intent. It falls back to the nine built-in categories
 * when either list is missing or empty, then puts an "All" entry with id "0" at the front. The
 * pager adapter and tab strip are wired up afterwards, and the title bar gets a search button.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.PagerSlidingTabStrip;
import com.seltavio.daboo.ui.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NearbyHotChatActivity extends BaseActivity {
	

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private NearbyHotPagerAdapter pagerAdapter;
	
	/**
	 * Parallel to categoryIds: the name at each index belongs to the id at the same index.
	 */
	private final List<String> categoryNames = new ArrayList<String>(
			Arrays.asList("美食", "酒店", "购物", "休闲娱乐", "教育", "丽人", "生活服务", "电影", "其它"));
	private final List<String> categoryIds = new ArrayList<String>(Arrays.asList("10252",
			"10253","10254", "10255", "10256", "10275", "10276","10277",  "10257"));

	private TitleView titleView;
	
	private TextView searchButton;
	
	
	private int indicatorColor = Color.parseColor("#FE6600");
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_hotchat_layout);
		
		initTitleBar();
		
		Intent intent = getIntent();
		typeNames = intent.getStringArrayListExtra("type");
		typeIds = intent.getStringArrayListExtra("id");
		city = intent.getStringExtra("city");
		
		// A missing extra gives null, so the list is replaced with an empty one before its size is
		// checked.
		if (typeNames == null) {
			typeNames = new ArrayList<String>();
		}
		if (typeIds == null) {
			typeIds = new ArrayList<String>();
		}
		// Fall back to the built-in categories when none were passed in
		if(typeNames.size()==0){
			// The built-in list itself is used, not a copy, so the insert below also adds "All" to
			// categoryNames. That list is a per-instance field, so each new activity starts from
			// the original nine.
			typeNames = categoryNames;
		}
		if(typeIds.size()==0){
			typeIds = categoryIds;
		}
		
		
		// Inserted at index 0 in both lists to keep them aligned. For example, the built-in lists
		// become ten entries, with "All"/"0" first and "美食"/"10252" second.
		typeNames.add(0, getResources().getString(R.string.all));
		typeIds.add(0, "0");
	 

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new NearbyHotPagerAdapter(this,getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// 1 dp converted to pixels for the current screen, for example 2 px at a density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// Linked only after the pager has its adapter.
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColor(indicatorColor);
	}
	
	
	
	private void initTitleBar(){
		titleView =  getTitleView();
		titleView.setTitle(getResources().getString(R.string.near_hot_chat));
		titleView.setOnIconClicked(new NearbyHotBackListener(this));	

		searchButton = new TextView(this);
		searchButton.setId(R.id.btn_id_map_search);
		searchButton.setText(R.string.search);
		searchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zb_search1, 0, 0, 0);
		searchButton.setOnClickListener(new NearbyHotSearchClickListener(this));
		
		titleView.addActionView(searchButton);
	}
	
	 /**
	  * Replaced in onCreate before any use.
	  */
	 List<String> typeNames = new ArrayList<String>();
	 List<String> typeIds = new ArrayList<String>();
	 String city = "";
	
	
}
