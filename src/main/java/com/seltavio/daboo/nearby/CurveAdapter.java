/*
 * Update-check listener that SettingsFragment installs before a forced Umeng check. Status 0 shows
 * the update dialog and status 1 shows a no-update toast; both store updateInfo.hasUpdate as the
 * global paused flag. Status 3 only shows an error toast, and any other status does nothing.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class CurveAdapter implements UmengUpdateListener {
  final SettingsFragment fragment;

  CurveAdapter(SettingsFragment settingsFragment) {
    fragment = settingsFragment;
  }

  @Override
  public void onUpdateReturned(int updateStatus,
      UpdateResponse updateInfo) {
    switch (updateStatus) {
      case 0:
        UmengUpdateAgent.showUpdateDialog(
            fragment.getActivity(), updateInfo);
        GlobalContext.getInstance().setPaused(
            updateInfo.hasUpdate);
        break;

      case 1:
        fragment.toast(R.string.no_update_app);
        GlobalContext.getInstance().setPaused(
            updateInfo.hasUpdate);
        break;
      case 3:
        fragment.toast(R.string.update_error);
    }
  }
}
