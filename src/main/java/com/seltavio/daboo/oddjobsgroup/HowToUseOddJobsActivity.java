/*
 * Shows a swipeable usage guide: onCreate loads the layout, finds the ViewPager, opens the private
 * odd_jobs_sp preferences and fills the pager through initPages, then hides the title bar.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.entity.Session;

public class HowToUseOddJobsActivity extends BaseActivity {
	private ViewPager viewPager;
	
	SharedPreferences prefs;
	BitmapFactory.Options bitmapOptions;
	
	private void initPages(){

		// Decode options for full-size images (inSampleSize 1) in ARGB_8888, kept in a field
		// alongside the preferences.
		bitmapOptions = new BitmapFactory.Options();
		
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// An array of three ids whose last entry is 0, passed as is to GuidePagerAdapter together
		// with this activity.
		int[] dataArray = new int[] { R.drawable.odd_jobs_fun1, R.drawable.odd_jobs_fun2, 0};
		GuidePagerAdapter adapter = new GuidePagerAdapter(
				HowToUseOddJobsActivity.this,dataArray);
		viewPager.setAdapter(adapter);
	}
	
	final String getUserQuery(){
		Session session = Session.getInstance(this);
		// Gives a query string such as "?userId=42", or null when there is no session or no user.
		return (session != null && session.getUser() != null)? ("?userId="+ session.getUser().getUserID()) : null;
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_how_get_points_layout);
		viewPager = (ViewPager) findViewById(R.id.how_get_point_viewpager);
		
		prefs = this.getSharedPreferences("odd_jobs_sp", Activity.MODE_PRIVATE);
		
		initPages();
		getTitleView().setVisibility(View.GONE);
		
	}
	
}
