/*
 * Shows a full-screen guide overlay chosen by the "guide_type" extra, with a finish button that
 * closes it.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.seltavio.daboo.R;

public class NewGuideActivity extends Activity{

	private String guideType;
	private ImageView bgImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_TransparentAll);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_guide_layout);
		
		guideType = getIntent().getStringExtra("guide_type");
		bgImage =  (ImageView)findViewById(R.id.guide_bg_iv);
		if("main_guide_find_1".equals(guideType)){
			// Replaces the whole content. The finish button below is looked up in whichever layout
			// is now set, so both layouts must contain it.
			setContentView(R.layout.wifi_guide_layout);
		}
		
		findViewById(R.id.finish_button).setOnClickListener(new NewGuideBackListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
