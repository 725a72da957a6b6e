/*
 * Edits the remark for one friend. The friend id and the current remark arrive as intent extras,
 * and the edit box is prefilled with the cursor placed at the end. A text view added to the title
 * bar acts as the save button. Saving sends the typed text through
 * DabooRequests.updateFriendRemark, and RemarkHandler receives the result. The clear icon only
 * empties the box.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.TitleView;

public class RemarkActivity extends BaseActivity implements View.OnClickListener{

	EditText remarkEdit;
	Handler handler = new RemarkHandler(this);
	private TitleView titleView;
	private String friendId;
	private String remark;
	private ImageView cancelButton;

	private void initViews() {
		setTitle(R.string.remark);
		titleView = getTitleView();
		// Save button shown in the title bar.
		TextView indexTextView=new TextView(this);
		LinearLayout.LayoutParams indexLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// onClick tells the save view from the clear icon by this id, so it must stay distinct
		// from R.id.cancle.
		indexTextView.setId(R.id.menu_id_send);
		indexTextView.setGravity(Gravity.CENTER);
		indexTextView.setLayoutParams(indexLayoutParams);
		indexTextView.setText(R.string.wifi_save_config);
		indexTextView.setTextColor(getResources().getColor(R.color.color_white));
		indexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
		titleView.setCustomView(indexTextView);
		remarkEdit = (EditText) findViewById(R.id.remark_et);
		remarkEdit.setText(remark);
		// Places the cursor after the existing remark instead of at the start.
		remarkEdit.setSelection(remark.length());
		cancelButton = (ImageView)findViewById(R.id.cancle);
		cancelButton.setOnClickListener(this);
		indexTextView.setOnClickListener(this);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remark_layout);
		friendId = getIntent().getStringExtra("friendId");
		remark = getIntent().getStringExtra("remark");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_id_send:
			String newRemark = remarkEdit.getText().toString();
			// The text is sent exactly as typed, including an empty string, and the reply goes to
			// handler.
			DabooRequests.updateFriendRemark(friendId, newRemark, handler);
			break;
		case R.id.cancle:
			remarkEdit.setText("");
			break;
		}
	}
	
}
