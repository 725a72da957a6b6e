/*
 * Acts on the two buttons of RegisterStep3Fragment's avatar dialog. Each button closes the dialog
 * and starts an activity that writes the picture into the fragment's photoFile. The gallery pick
 * uses request code 100 and the camera uses 101, so the fragment's result handling can tell the
 * two apart.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.seltavio.daboo.utils.DialogActionCallback;

/**
 * The avatar dialog of the register step: "take a photo" (onReject) shoots into photoFile for the
 * crop step (request 101); "album" (onAccept) picks a picture cropped 180x180 into photoFile
 * (request 100).
 */
class AvatarChooseListener implements DialogActionCallback {
	final RegisterStep3Fragment fragment;

	AvatarChooseListener(RegisterStep3Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAccept() {
		fragment.avatarDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// These extras ask the picking app for a square crop scaled to 180 by 180 pixels and
		// written to photoFile.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("output", Uri.fromFile(fragment.photoFile));
		fragment.startActivityForResult(intent, 100);
	}

	@Override
	public void onReject() {
		fragment.avatarDialog.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.photoFile));
		fragment.startActivityForResult(intent, 101);
	}
}
