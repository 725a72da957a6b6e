/*
 * Plain holder for a short message with an icon URL, text and time. The constructor sets the icon
 * and text to empty strings but leaves time null, so toString shows time=null until setTime is
 * called.
 */
package com.seltavio.daboo.entity;

public class TempMessage {


    private String iconUrl;// 小图标URL
    private CharSequence msg;
    private String time;

	public TempMessage() {
		super();
		iconUrl = "";
		msg = "";
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public CharSequence getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setMsg(CharSequence msg) {
		this.msg = msg;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "TempMessage [iconUrl=" + iconUrl + ", msg=" + msg + ", time=" + time + "]";
	}

}
