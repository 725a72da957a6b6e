/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.seltavio.daboo.ui.refresh;

public interface RefreshMarker {
}
