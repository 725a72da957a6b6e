/*
 * Wraps a MenuView in a focusable PopupWindow shown as a dropdown under an anchor view, with an
 * optional header showing the session's login state, phone number and integral. The constructor
 * fills the header once, then registers a UserStateListener with the Session so that later login,
 * logout and user updates refresh the same header views. Callers add items with createItem or
 * addItem, then open and close the menu with show, toggle or dismiss. The anchor stays selected
 * while the popup is open, and onDismiss clears it.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.ui.MenuViewItem;
import com.seltavio.daboo.ui.MenuView;

public class MenuPopup implements OnDismissListener {

	private Context context;
	private PopupWindow popupWindow;
	private MenuView menuView;
	private View anchorView;
	OnMenuItemClickListener dismissListener;

	public MenuPopup(Context c, boolean hasHeader) {
		this.context = c;
		final Resources resource = context.getResources();

		// —————————menu begin——————————
		menuView = (MenuView) LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
		// 用户状态部分
		View header = LayoutInflater.from(context).inflate(R.layout.user_state, null);
		final TextView textNotLogged = (TextView) header.findViewById(R.id.text_not_logged);
		final TextView textUsername = (TextView) header.findViewById(R.id.text_username);
		final View textIntegralContainer = (View) header.findViewById(R.id.integral_container);
		final TextView textIntegral = (TextView) header.findViewById(R.id.text_integral);
		final Session session = Session.getInstance(context);
		updateLoginState(textNotLogged, textUsername, textIntegralContainer, session.isLogin());
		// The listener is registered even when hasHeader is false, so the header views keep being
		// updated whether or not they are attached.
		session.addLoginToLogOutListener(new UserStateListener(this, textNotLogged, textUsername,
				textIntegralContainer, session, textIntegral));
		// Text is set only when logged in; when logged out these fields keep their layout text and
		// updateLoginState hides them.
		if (session.isLogin()) {
			User user = session.getUser();
			textUsername.setText(user.getMobile());
			textIntegral.setText(String.valueOf(user.getIntegral()));
		}

		if (hasHeader) {
			menuView.addHeaderView(header);
		}

		menuView.setOnItemClickListener(new MenuItemClickListener(this, hasHeader));

		// 监听按键
		menuView.setOnKeyListener(new MenuKeyListener(this));

		// Width is fixed at 150dp and the height wraps the menu; the final true makes the window
		// focusable so MenuKeyListener receives key events.
		popupWindow = new PopupWindow(menuView, DisplayUtils.dipToPx(resource, 150), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
		// Lets touches outside the popup dismiss it; on older Android versions that needs a
		// background drawable, hence the transparent one.
		popupWindow.setBackgroundDrawable(resource.getDrawable(R.color.transparent));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}

	void updateLoginState(final TextView textNotLogged, final TextView textUsername,
			final View textIntegralContainer2, boolean login) {
		// Shows either the not-logged-in text or the username and integral views, never both at
		// once.
		if (login) {
			textNotLogged.setVisibility(View.GONE);
			textUsername.setVisibility(View.VISIBLE);
			textIntegralContainer2.setVisibility(View.VISIBLE);
		} else {
			textNotLogged.setVisibility(View.VISIBLE);
			textUsername.setVisibility(View.GONE);
			textIntegralContainer2.setVisibility(View.GONE);
		}
	}

	public MenuViewItem createItem(int id, int icon, CharSequence title) {
		return createItem(id, icon, title, false);
	}

	public MenuViewItem createItem(int id, int icon, CharSequence title, boolean settings) {
		MenuViewItem item = MenuView.createItem(id, icon, title, settings);
		addItem(item);
		return item;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setSelectedItem(int position) {
		menuView.setSelected(position);
	}

	public void show(View anchorView) {
		this.anchorView = anchorView;
		this.anchorView.setSelected(true);
		// The adapter is attached on each show, covering the items added so far.
		menuView.attachAdapter();
		popupWindow.showAsDropDown(anchorView);
	}

	public void addItem(MenuViewItem item) {
		if (item != null) {
			menuView.addItem(item);
		}
	}

	public void setDismissListener(OnMenuItemClickListener listener) {
		this.dismissListener = listener;
	}

	public void toggle(View anchorView) {
		if (popupWindow.isShowing()) {
			dismiss();
		} else {
			show(anchorView);
		}
	}

	@Override
	public void onDismiss() {
		// Guards against a dismiss before any show has set the anchor.
		if (anchorView != null) {
			anchorView.setSelected(false);
		}
	}

}
