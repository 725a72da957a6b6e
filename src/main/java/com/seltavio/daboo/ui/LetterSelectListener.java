package com.seltavio.daboo.ui;

/**
 * Told the letter under the finger of a LessRightCharacterListView.
 */
public interface LetterSelectListener {
	void onTouchingLetterChanged(String letter);
}
