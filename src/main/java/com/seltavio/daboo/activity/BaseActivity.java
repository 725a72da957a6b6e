/*
 * Common base for the app's activities. onCreate installs activity_base_layout with a TitleView
 * above a container, and each setContentView overload adds the subclass layout into that
 * container, so subclasses must call super.onCreate before setting content. Activities are
 * reported to GlobalContext on create and destroy unless setNotCountedInApp ran before
 * super.onCreate; pauses and resumes go to MobclickAgent, and location or address changes go to
 * each BaseFragment. One toast and one progress dialog are kept, each replaced on a new call.
 */
package com.seltavio.daboo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.BaseFragment;
import com.seltavio.daboo.ui.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {
	private TitleView mTitleView;
	private ViewGroup mBaseView;
	private boolean mNotCounted;

	private Toast mToast;
	private ProgressDialog mProgressDialog;

	/**
	 * chinese and korean pick those locales, anything else the device default; a null language
	 * throws NullPointerException on equals.
	 */
	public void changeAppLanguage(String language) {
		Resources r = this.getResources();
		Configuration conf = r.getConfiguration();
		DisplayMetrics dm = r.getDisplayMetrics();
		if (language.equals("chinese")) {
			conf.locale = Locale.CHINESE;
		} else if (language.equals("korean")) {
			conf.locale = Locale.KOREAN;
		} else {
			conf.locale = Locale.getDefault();
		}

		r.updateConfiguration(conf, dm);
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismissProgressBar() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public GlobalContext getGlobalContext() {
		return (GlobalContext) getApplication();
	}

	/**
	 * 重置为默认配置，使字体不随系统字体大小缩放
	 */
	@Override
	public Resources getResources() {
		// Runs on every getResources call, so each lookup resets the configuration; with a system
		// font scale of 1.3 the app still uses 1.0.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// keeps the language chosen through changeAppLanguage
		config.locale = res.getConfiguration().locale;
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	/**
	 * 获取标题栏
	 */
	public TitleView getTitleView() {
		return mTitleView;
	}

	public void onAddressChanged(String city) {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (null != list) {
			for (Fragment fragmenter : list) {
				if (fragmenter instanceof BaseFragment) {
					((BaseFragment) fragmenter).onAddressChanged(city);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onActivityStopped in onDestroy; both are skipped when mNotCounted is set.
		if (!mNotCounted) {
			getGlobalContext().onActivityStarted(this);
		}
		// The feature must be requested before any content is set; super.setContentView bypasses
		// this class's overrides so the frame itself goes onto the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_base_layout);
		mBaseView = (ViewGroup) findViewById(R.id.base);
		mTitleView = (TitleView) findViewById(R.id.title);
		mTitleView.setTitle(super.getTitle());
		// Only a task root has no up arrow; any other activity finishes itself from the title
		// icon.
		if (!isTaskRoot()) {
			mTitleView.setUp(true);
			mTitleView.setOnIconClicked(new BaseActivityFinishClickListener(this));
		} else {
			mTitleView.setUp(false);
		}
		changeAppLanguage(getGlobalContext().getLanguage());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mNotCounted) {
			getGlobalContext().onActivityStopped(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onLocationChanged(BDLocation location) {
		// getFragments may return null, so the list is checked first; fragments that are not
		// BaseFragment are skipped.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (null != list) {
			for (Fragment fragmenter : list) {
				if (fragmenter instanceof BaseFragment) {
					((BaseFragment) fragmenter).onLocationChanged(location);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 设置内容视图
	 * 
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent drops the XML root's layout params; the next overload
		// substitutes MATCH_PARENT (-1) both ways.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/**
	 * 设置内容视图
	 * 
	 * @param view
	 */
	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mBaseView.addView(view, params);
	}

	public void setNotCountedInApp() {
		mNotCounted = true;
	}

	/**
	 * 设置标题
	 * 
	 * @param resId
	 */
	@Override
	public void setTitle(int resId) {
		mTitleView.setTitle(getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setTitle(title);
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param resId
	 */
	public void showProgressBar(int resId) {
		// An open dialog is closed first so only one exists; the new one is indeterminate and can
		// be cancelled with back.
		if (mProgressDialog != null) {
			dismissProgressBar();
		}

		mProgressDialog = ProgressDialog.show(this, null, getString(resId),
				true, true);
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param title
	 * @param text
	 */
	public void showProgressBar(CharSequence title, CharSequence text) {
		if (mProgressDialog != null) {
			dismissProgressBar();
		}

		mProgressDialog = ProgressDialog.show(this, title, text, true, true);
	}

	/**
	 * 短暂的输出一个信息
	 * 
	 * @param resId
	 */
	public void toast(int resId) {
		// Cancelling the previous toast shows the new message at once instead of queuing it.
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * 短暂的输出一个信息
	 * 
	 * @param info
	 */
	public void toast(String info) {
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		mToast.show();
	}

}
