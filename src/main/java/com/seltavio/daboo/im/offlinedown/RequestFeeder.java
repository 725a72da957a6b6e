/*
 * Source of download requests for ConnectionThread, which also locks and waits on it.
 */
package com.seltavio.daboo.im.offlinedown;

public interface RequestFeeder {

	public Request getRequest();
	
	public Request getRequest(int hash);

	public boolean haveRequest(int hash);

	void requeueRequest(Request rq);
}
