/*
 * Declares a callback that is handed a DabooMessage to send again.
 */
package com.seltavio.daboo.im.inter;

import com.seltavio.daboo.im.entity.DabooMessage;

public interface ResendInterface {
	void resend(DabooMessage dabooMessage);
}
