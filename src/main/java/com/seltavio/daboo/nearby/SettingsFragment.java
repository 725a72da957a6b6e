/*
 * Settings screen. onCreateView inflates the layout and keeps the preference items and the logout
 * view, and onActivityCreated then sets this fragment as their click listener and sets the title,
 * so the views must already exist. onClick compares the clicked view with each stored field. It
 * then opens the feedback, about, language or notification screen, runs a forced update check, or
 * logs out.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.AboutUsActivity;
import com.seltavio.daboo.activity.LanguageSetting;
import com.seltavio.daboo.activity.SettingsActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.PreferenceView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class SettingsFragment extends BaseFragment
    implements View.OnClickListener {

  /**
   * Assigned in onCreateView and compared by identity in onClick.
   */
  private PreferenceView feedbackItem, aboutItem, notificationItem,
      updateItem, languageItem;
  private View           logoutView;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    feedbackItem.setOnClickListener(this);
    aboutItem.setOnClickListener(this);
    notificationItem.setOnClickListener(this);
    updateItem.setOnClickListener(this);
    logoutView.setOnClickListener(this);
    languageItem.setOnClickListener(this);
    getBaseActivity().getTitleView().setTitle(
        getBaseActivity().getString(R.string.setting));
  }

  @Override
  public void onClick(View v) {
    if (v == feedbackItem) {
      FeedbackAgent agent = new FeedbackAgent(getActivity());
      agent.startFeedbackActivity();
    } else if (v == aboutItem) {
      startActivity(new Intent(getActivity(), AboutUsActivity.class));
    } else if (v == languageItem) {
      startActivity(new Intent(getActivity(), LanguageSetting.class));
    } else if (v == notificationItem) {
      Intent intent = new Intent(getActivity(), SettingsActivity.class);
      intent.putExtra("tag", "notification");
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      startActivity(intent);
    } else if (v == updateItem) {
      // Auto popup is turned off so that CurveAdapter decides what to show. The listener is set
      // before forceUpdate starts the check.
      UmengUpdateAgent.setUpdateAutoPopup(false);
      UmengUpdateAgent.setUpdateListener(new CurveAdapter(this));
      UmengUpdateAgent.forceUpdate(getActivity());
    } else if (v == logoutView) {
      // Logout clears the token and the login flag, updates the stored login preference and
      // notifies login listeners with false. It then lets the application run onLogout and
      // finishes the hosting activity.
      Session session = Session.getInstance(getActivity());
      session.setToKen(null);
      session.setLogin(false);
      session.updateLoginSharePre(false);
      session.startLoginToLogOutListeners(false);
      ((GlobalContext) getActivity().getApplication()).onLogout();
      getActivity().finish();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout.fragment_main_settings_layout, container, false);
    feedbackItem = (PreferenceView) view.findViewById(R.id.feedback);
    aboutItem = (PreferenceView) view.findViewById(R.id.aboutus);
    languageItem = (PreferenceView) view.findViewById(R.id.language);
    notificationItem = (PreferenceView) view
        .findViewById(R.id.notification);
    updateItem = (PreferenceView) view.findViewById(R.id.update);
    logoutView = view.findViewById(R.id.logout);
    // The logout entry is shown only while the session reports a login.
    logoutView.setVisibility(Session.getInstance(getActivity())
        .isLogin() ? View.VISIBLE : View.GONE);

    return view;
  }
}
