/*
 * Makes the agreement part of the fragment's annotation text a green, non-underlined link that
 * opens the bundled service agreement page in WebActivity.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.utils.AppUtils;

import java.io.File;
import java.io.IOException;

class ServiceAgreementSpan extends ClickableSpan {

	final RegisterStep3Fragment f;

	ServiceAgreementSpan(RegisterStep3Fragment registerStep3Fragment) {
		f = registerStep3Fragment;
	}

	@Override
	public void onClick(View widget) {
		File cacheDir = AppUtils.getAppCacheDir(GlobalContext.getInstance());
		File file = new File(cacheDir, "service_agreement.html");
		// The asset is copied into the app cache directory only when the cached file is absent,
		// and the web screen loads that cached copy through a file URI; if copying fails, the
		// intent is still started with the file's URI.
		if (!file.exists()) {
			try {
				file.delete();
				AppUtils.saveStreamToFile(GlobalContext.getInstance()
						.getAssets().open("service_agreement.html"), file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(f.getActivity(), WebActivity.class);
		intent.setData(uri);
		f.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(f.getResources().getColor(
				R.color.green_textcolor_normal));
		ds.setUnderlineText(false);
	}
}
