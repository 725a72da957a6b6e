/*
 * Shows the current city and a list of cities to pick from. onCreate takes the city name from the
 * application's stored address and falls back to a default string when it is null or empty. It
 * then requests the city list with no parameters and the session token, and
 * CityListResponseCallback handles the reply. Picking a city broadcasts its name under the
 * "intent.action.get.city" action in the "city" extra and closes the screen.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CurrentCityActivity extends BaseActivity implements OnItemClickListener {
	
	TextView cityNameView;
	
	private ListView cityList;
	
	private String currentCity = "";
	
	private CityListAdapter cityAdapter;
	
	private Session session;
	
	private void loadCities() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.cityListUrl, params, new CityListResponseCallback(this), session.getToKen());
	}
	
	/**
	 * Not private, so other code in the package can pass in a fresh list; the list scrolls back to
	 * the top before the adapter gets the cities.
	 */
	final void showCities(ArrayList<CityItem> cities) {
		cityList.setSelection(0);
		cityAdapter.setCities(cities);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_city_layout);
		
		TitleView titleView = getTitleView();
        titleView.setTitle(getString(R.string.city_current));
        
        // Must be set before loadCities, which reads its token.
        session = Session.getInstance(this);
		
        currentCity = GlobalContext.getInstance().getAddress();
		cityNameView = (TextView)findViewById(R.id.cityname);
		cityList = (ListView)findViewById(R.id.citylist);
		cityAdapter = new CityListAdapter(this);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(this);
		if(currentCity != null && !"".equals(currentCity)) {
			cityNameView.setText(currentCity);
		}else {
			cityNameView.setText(getString(R.string.city_default));
		}
		// CitySelectClickListener handles taps on the current city name.
		cityNameView.setOnClickListener(new CitySelectClickListener(this));
		loadCities();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The city is read from the list's adapter at the tapped position, and its name is what
		// the broadcast carries.
		CityItem city = (CityItem) ((Adapter) parent.getAdapter()).getItem(position);

		Intent it = new Intent("intent.action.get.city");
		it.putExtra("city", city.getCityName());
		this.sendBroadcast(it);
		this.finish();
	}
}
