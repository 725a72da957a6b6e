/*
 * Plain result holder for background requests; the fields carry no logic and keep their defaults
 * of 0 or null until a request fills them.
 */
package com.seltavio.daboo.request;

/**
 * Outcome of a background request: resultCode 3841 success, 3842 server error (description), 3843
 * network error, 3844 unreadable reply.
 */
public class ApiResult {
	public int resultCode;
	/** The caller's tag, handed back unchanged. */
	public int extraCount;
	public String description;
	/** Wi-Fi share outcome: 0 refresh, 1 points earned, 3 failure. */
	public int status;
	/** Points earned. */
	public int integral;
}
