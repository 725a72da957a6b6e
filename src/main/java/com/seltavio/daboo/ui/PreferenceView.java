/*
 * Builds a settings row from pref_list_item: a title, an optional summary, an optional icon and an
 * optional widget inflated into the widget frame. initView reads XML attributes and builds a state
 * background from one of two factories when a colour is given. It centres the text when there is
 * neither icon nor widget, finds a SwitchButton by the checkbox id and sets a
 * PreferenceClickListener on the row. The public methods forward text, visibility, enabled and
 * checked state to the inner views; each check-box method does nothing when no checkbox was found.
 */
package com.seltavio.daboo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StyleableResourceIds;
import com.seltavio.daboo.utils.BaseStateDrawableFactory;
import com.seltavio.daboo.utils.ButtonStateDrawableFactory;
import com.seltavio.daboo.utils.DividerDrawableFactory;

public class PreferenceView extends LinearLayout {
	// item fields
	private ImageView iconView;
	private TextView summaryView;
	private TextView titleView;
	private ViewGroup widgetFrame;
	private BaseStateDrawableFactory backgroundProvider;
	/**
	 * Looked up by android.R.id.checkbox across the whole row, including an inflated widget, so it
	 * is null when no view has that id.
	 */
	SwitchButton checkBox;
	
	public PreferenceView(Context context) {
		super(context);
		titleView = null;
		summaryView = null;
		initView(context,null);
	}
	
	public PreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context,attrs);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView(Context context, AttributeSet attrs) {
		inflate(getContext(), R.layout.pref_list_item, this);
		titleView = (TextView) findViewById(android.R.id.title);
		summaryView = (TextView) findViewById(android.R.id.summary);
		iconView = (ImageView)findViewById(android.R.id.icon);

		widgetFrame = (ViewGroup)findViewById(android.R.id.widget_frame);
		
		// load attr
		boolean centered = false;
		// Defaults: style 2 selects the divider background, and colour 0 means no background is
		// set.
		int backgroundStyle = 2;
		int backgroundColor = 0;
		if(attrs != null){
			// The case numbers index StyleableResourceIds.PreferenceView, and index 1 is ignored.
			// The icon and summary only show when their attribute is given.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.PreferenceView);
			int index = a.getIndexCount();
			for(int i = index - 1 ; i >= 0 ; i --){
				int attr = a.getIndex(i);
				switch(attr){
				case 0:
					iconView.setImageDrawable(a.getDrawable(attr));
					iconView.setVisibility(View.VISIBLE);
					break;
				case 2:
					centered = a.getBoolean(2, false);
					break;
				case 3:
					// color -> setBackground
					backgroundColor = a.getInteger(attr, 0);
					break;
				case 4:
					// backgroundStyle -> background
					backgroundStyle = a.getInteger(attr, 2);
					break;
				case 5:
					titleView.setText(a.getText(attr));
					break;
				case 6:
					summaryView.setText(a.getText(attr));
					summaryView.setVisibility(View.VISIBLE);
					break;
				case 7:
					// The widget is inflated straight into widgetFrame; its children later rule
					// out centring.
					View.inflate(getContext(), a.getResourceId(attr, 0), widgetFrame);
					break;
				default:
					break;
				}
			}
			a.recycle();
		}
		
		// Only a value above zero installs a background; style 1 picks the button-state factory,
		// and any other style picks the divider one.
		if(backgroundColor > 0){
			if(backgroundStyle == 1){
				backgroundProvider = new ButtonStateDrawableFactory(context);
			}else{
				backgroundProvider = new DividerDrawableFactory(context);
			}
			
			// setBackground exists from API 16 on; older versions use setBackgroundDrawable, and
			// the TargetApi annotation covers the newer call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(backgroundProvider.createBackground(backgroundColor));
			} else {
				setBackgroundDrawable(backgroundProvider.createBackground(backgroundColor));
			}
		}

		// center item text
		if(centered && (iconView.getVisibility() == GONE) && 
				(widgetFrame.getChildCount() == 0) ){
			titleView.setGravity(Gravity.CENTER);
			summaryView.setGravity(Gravity.CENTER);
		}

		// find check box
		checkBox = (SwitchButton)findViewById(android.R.id.checkbox);
		
		setOnClickListener(new PreferenceClickListener(this));
		
	}
	
	/**
	 * Searches only inside the widget frame, so ids elsewhere in the row aren't found.
	 */
	public View findWidgetView(int resId){
		return widgetFrame.findViewById(resId);
	}

	public boolean isChecked() {
		return checkBox != null ? checkBox.isChecked() : false;
	}

	public CharSequence getSummary() {
		return summaryView.getText();
	}

	public void setChecked(boolean val) {
		if (checkBox != null) {
			checkBox.setChecked(val);
		}
	}
	
	public void setEnableCheckBox(boolean enable){
		if(checkBox != null){
			checkBox.setEnabled(enable);
		}
	}
	
	public void setEnableSummary(boolean enable){
		summaryView.setEnabled(enable);
	}
	
	public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener){
		if(checkBox != null){
			checkBox.setOnCheckedChangeListener(listener);
		}
	}

	public void setSummary(int resId) {
		summaryView.setText(getContext().getText(resId));
	}

	public void setSummary(CharSequence summary) {
		summaryView.setText(summary);
	}

	public void setSummaryVisible(boolean show) {
		summaryView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTitle(int resId) {
		titleView.setText(getContext().getText(resId));
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
