/*
 * Contract for objects that can reload their content on request.
 */
package com.seltavio.daboo.nearby;

/*
 * 可刷新接口
 */

public interface Refreshable {	
    void refresh();
}
