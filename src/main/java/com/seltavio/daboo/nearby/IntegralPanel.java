/*
 * Shows the SSID passed in the intentSsid argument and a points text that IntegralUpdateListener
 * keeps current. onActivityCreated creates the listener, registers it with the Session and runs it
 * once, so the points appear before any session change. onDestroy removes the listener again, so
 * the Session stops calling into a destroyed fragment.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;

/**
 * Shown by the share screen once the hotspot was taken: its SSID and the user's points, kept up to
 * date while the session changes.
 */
public class IntegralPanel extends BaseFragment {
	TextView integralView;
	private Refreshable controller;
	private Session session;
	private Session.OnLoginToLogOutListener sessionListener;

	public void setController(Refreshable controller) {
		this.controller = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_integral_panel, container, false);
		integralView = (TextView) view.findViewById(R.id.text_integral);
		Bundle arguments = getArguments();
		if (arguments != null) {
			((TextView) view.findViewById(R.id.wifi_ssid)).setText(arguments.getString("intentSsid"));
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		session = Session.getInstance(getActivity());
		sessionListener = new IntegralUpdateListener(this, session);
		session.addLoginToLogOutListener(sessionListener);
		sessionListener.OnUpDate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null session means onActivityCreated never ran, so there is no listener to remove.
		if (session != null) {
			session.removeLoginToLogOutListener(sessionListener);
		}
	}
}
