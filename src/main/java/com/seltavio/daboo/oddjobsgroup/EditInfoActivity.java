/*
 * Screen for editing a nickname: onCreate loads the layout, prefills the text field from the
 * nick_name extra with the cursor at its end, then initViews sets up the title bar. The title bar
 * gets a close handler and a Save label on the right wired to NickNameSaveListener, and the field
 * gets NickTextWatcher; each helper receives this activity. contentText and hideKeyboard are
 * package-visible, so those helpers can reach them.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.ui.TitleView;

public class EditInfoActivity extends BaseActivity {
	
	EditText contentText;
	
	private String nickName = "";

	private void initViews() {
		TitleView titleView = getTitleView();
		titleView.setTitle(getResources().getString(R.string.change_nickname));
		titleView.setOnIconClicked(new CloseClickListener(this));
		titleView.setRightView(createSaveView());
		
		contentText.addTextChangedListener(new NickTextWatcher(this));
	}
	
	
	/**
	 * 隐藏键盘
	 */
	final void hideKeyboard(EditText text) {
		// Takes the input method service from the application-wide context; the field's window
		// token selects which window's keyboard is hidden.
		InputMethodManager imm = (InputMethodManager) GlobalContext.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		}
	}
	
	private View createSaveView() {
		TextView textView = new TextView(this);
		// As wide as its text and as tall as the title bar, so the centred Save label lines up
		// with the bar.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER); 
		textView.setText(getResources().getString(R.string.wifi_save_config));
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new NickNameSaveListener(this));
		return textView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odd_jobs_edit_info);
		contentText = (EditText) findViewById(R.id.contentText);
		
		Intent intent = getIntent();
		nickName = intent.getStringExtra("nick_name");
		// EditUserInfoActivity sends its shown nickname here; an empty string leaves the field
		// blank.
		if (!nickName.isEmpty()) {
			contentText.setText(nickName);
			// Setting the selection to the text length puts the cursor after the last character,
			// e.g. position 5 for "Alice".
			contentText.setSelection(contentText.getText().length());
		}
		// Must run after contentText is found, since it attaches the text watcher to that field.
		initViews();
	}
}
