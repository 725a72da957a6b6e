/*
 * Relays Session login events to AccountFragment: login, logout and update each redraw the page
 * through refreshLoginState, while OnGetUser does nothing.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.entity.Session.OnLoginToLogOutListener;
import com.seltavio.daboo.entity.User;

class AccountLoginListener
    implements OnLoginToLogOutListener
{
  final AccountFragment fragment;

  AccountLoginListener(AccountFragment fragment)
  {
      this.fragment = fragment;
  }

  public void OnGetUser(User user)
  {
  }

  public void OnLogin()
  {
      fragment.refreshLoginState();
  }

  public void OnLogout()
  {
      fragment.refreshLoginState();
  }

  public void OnUpDate()
  {
      fragment.refreshLoginState();
  }
}
