/*
 * Shows brand categories in one list and the shops of the checked category in a second list.
 * startClassLoader restarts loader 264, and the ChainsListTask result arrives through
 * onLoadFinished in onClassesLoaded. That method fills the category adapter, checks the first row
 * and calls showShopsOf, which rebuilds the shop rows from that category's brand list. The
 * progress bar shown in onCreateLoader is dismissed when a result arrives.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.ChainClassBean;
import com.seltavio.daboo.entity.ChainShopBean;
import com.seltavio.daboo.loader.LoadResult;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.FinalBitmap;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChainsListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
	
	static final String requestUrl = ServerUrls.brandCategoryUrl;
	
	/**
	 * 品牌列表
	 */
	ListView classList;
	private ArrayAdapter<ChainClassBean> classAdapter;
	
	/**
	 * 品牌所属商家列表
	 */
	private ListView shopList;
	private SimpleAdapter shopAdapter;
	private ArrayList<HashMap<String, ?>> shopItems;
	
	Drawable defaultIcon;

	FinalBitmap bitmapLoader;
	
	/**
	 * The given string is appended to ServerUrls.storeListUrl and opened in WebActivity.
	 */
	void openWebPage(String url){
		Intent intent = new Intent(ChainsListActivity.this,WebActivity.class);
		intent.setData(Uri.parse(ServerUrls.storeListUrl+url));
		startActivity(intent);
	}
	
	/**
	 * 初始化品牌列表
	 */
	private void initClassList() {
		classList = (ListView) findViewById(R.id.chains_class_list);
		classList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		defaultIcon = new LeftStripeDrawable(this);
		
		classAdapter = new ChainsListAdapter(this, this, R.layout.chains_class_list_item);
		classList.setAdapter(classAdapter);
		classList.setOnItemClickListener(new ChainsClassItemClickListener(this));
		
	}
	
	/**
	 * 初始化商家列表
	 */
	private void initShopList() {
		bitmapLoader = FinalBitmap.create(this);

		shopList = (ListView) findViewById(R.id.chains_shop_list);
		
		shopItems = new ArrayList<HashMap<String, ?>>();
		// Only "icon" and "text" are bound, to icon2 and text2. "id" stays in each row map without
		// a view.
		shopAdapter = new ChainsImageAdapter(this, this, shopItems, R.layout.chains_shop_list_item, new String[]{"icon", "text"}, new int[]{android.R.id.icon2, android.R.id.text2});
		
		shopList.setAdapter(shopAdapter);
		shopList.setOnItemClickListener(new ChainsItemClickListener(this));
	}

	
	private void startClassLoader() {
		// restartLoader drops any earlier loader with id 264 and starts a new load.
		getSupportLoaderManager().restartLoader(264, null, this);
	}

	public void onClassesLoaded(Loader<LoadResult<List<ChainClassBean>>> loader, final LoadResult<List<ChainClassBean>> result) {
		dismissProgressBar();
		if (result.statusCode == HttpStatus.SC_OK) {
			// The id check means only loader 264 fills the list. A 200 status with null data
			// leaves the list as it was.
			if (result.data != null && loader.getId() == 264) {
				classAdapter.clear();
				for (ChainClassBean e : result.data) {
					classAdapter.add(e);
				}
				
				// The first category is checked and its shops are shown, so the shop list fills
				// without a click.
				if (classAdapter.getCount()>0){
					classList.setItemChecked(0, true);
					showShopsOf(classAdapter.getItem(0));
				}
			}
		} else if(!TextUtils.isEmpty(result.errorMsg)){
			toast(result.errorMsg);
		}
	}
	
	protected void showShopsOf(ChainClassBean classBean) {
		// Rows are cleared first, so a category with a null brand list shows an empty shop list.
		shopItems.clear();
		
		List<ChainShopBean> shops = classBean.getBrandlist();
		if (shops!=null){
			for(ChainShopBean shopBean : shops){
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("icon",shopBean.getImg());
				item.put("text", shopBean.getName());
				item.put("id", shopBean.getId());
				shopItems.add(item);
			}
		}
		shopAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.chains_title);
		setContentView(R.layout.activity_chains_list);
		
		initClassList();
		initShopList();
		startClassLoader();
	}

	@Override
	public Loader<LoadResult<List<ChainClassBean>>> onCreateLoader(int id, Bundle args) {
		showProgressBar(R.string.webview_loading);
		// The incoming args are ignored; the task always gets a new, empty Bundle.
		Bundle args2 = new Bundle();
		return new ChainsListTask(this, this, args2);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw loader types need these casts. They hold because onCreateLoader returns a
		// ChainsListTask for every id.
		onClassesLoaded((Loader<LoadResult<List<ChainClassBean>>>)loader, (LoadResult<List<ChainClassBean>>)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
}
