/*
 * Binds one switch to a boolean in the default shared preferences. The switch starts from
 * isNotificationAllowed, and each toggle writes the new value back. Other code reads the same key
 * through the static method without needing an instance. onActivityCreated sets the activity
 * title, so getBaseActivity must return the hosting activity by then.
 */
package com.seltavio.daboo.nearby;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.PreferenceView;

/**
 * Notification settings: one switch, kept in the default preferences. IMNotification shows no
 * notification while it is off.
 */
public class NotificationSettingsFragment extends BaseFragment
    implements CompoundButton.OnCheckedChangeListener {

  /**
   * The reader and the writer share this key. Renaming it loses every stored choice, and the
   * setting then reads as on.
   */
  private static final String KEY_NOTIFICATION_ALLOWED = "notification_allowed";

  private PreferenceView notificationSwitch;

  /**
   * On until the user turns it off.
   */
  public static boolean isNotificationAllowed(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(KEY_NOTIFICATION_ALLOWED, true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout.fragment_notification_settings_layout, container, false);
    notificationSwitch = (PreferenceView) view
        .findViewById(R.id.notification_switch);
    // The value is set before the listener is attached, so loading the saved value does not write
    // it back.
    notificationSwitch.setChecked(isNotificationAllowed(getActivity()));
    notificationSwitch.setOnCheckedListener(this);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getBaseActivity().getTitleView().setTitle(
        getBaseActivity().getString(R.string.notification_setting));
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
        .putBoolean(KEY_NOTIFICATION_ALLOWED, isChecked).commit();
  }
}
