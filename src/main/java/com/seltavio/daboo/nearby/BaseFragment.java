/*
 * Base fragment that shows toasts and offers empty location hooks for subclasses. Each toast
 * method uses the hosting activity as context, or the GlobalContext instance when the fragment has
 * no activity. It then cancels the toast it showed last and shows a new one, so rapid calls
 * replace each other rather than queue.
 */
package com.seltavio.daboo.nearby;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.activity.BaseActivity;

public class BaseFragment extends Fragment {
	protected final String TAG = getClass().getName();
	/**
	 * Holds the last toast shown by this fragment, kept only so the next call can cancel it.
	 */
	private Toast mToast;

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public void longToast(String toast) {
		Context context = this.getBaseActivity();
		if (context == null) {
			context = GlobalContext.getInstance();
		}
		if (this.mToast != null) {
			this.mToast.cancel();
		}
		this.mToast = Toast.makeText(context, toast, Toast.LENGTH_LONG);
		this.mToast.show();
	}

	/**
	 * No-op hook; subclasses override it to react to a new address.
	 */
	public void onAddressChanged(String address) {
	}

	public void onLocationChanged(BDLocation location) {
	}

	public void toast(int resId) {
		Context context = getBaseActivity();
		if (context == null) {
			context = GlobalContext.getInstance();
		}
		if (this.mToast != null) {
			this.mToast.cancel();
		}
		this.mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		this.mToast.show();
	}

	public void toast(String toast) {
		Context context = getBaseActivity();
		if (context == null) {
			context = GlobalContext.getInstance();
		}
		if (this.mToast != null) {
			this.mToast.cancel();
		}
		this.mToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
		this.mToast.show();
	}
}
