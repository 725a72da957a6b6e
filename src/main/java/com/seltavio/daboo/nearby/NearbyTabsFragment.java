/*
 * Hosts two tabs in one container: nearby users (NearbyFragment) and hot chats
 * (FindHotChatFragment). Each child is created on its first selection and is only hidden or shown
 * afterwards, so its state survives tab switches. onCreateView wires the buttons, and
 * onActivityCreated gets the child fragment manager and opens the user tab. updateUser and
 * updateChat pass filters to the children, so each needs its tab to have been opened once.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltavio.daboo.R;

public class NearbyTabsFragment extends PlaceholderFragment implements android.view.View.OnClickListener {

    private FindHotChatFragment chatFragment;
    private NearbyFragment userFragment;

    private android.support.v4.app.FragmentManager childFragmentManager;
    /**
     * Static, so every instance and any other class sees which tab was selected last; true means
     * the user tab.
     */
    public static boolean userTabSelected = true;

    private TextView userText;
    private View userButton;
    private View userLine;
    private TextView chatText;
    private View chatButton;
    private View chatLine;

    /**
     * Both existing children are hidden, then the chosen one is added or shown, all in one
     * transaction, so only one stays visible. Tab 0 highlights the user underline and text and
     * dims the chat ones; tab 1 does the reverse. Any other position just hides both.
     */
    private void selectTab(int position) {
        android.support.v4.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                userLine.setBackgroundResource(R.drawable.title_bar_line);
                chatLine.setBackgroundResource(R.drawable.transparent);
                userText.setTextColor(getResources().getColor(R.color.button_divider));
                chatText.setTextColor(getResources().getColor(R.color.black));
                userTabSelected = true;
                // The first selection adds the fragment; later ones show the retained instance.
                if (userFragment == null) {
                    userFragment = new NearbyFragment();
                    transaction.add(R.id.main_fragment,userFragment);
                } else {
                    transaction.show(userFragment);
                }
                break;
            case 1:
                chatLine.setBackgroundResource(R.drawable.title_bar_line);
                userLine.setBackgroundResource(R.drawable.transparent);
                chatText.setTextColor(getResources().getColor(R.color.button_divider));
                userText.setTextColor(getResources().getColor(R.color.black));
                userTabSelected = false;
                if (chatFragment == null) {
                    chatFragment = new FindHotChatFragment();
                    transaction.add(R.id.main_fragment,chatFragment);
                } else {
                    transaction.show(chatFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Skips tabs that have not been created yet.
     */
    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
        if (chatFragment != null) {
            transaction.hide(chatFragment);
        }

    }

    /**
     * chatFragment is set only after tab 1 has been selected, so this needs that to have happened.
     */
    public void updateChat(String name) {
        chatFragment.setBusinessType(name);
    }

    /**
     * userFragment is created by selectTab(0) in onActivityCreated, so this needs that call to
     * have run.
     */
    public void updateUser(String sex, String distance) {
        userFragment.reload(sex, distance);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before selectTab, which begins its transaction on this manager.
        childFragmentManager = getChildFragmentManager();

        selectTab(0);
    }

    /**
     * The title view is fetched from the base activity on every click. The chat button reaches
     * selectTab(1) below, and any other id returns without changing tabs.
     */
    @Override
    public void onClick(View view) {
        ViewGroup titleView = getBaseActivity().getTitleView().getCustomView();
        switch (view.getId()) {
            case R.id.user_btn:
                selectTab(0);
                if (titleView != null) {
                    return;
                }
                // without a custom title view the chat tab is selected as well
                break;
            case R.id.chat_btn:
                break;
            default:
                return;
        }
        selectTab(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false for attachToRoot, because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_nearby_layout, container, false);

        userButton = view.findViewById(R.id.user_btn);
        chatButton = view.findViewById(R.id.chat_btn);
        userButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        userText = (TextView) view.findViewById(R.id.textView1);
        chatText = (TextView) view.findViewById(R.id.textView2);

        userLine = view.findViewById(R.id.line_1);
        chatLine = view.findViewById(R.id.line_2);

        return view;
    }
}
