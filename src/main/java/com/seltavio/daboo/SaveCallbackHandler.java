/*
 * Sets installationSent on the shared GlobalContext once a save finishes without an AVException; a
 * failed save leaves the flag unchanged.
 */
package com.seltavio.daboo;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

class SaveCallbackHandler extends SaveCallback {
	final GlobalContext context;

	SaveCallbackHandler(GlobalContext context) {
		this.context = context;
	}

	@Override
	public void done(AVException e) {
		if (e == null) {
			context.isInstallationRegistered();
			context.installationSent = true;
		}
	}

}
