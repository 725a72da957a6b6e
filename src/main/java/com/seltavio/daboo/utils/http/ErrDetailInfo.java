/*
 * A read-only pair of error code and description; nothing in the class assigns either field.
 */
package com.seltavio.daboo.utils.http;

/**
 * One entry of an open-API reply's errInfoList.
 */
public class ErrDetailInfo {
	private String errorCode;
	private String errorDes;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDes() {
		return errorDes;
	}
}
