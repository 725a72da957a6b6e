/*
 * Callback that hands over the SurroundingTypeBean the user picked.
 */
package com.seltavio.daboo.ui;

import com.seltavio.daboo.entity.SurroundingTypeBean;

/**
 * 选中类型的回调接口
 */
public interface OnSurroundingTypeSelectedListener {
	public void onTypeSelected(SurroundingTypeBean type);
}
