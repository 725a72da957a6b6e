/*
 * Hosts a Baidu map through MapController. onCreate initialises the map SDK, onCreateView creates
 * and sets up the controller, and onActivityCreated wires the my-location button. Pause, resume,
 * destroy and hidden state are passed on to the controller. The search button opens
 * KeywordActivity with request code 101, and a returned keyword is passed to searchNearby.
 */
package com.seltavio.daboo.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.KeywordActivity;
import com.seltavio.daboo.map.MapController;

public class LocationFragment extends PlaceholderFragment {
	/**
	 * Package-visible so LocationClickListener can call locateMe on it.
	 */
	MapController mapManager;
	private ImageButton myLocationButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button field is set in onCreateView, which runs before this callback.
		final ImageButton myLocationButton = this.myLocationButton;
		myLocationButton.setOnClickListener(new LocationClickListener(this));
		// The location is refreshed at once only while the fragment is visible to the user.
		if(getUserVisibleHint())
			mapManager.refreshLocation();
			
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent passes a null keyword to searchNearby.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String keyword = data == null ? null : data.getStringExtra("key");
			mapManager.searchNearby(keyword);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing once the fragment is detached, because startActivityForResult needs an attached
	 * fragment.
	 */
	public void onClick(View v) {
		if (!isAdded())
			return;
		switch (v.getId()) {
		case R.id.btn_id_map_search:
			// The keyword screen opens only after a location is known.
			if (GlobalContext.getInstance().getLocation() != null) {
				startActivityForResult(new Intent(getActivity(), KeywordActivity.class), 101);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised here so that it is ready before onCreateView inflates the
		// MapView.
		SDKInitializer.initialize(GlobalContext.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootLayout = inflater.inflate(R.layout.fragment_localtion, container, false);
		final MapView mapView = (MapView) rootLayout.findViewById(R.id.bmaps_view);

		mapManager = MapController.create(getActivity(), mapView);
		mapManager.setup();

		myLocationButton = (ImageButton) rootLayout.findViewById(R.id.my_location_btn);

		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapManager.destroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment locks the map, and showing it again unlocks it.
		mapManager.setLocked(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapManager.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapManager.resume();
	}
}
