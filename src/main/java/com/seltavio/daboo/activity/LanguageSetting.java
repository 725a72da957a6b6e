/*
 * Checks the radio button for the saved language. On a change it saves the new value, applies it
 * with changeAppLanguage and closes the screen.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.seltavio.daboo.R;

/**
 * Language choice: the device language, Chinese or Korean. The choice is saved as
 * "language_setting" and applied through changeAppLanguage, here and in every screen opened
 * afterwards.
 */
public class LanguageSetting extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup languageGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_setting_layout);
		getTitleView().setTitle(getString(R.string.language_setting));
		getTitleView().setOnIconClicked(new LanguageSettingCloseListener(this));
		languageGroup = (RadioGroup) findViewById(R.id.language_group);
		String language = getGlobalContext().getLanguage();
		if ("chinese".equals(language)) {
			languageGroup.check(R.id.language_chinese);
		} else if ("korean".equals(language)) {
			languageGroup.check(R.id.language_korean);
		} else {
			// Any other saved value checks the device-default button.
			languageGroup.check(R.id.language_default);
		}
		// Added only after the initial check, so showing the saved choice does not itself save the
		// language and close the screen.
		languageGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String language;
		if (checkedId == R.id.language_chinese) {
			language = "chinese";
		} else if (checkedId == R.id.language_korean) {
			language = "korean";
		} else {
			language = "";
		}
		getGlobalContext().setLanguage(language);
		changeAppLanguage(language);
		// Closes right after applying, so a single tap both changes the language and leaves the
		// screen.
		finish();
	}
}
