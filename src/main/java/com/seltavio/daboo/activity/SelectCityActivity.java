/*
 * Lets the user pick a city, browsing provinces in an expandable list or typing into a search
 * field whose results show in a separate filter list. initViews finds the views, loads the
 * province names and the typed province array, and attaches adapters and listeners, all defined in
 * their own classes and given this activity. loadCities then runs a CityIndexBuilder on a new
 * thread, so onCreate returns without waiting for it. The clear and cancel buttons empty the
 * search field, and cancel also hides the keyboard.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;

import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
	private EditText searchEdit;
	TextView clearButton;
	Button cancelButton;
	ExpandableListView expandableList;
	ListView filterList;
	/**
	 * Province names from resources, filled in initViews.
	 */
	String[] provinces = null;
	/**
	 * Typed array of province entries, obtained in initViews.
	 */
	TypedArray provinceArray = null;
	ArrayList<SelectCityItem> searchResults = null;
	/**
	 * Starts empty; this file only creates the list.
	 */
	ArrayList<SelectCityItem> cities = new ArrayList<SelectCityItem>();
	/**
	 * Built during construction, before onCreate, so the adapter receives the activity before any
	 * view exists.
	 */
	CitySearchResultAdapter filterAdapter = new CitySearchResultAdapter(this);
	/**
	 * Starts at -1.
	 */
	int selectedPosition = -1;

	private void initViews() {
		setTitle(getResources().getString(R.string.select_city));
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (TextView) findViewById(R.id.img_cancle);
		cancelButton = (Button) findViewById(R.id.cancle);
		expandableList = (ExpandableListView) findViewById(R.id.list);
		filterList = (ListView) findViewById(R.id.fliter);

		// Runs after searchEdit has been found, since the watcher is added to it.
		initSearchListener();
		provinces = getResources().getStringArray(R.array.provinces);
		provinceArray = getResources().obtainTypedArray(R.array.province_array);
		CityExpandableAdapter expandableListAdapter = new CityExpandableAdapter(this);
		expandableList.setAdapter(expandableListAdapter);
		expandableList.setOnGroupExpandListener(new CityGroupExpandListener(this));
		expandableList.setOnGroupClickListener(new CityGroupClickListener(this));
		expandableList.setOnChildClickListener(new CityChildClickListener(this));
		filterList.setAdapter(filterAdapter);
		filterList.setOnItemClickListener(new CityItemClickListener(this));

		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void loadCities() {
		// Runs the builder on a new plain thread rather than the UI thread.
		Thread thread = new Thread(new CityIndexBuilder(this));
		thread.start();
	}

	private void initSearchListener() {
		searchEdit.addTextChangedListener(new CitySearchWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text also triggers the search watcher.
		case R.id.img_cancle:
			searchEdit.setText("");
			break;
		case R.id.cancle:
			// Hides the keyboard using the window token of whichever view currently has focus.
			searchEdit.setText("");
			InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		// loadCities starts only after initViews has loaded provinces and provinceArray.
		initViews();
		loadCities();
	}
}
