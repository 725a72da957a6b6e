package com.seltavio.daboo.nearby;

/**
 * A fragment that MainActivity shows as one of its tabs (in R.id.main_fragment, tagged with the
 * tab id).
 */
public class TabFragment extends BaseFragment {
}
