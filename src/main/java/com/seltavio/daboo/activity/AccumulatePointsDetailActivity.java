/*
 * Shows accumulated points detail by placing a PointsDetailFragment, tagged ACCUMULATE, in
 * fm_points_detail, with a title whose icon click goes to AccumulatePointsCloseClickListener.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.PointsDetailFragment;

/**
 * 查看累计积分的界面
 * 
 */

public class AccumulatePointsDetailActivity extends BaseActivity {

	private PointsDetailFragment pointsDetailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_detail_layout);
		// Reusing the fragment the manager already holds under the tag keeps one instance across
		// recreation instead of creating another.
		pointsDetailFragment = (PointsDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("ACCUMULATE");
		if (pointsDetailFragment == null) {
			pointsDetailFragment = new PointsDetailFragment();
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fm_points_detail, pointsDetailFragment,
						"ACCUMULATE").commit();

		getTitleView().setTitle(getString(R.string.accumulate_points_detail));
		getTitleView().setOnIconClicked(
				new AccumulatePointsCloseClickListener(this));
	}

}
