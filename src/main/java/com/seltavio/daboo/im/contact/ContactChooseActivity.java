/*
 * Shows the friend list in choose-contact mode under a title bar whose icon closes the screen.
 * onCreate reuses any list fragment already in the container, and each onResume either adds a new
 * list fragment or shows the existing one. A new fragment receives the launching intent's extras
 * with the choose flag set to true.
 */
package com.seltavio.daboo.im.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.BaseActivity;
import com.seltavio.daboo.nearby.FriendListFragment;
import com.seltavio.daboo.ui.TitleView;

public class ContactChooseActivity extends BaseActivity {
    private TitleView titleView;
    private FragmentManager manager;
    private FriendListFragment myFriendFragment;
    /**
     * Keys for intent extras that are passed on to the fragment; this activity itself sets only
     * EXTRAS_ACTION_CHOOSE_CONTACT.
     */
    public static final String EXTRAS_FILTER_CONTACTS = "filter_contacts";
    public static final String EXTRAS_ACTION_CHOOSE_CONTACT = "is_choose_contact";
    public static final String EXTRAS_FILTER_NO_CONTACTS_HINT = "no_contacts_hints";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.contact_choose);
        manager = getSupportFragmentManager();
        // Finds a fragment already in the container, such as one restored after recreation, so
        // initFragment does not add a second one.
        myFriendFragment = (FriendListFragment) manager.findFragmentById(R.id.frament);
        initTittle();
    }

    private void initFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
      
        if (myFriendFragment == null) {
            myFriendFragment = new FriendListFragment();
            // The starting intent must carry extras, because this bundle is changed and passed on
            // as the fragment's arguments.
            Bundle args = getIntent().getExtras(); 
            args.putBoolean(EXTRAS_ACTION_CHOOSE_CONTACT, true);
            myFriendFragment.setArguments(args);
            transaction.add(R.id.frament, myFriendFragment);
        } else {
            transaction.show(myFriendFragment);
        }
        // Lets the commit go through even after the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void initTittle() {
        titleView = getTitleView();
        titleView.setUp(true);
        titleView.setCustomView(null);
        titleView.setOnIconClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
                
            }
        });
        titleView.setTitle(getResources().getString(R.string.choose_friend_tittle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; after the first add the field is set, so later resumes only show
        // the fragment.
        initFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
