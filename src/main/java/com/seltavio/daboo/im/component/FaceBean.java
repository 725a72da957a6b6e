/*
 * deCode is what goes into the message text; drawable is what the panel shows.
 */
package com.seltavio.daboo.im.component;

import android.graphics.drawable.Drawable;

/** One smiley: its picture, its asset name and the code that stands for it in message text. */
public class FaceBean {
	public Drawable drawable;
	public String name;
	public String deCode;
}
