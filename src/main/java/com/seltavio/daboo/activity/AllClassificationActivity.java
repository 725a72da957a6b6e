/*
 * Shows every business category in a grid. onCreate starts a looping loading animation, then
 * either reuses the lists cached in GlobalContext by sending message 100 to ClassificationHandler,
 * or requests them from bizCategoryAllUrl through ClassificationListCallback; both hold this
 * activity and work on its package-visible fields. getIconResId maps a category id to its icon.
 */
package com.seltavio.daboo.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Classification;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.MineGridView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AsyncHttpHelp;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 分类信息界面
 *
 */

public class AllClassificationActivity extends BaseActivity {

	MineGridView classificationGrid;

	/** 分类接口返回的分类 */
	ArrayList<ArrayList<Classification>> topClassifications;

	/** 分类接口返回的子分类 */
	ArrayList<ArrayList<Classification>> subClassifications;
	ClassificationAdapter adapter;

	private Session session;

	TextView headerTitleView;
	View progressContainer;
	View footerView;
	LinearLayout emptyContainer;
	ImageView placeholderImage;
	private ImageView refreshImage;
	private AnimationDrawable loadingAnimation;
	/**
	 * Replaced in onCreate by the city extra, which is null when the starting intent carries none.
	 */
	String city = "";
	ArrayList<Classification> cachedClassifications;
	ArrayList<Classification> cachedSubClassifications;
	Handler handler = new ClassificationHandler(this);

	/**
	 * Unknown ids, and null, fall back to icon_xxyl1, the same icon as 10255; calling equals on
	 * the literal means a null id needs no check.
	 */
	final int getIconResId(String catId) {
		int resId = R.drawable.icon_xxyl1;
		if ("10326".equals(catId)) {
			resId = R.drawable.icon_ly;
		} else if ("10327".equals(catId)) {
			resId = R.drawable.icon_jz;
		} else if ("10252".equals(catId)) {
			resId = R.drawable.icon_ms1;
		} else if ("10253".equals(catId)) {
			resId = R.drawable.icon_jd1;
		} else if ("10254".equals(catId)) {
			resId = R.drawable.icon_gw1;
		} else if ("10255".equals(catId)) {
			resId = R.drawable.icon_xxyl1;
		} else if ("10256".equals(catId)) {
			resId = R.drawable.icon_jy1;
		} else if ("10257".equals(catId)) {
			resId = R.drawable.icon_qbfl1;
		} else if ("10275".equals(catId)) {
			resId = R.drawable.icon_lr1;
		} else if ("10276".equals(catId)) {
			resId = R.drawable.icon_shfw1;
		} else if ("10277".equals(catId)) {
			resId = R.drawable.icon_dy;
		}
		return resId;
	}

	private void setupTitle() {
		getTitleView().setTitle(getResources().getString(R.string.tab_all));
	}

	private void initLoadingView() {
		progressContainer = (ViewGroup) findViewById(R.id.progressContainer);
		refreshImage = (ImageView) findViewById(R.id.fresh);
		refreshImage.setScaleType(ImageView.ScaleType.CENTER);
		refreshImage.setBackgroundResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) refreshImage.getBackground();
		startLoadingAnimation();
	}

	/**
	 * 请求所有分类的信息
	 */
	private void requestClassifications() {
		// No parameters are sent; only the session token goes with the request.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		AsyncHttpHelp.doHttpRequestForNet(ServerUrls.bizCategoryAllUrl, params,
				new ClassificationListCallback(this), session.getToKen());
	}

	final void stopLoadingAnimation() {
		// Rewinds to the first frame before stopping so the view does not rest on a mid-animation
		// frame.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
	}

	private void startLoadingAnimation() {
		// A running animation is rewound and stopped first so start begins at frame 0.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.selectDrawable(0);
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_classification);
		session = Session.getInstance(this);
		city = getIntent().getStringExtra("city");
		setupTitle();
		initLoadingView();
		// The cache counts as present when classificationList is non-null; the sub list is taken
		// as is alongside it.
		if (GlobalContext.classificationList != null) {
			topClassifications = GlobalContext.classificationList;
			subClassifications = GlobalContext.subClassificationList;
			// sendEmptyMessage queues on the main looper, so the message is handled after onCreate
			// returns and the views exist.
			handler.sendEmptyMessage(100);
		} else {
			requestClassifications();
		}
	}

}
