/*
 * gridList holds one page's smileys in display order.
 */
package com.seltavio.daboo.im.component;

import java.util.ArrayList;

/** One page of smileys in the face panel. */
public class FaceBeanPack {
	public ArrayList<FaceBean> gridList;
}
