// Stand-in for the taptwo ViewFlow library (org.taptwo.android.widget, Apache-2.0 library project,
// served by no registry): the indicator side of a ViewFlow.
package org.taptwo.android.widget;

/** Follows a ViewFlow: told its pager, every scroll and every page switch. */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
