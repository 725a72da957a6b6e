/*
 * Acts on the two buttons of the avatar chooser. Each button dismisses the chooser and starts a
 * picker whose output goes to one file held on the activity. The request code tells the two
 * results apart.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.seltavio.daboo.utils.DialogActionCallback;

import java.io.File;

/**
 * The avatar dialog of the profile screen: "take a photo" (onReject) shoots into photoFile for the
 * crop step (request 101); "album" (onAccept) picks a picture cropped 180x180 into photoFile
 * (request 100).
 */
class PhotoChooseListener implements DialogActionCallback {
	final InformationEditDisplayActivity activity;

	PhotoChooseListener(InformationEditDisplayActivity activity) {
		this.activity = activity;
	}

	private Uri photoUri() {
		// The file is created once and then reused, so both actions and later picks write to the
		// same path. Its name uses SystemClock.currentThreadTimeMillis, which is the thread's
		// running time, not wall-clock time.
		if (activity.photoFile == null) {
			activity.photoFile = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		}
		return Uri.fromFile(activity.photoFile);
	}

	@Override
	public void onAccept() {
		activity.avatarChooser.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("output", photoUri());
		activity.startActivityForResult(intent, 100);
	}

	@Override
	public void onReject() {
		activity.avatarChooser.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to the file instead of returning
		// a thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri());
		activity.startActivityForResult(intent, 101);
	}
}
