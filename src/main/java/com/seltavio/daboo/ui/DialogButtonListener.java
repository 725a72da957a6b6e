package com.seltavio.daboo.ui;

/**
 * The two answers of an ActionDialog.
 */
public interface DialogButtonListener {
	void onConfirm();

	void onCancel();
}
