/*
 * Edits the user's signature: the text arrives in the "signature" intent extra and goes back to
 * the caller the same way. initViews puts a save label built in code into the title and fills the
 * edit field, and onClick tells the save label from the clear button by view id. Saving returns
 * RESULT_OK with the edited text, hides the keyboard and finishes; the clear button only empties
 * the field.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.TitleView;

public class SetSignatureActivity extends BaseActivity implements View.OnClickListener {

	private TitleView titleView;
	private EditText signatureEdit;
	private ImageView cancelButton;
	private String signature;

	private void initViews() {
		setTitle(R.string.signature);
		titleView = getTitleView();
		// The save label is built in code and given the id menu_id_send so onClick can recognise
		// it.
		TextView tv = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		tv.setId(R.id.menu_id_send);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(layoutParams);
		tv.setText(R.string.wifi_save_config);
		tv.setTextColor(getResources().getColor(R.color.color_white));
		// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
		// second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_16));
		titleView.setCustomView(tv);
		signatureEdit = (EditText) findViewById(R.id.signature_et);
		// A missing extra gives null, which an EditText shows as empty text.
		signatureEdit.setText(signature);
		// Puts the cursor after the last character of the existing signature.
		signatureEdit.setSelection(signatureEdit.getText().length());
		cancelButton = (ImageView) findViewById(R.id.cancle);
		cancelButton.setOnClickListener(this);
		tv.setOnClickListener(this);
	}

	private void hideKeyboard(EditText editText) {
		// Uses the application context from GlobalContext; the null check skips hiding when no
		// input service is returned.
		InputMethodManager manager = (InputMethodManager) GlobalContext.getInstance().getSystemService(INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_id_send:
			Intent data = new Intent();
			data.putExtra("signature", signatureEdit.getText().toString());
			// The result is set before finish so the caller receives it.
			setResult(RESULT_OK, data);
			hideKeyboard(signatureEdit);
			finish();
			break;
		case R.id.cancle:
			signatureEdit.setText("");
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_item);
		// Read before initViews, which copies it into the edit field.
		signature = getIntent().getStringExtra("signature");
		initViews();
	}

}
