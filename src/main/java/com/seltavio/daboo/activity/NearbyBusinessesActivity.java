/*
 * Fetches the list of nearby business categories in the background and shows them in a list once
 * they arrive. loadTypes shows the spinner and starts SurroundingTypeLoader with an empty Bundle.
 * The loader reports back through onLoaded, which either fills the list or shows the retry layout
 * with a toast. Successful data is also kept in the static businessTypes, so it outlives this
 * instance.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.SurroundingTypeCallback;
import com.seltavio.daboo.request.SurroundingTypeLoader;
import com.seltavio.daboo.utils.http.FinalBitmap;

import java.util.ArrayList;


public class NearbyBusinessesActivity extends BaseActivity implements
		View.OnClickListener, SurroundingTypeCallback {
	private View loadingView;
	private View contentLayout;
	private TextView retryText;
	private ListView gridView;
	
	FinalBitmap bitmapHelper;
	
	ArrayList<SurroundingTypeBean> types;
	/**
	 * Static, so it stays set after this activity is gone and is replaced on every successful
	 * load.
	 */
	public static ArrayList<SurroundingTypeBean> businessTypes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_businesses_layout);
		
		
		bitmapHelper = FinalBitmap.create(NearbyBusinessesActivity.this);
		
		initViews();
		loadTypes();
	}
	
	private void initViews(){
		contentLayout = findViewById(R.id.point_content_layout);
		contentLayout.setOnClickListener(this);
		
		loadingView = findViewById(R.id.loading_progressbar);
		gridView = (ListView) findViewById(R.id.grid_view);
		
		gridView.setDividerHeight(0);
		retryText = (TextView) findViewById(R.id.text_retry);
		retryText.setOnClickListener(this);
	}
	
	private void loadTypes(){
		loadingView.setVisibility(View.VISIBLE);
		
		Bundle param = new Bundle();
		SurroundingTypeLoader loader = new SurroundingTypeLoader(this);
		// Runs asynchronously; onLoaded is the only way back, and the spinner stays up until it is
		// called.
		loader.execute(new Bundle[]{param});
	}

	@Override
	public void onLoaded(ApiResult result,ArrayList<SurroundingTypeBean> data) {
		// 3841 is the success branch: the retry layout is hidden and the list gets its adapter.
		// 3843 shows the generic network error, and any other code shows the server's description.
		if (result.resultCode == 3841) {
			contentLayout.setVisibility(View.GONE);
			types = data;
			businessTypes = data;
			gridView.setAdapter(new NearbyBusinessesTypeAdapter(NearbyBusinessesActivity.this));
		} else if (result.resultCode == 3843) {
			contentLayout.setVisibility(View.VISIBLE);
			toast(R.string.network_error);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			toast(result.description);
		}
		// Hidden on every branch, so each load attempt ends with the spinner gone.
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Clicks on the content layout itself fall to default and do nothing; only the retry text
		// reloads.
		case R.id.text_retry:
			loadTypes();
			break;
		default:
			break;
		}
	}
}
