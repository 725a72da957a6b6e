/*
 * Sends a member row's remove tap back to the screen.
 */
package com.seltavio.daboo.im.ui.groupchat;

interface KitcherMemberListener {
	public void onKitcher(String memberId, String memberName);
}
