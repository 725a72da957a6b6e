/*
 * Turns a downward drag that starts at the top of the scroll content into a pull-to-refresh
 * gesture; any other drag scrolls like a plain ScrollView. On every ACTION_DOWN,
 * onInterceptTouchEvent records the finger's start Y and the header's bounds. While not
 * refreshing, onTouchEvent hands events to handleTouch, and its move events reach handleDrag,
 * which shifts the header, turns the icon and shifts the content. On release, releasePull slides
 * both back and, past a threshold, enters the refreshing state until finishRefreshing is called.
 * Session login and logout callbacks decide, through hasBid, whether the more icon may be shown.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.utils.ScreenUtil;

public class PullScrollView extends ScrollView implements Session.OnLoginToLogOutListener {

	// 下拉刷新时，头部显示帧动画的ImageView
	private ImageView iconView;

	// 下拉刷新时，随下拉移动的头部ImageView
	private ImageView headerView;

	// 更多图标，在滑动时显示和隐藏,根据是否有Bid显示
	private ImageView moreIconView;

	// ScrollView中显示内容的子View
	private View contentView;

	// 用于实现动画的插值器
	static final Interpolator linearInterpolator = new LinearInterpolator();

	// 记录按下时的Y坐标
	private float touchDownY;

	float offset = 0.0f;

	// 头部刷新时动画资源
	private AnimationDrawable animationDrawable;

	// 旋转动画
	private Animation rotateAnimation;

	// 下拉刷新，个性头部的高度
	private int headerHeight;

	// 记录下拉刷新时，头部背景图原先的位置
	private int headerTop, headerBottom;

	// 下拉改变背景图的位置
	private int currentTop, currentBottom;

	// 记录正文内容初始位置
	private Rect contentRect = new Rect();

	// 判断用户是否在下拉屏幕
	private boolean isDragging = false;

	// 记录是否是刷新事情
	private boolean isPullActive = false;

	// 当前用户是否有Bid
	private boolean hasBid;

	// 刷新的状态
	private LoadState refreshState = LoadState.END;

	// 回调接口引用
	private PullCallback turnListener;

	// 单例ScreenUtil类的引用，后续需要获得屏幕的属性
	private ScreenUtil displayHelper;

	/**
	 * Direction fixed by the first non-zero move of a gesture; it goes back to NORMAL only when
	 * the view is scrolled to the top.
	 */
	private PullDirection pullDirection = PullDirection.NORMAL;

	// 单例对象session
	private Session session;

	public PullScrollView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor fetches the ScreenUtil instance and the Session and registers for
	 * login events, so setMoreIcon and OnLogin rely on the view being built through it, as happens
	 * when it is inflated from XML.
	 */
	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayHelper = ScreenUtil.getInstance();
		ScreenUtil.init(context);
		session = Session.getInstance(context);
		session.addLoginToLogOutListener(this);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in the AttributeSet constructor; the view leaves its window
		// only when its screen goes.
		if (session != null) {
			session.removeLoginToLogOutListener(this);
		}
	}

	/**
	 * 下拉刷新逻辑处理
	 * 
	 * @param diffY
	 *            距离第一次按下时的手的y坐标的差
	 */

	private void handleDrag(float diffY) {

		// Takes the direction from the sign of diffY; once UP or DOWN is chosen, later moves of
		// the same gesture cannot switch it.
		if (diffY < 0 && pullDirection == PullDirection.NORMAL) {
			pullDirection = PullDirection.UP;
		} else {
			if (diffY > 0 && pullDirection == PullDirection.NORMAL)
				pullDirection = PullDirection.DOWN;
		}
		Log.i("zhangsan", pullDirection + "");

		// An upward gesture never pulls: it clears both flags, so onTouchEvent lets ScrollView
		// scroll normally.
		if (pullDirection == PullDirection.UP) {
			diffY = diffY < 0 ? diffY : 0;
			isPullActive = false;
			isDragging = false;
		} else if (pullDirection == PullDirection.DOWN) {
			// 往下拉
			// 滚动距离不超过下拉距离时，开始处理下拉
			if (this.getScrollY() <= diffY) {
				// A pull starts only once the finger has moved down at least as far as the content
				// is scrolled; the flags then stay set until the finger lifts, even if it moves
				// back up.
				isDragging = true;
				isPullActive = true;
			}
			diffY = diffY < 0 ? 0 : diffY;
		}

		// On every move of an active pull, the listener gets onEnd, the more icon is hidden and
		// any running frame animation is stopped while the icon turns with the drag.
		if (isPullActive) {
			if (turnListener != null)
				turnListener.onEnd();
			setMoreIconVisible(false);
			iconView.setVisibility(View.VISIBLE);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			// The content's resting bounds are captured once per pull, on its first active move;
			// releasePull empties the rect again.
			if (contentRect.isEmpty()) {
				contentRect.set(contentView.getLeft(), contentView.getTop(),
						contentView.getRight(), contentView.getBottom());
			}

			// 头部随着下拉距离移动
			float headerOffset = 0.25f * diffY * 0.5f;
			// The header moves by one eighth of the finger distance (0.25 × 0.5), so a 400 px drag
			// lowers it 50 px, and the icon is turned by currentTop degrees.
			currentTop = (int) (headerTop + headerOffset);
			currentBottom = (int) (headerBottom + headerOffset);
			if (headerView != null) {
				headerView.layout(headerView.getLeft(), currentTop,
						headerView.getRight(), currentBottom);
				setRotation(currentTop);
			}

			// The content moves twice as fast as the header, one quarter of the finger distance.
			float contentOffset = 0.25f * diffY;

			int boundary = currentBottom - headerHeight;

			// If the moved content top would pass currentBottom - headerHeight, the offset is cut
			// by the overshoot, so the top lands exactly on that boundary; an overshoot of 20 px
			// removes 20 px from the offset.
			if (contentRect.top + contentOffset > boundary) {
				// 正文顶部不超过头部底部减去头部高度的位置
				contentOffset -= (contentRect.top + contentOffset - boundary);
			}

			contentView.layout(
					contentRect.left,
					(int) (contentRect.top + contentOffset),
					contentRect.right,
					(int) (contentOffset + contentRect.bottom));
		}

	}

	/**
	 * 匹配触屏事件
	 * 
	 * @param ev
	 */

	private void handleTouch(MotionEvent ev) {
		int touchAction = ev.getAction();

		switch (touchAction) {

		// ACTION_DOWN needs no work here because onInterceptTouchEvent has already stored
		// touchDownY and the header bounds.
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:

			float diffY = ev.getY() - touchDownY;

			handleDrag(diffY);

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			// Release work runs only for a pull that reached an active move; a drag that never
			// passed the scroll check just clears the flags below.
			if (isPullingDown()) {
				if (turnListener != null)
					turnListener.onCancel();
				releasePull();
			}

			if (getScrollY() == 0) {
				pullDirection = PullDirection.NORMAL;
			}
			isPullActive = false;
			isDragging = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉到一定高度，释放手指，那么图标执行动画，正文内容回到初始位置
	 */

	private void releasePull() {

		// 设置头部动画
		TranslateAnimation headerAnimation = new TranslateAnimation(0, 0, Math.abs(headerTop
				- currentTop), 0);

		// The header is laid out back at headerTop at once, while the animation starts it
		// displaced by the pulled distance and slides it back over 300 ms.
		headerAnimation.setDuration(300);

		if (headerView != null) {
			headerView.startAnimation(headerAnimation);
			headerView
					.layout(headerView.getLeft(), headerTop,
							headerView.getRight(), headerBottom);
		}

		// 设置正文内容动画
		TranslateAnimation contentAnimation = new TranslateAnimation(0, 0, contentView.getTop(),
				contentRect.top);
		// The content is likewise reset to its captured bounds at once and animated for 200 ms.
		// Emptying contentRect afterwards makes isPullingDown false and lets the next pull capture
		// fresh bounds.
		contentAnimation.setDuration(200);
		contentView.startAnimation(contentAnimation);
		contentView.layout(contentRect.left, contentRect.top, contentRect.right,
				contentRect.bottom);
		contentRect.setEmpty();

		// A refresh starts only when a listener is set and the header was pulled more than 100 px
		// below its start, which takes a finger drag of over 800 px at the one-eighth ratio.
		// onStart2 fires only on the change into REFRESHING.
		if (currentTop > headerTop + 100 && turnListener != null) {
			if (refreshState != LoadState.REFRESHING) {
				refreshState = LoadState.REFRESHING;
				turnListener.onStart2();
			}
			startRefreshing();
		} else {
			// Otherwise the pull is dropped: the icon is hidden and the more icon comes back.
			iconView.setVisibility(View.INVISIBLE);
			setMoreIconVisible(true);
		}
	}

	/**
	 * 是否处于下拉状态
	 * 
	 * @return
	 */

	private boolean isPullingDown() {
		// True only between a pull's first active move and its release, since contentRect is
		// filled there and emptied in releasePull.
		return !contentRect.isEmpty() && isPullActive;
	}

	@Override
	public void OnGetUser(User user) {
	}

	@Override
	public void OnLogin() {
		// hasBid is set before setMoreIconVisible because that method does nothing while hasBid is
		// false; during a refresh the icon stays hidden.
		if (session.getUser() != null) {
			if (!TextUtils.isEmpty(session.getUser().getBid())) {
				hasBid = true;
				if (refreshState != LoadState.REFRESHING)
					setMoreIconVisible(true);
			} else {
				hasBid = false;
			}
		}
	}

	@Override
	public void OnLogout() {
		// Hides the icon before clearing hasBid, since once hasBid is false setMoreIconVisible no
		// longer touches the view.
		this.setMoreIconVisible(false);
		this.hasBid = false;
	}

	@Override
	public void OnUpDate() {
	}

	/***
	 * 开始刷新图片
	 */
	public void startRefreshing() {
		refreshState = LoadState.REFRESHING;

		setMoreIconVisible(false);

		iconView.setVisibility(View.VISIBLE);
		// Calling stop() before start() makes the frame animation begin again even if it was
		// running, because AnimationDrawable.start() does nothing while it runs.
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable.start();
		}
	}

	/**
	 * 设置下拉刷新的头部图片view
	 */

	public void setHeaderView(ImageView headerView) {
		this.headerView = headerView;
		// headerHeight, 94 dp in pixels, sets how far the content may follow the header in
		// handleDrag.
		headerHeight = ScreenUtil.dpToPx(94);

		// Two full turns about the image centre every 1.2 s, repeated forever.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				// 旋转圆心横坐标
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 旋转圆心纵坐标
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(linearInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);// loop always
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	/**
	 * 设置更多图片的显示和隐藏
	 */

	public void setMoreIconVisible(boolean visible) {
		// Does nothing until a more icon is set and the user has a Bid; hiding uses GONE, so the
		// icon also gives up its space.
		if (moreIconView != null && hasBid == true) {
			moreIconView.setVisibility(visible == true ? View.VISIBLE
					: View.GONE);// visible显示，否则隐藏
		}
	}

	/**
	 * 结束刷新
	 */
	public void finishRefreshing() {
		// The icon is hidden and the more icon shown only when the icon had an AnimationDrawable
		// background.
		refreshState = LoadState.END;
		if (animationDrawable != null) {
			animationDrawable.stop();
			iconView.setVisibility(View.INVISIBLE);
			setMoreIconVisible(true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 包装布局，取第一个子View作为正文内容
	 */
	@Override
	protected void onFinishInflate() {
		// Only the first child is treated as the moving content; without a child, contentView
		// stays null and onTouchEvent skips pull handling.
		if (getChildCount() > 0) {
			this.contentView = this.getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// The down event is recorded here rather than in onTouchEvent because every down passes
		// through interception, even one a child ends up consuming; the interception decision
		// itself is left to ScrollView.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			touchDownY = ev.getY();

			if (headerView != null) {
				headerTop = headerView.getTop();
				headerBottom = headerView.getBottom();

				currentTop = headerTop;
				currentBottom = headerBottom;
			}

		}

		return super.onInterceptTouchEvent(ev);

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Scrolling back to the top frees the direction so the next gesture can choose again; the
		// listener gets every new vertical scroll offset.
		if (getScrollY() == 0) {
			pullDirection = PullDirection.NORMAL;
		}

		if (this.turnListener != null) {

			turnListener.onScroll(t);
		}

	}

	/**
	 * 滚动手势事件处理
	 * 
	 * @param ev
	 */

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// While refreshing, touches bypass the pull logic. Otherwise, events of an active drag are
		// consumed so ScrollView does not scroll underneath the pull.
		if (refreshState == LoadState.REFRESHING) {
			// 如果已经在刷新 正常处理

			handled = super.onTouchEvent(ev);
		} else {

			// 如果没有刷新 下拉刷新的手势事件处理

			if (contentView != null) {

				handleTouch(ev);
			}
			if (isDragging) {
				handled = true;
			} else {
				handled = super.onTouchEvent(ev);
			}
		}

		return handled;
	}

	/**
	 * 设置旋转信息图标
	 * 
	 * @param iconView
	 */
	public void setIcon(ImageView iconView) {
		this.iconView = iconView;
		// The icon's background must be an AnimationDrawable or null, or the cast throws
		// ClassCastException.
		this.animationDrawable = (AnimationDrawable) this.iconView
				.getBackground();
	}

	/**
	 * 设置更多图标，显示它的依据为是否有Bid
	 * 
	 * @param iconView
	 */
	public void setMoreIcon(ImageView iconView) {
		this.moreIconView = iconView;
		// Sets hasBid from the current session the same way OnLogin does, so a logged-in user with
		// a Bid sees the more icon at once.
		if (session.isLogin() && session.getUser() != null) {
			if (!TextUtils.isEmpty(session.getUser().getBid())) {
				hasBid = true;
				if (refreshState != LoadState.REFRESHING)
					setMoreIconVisible(true);
			} else {
				hasBid = false;
			}
		}
	}

	public void setOnTurnListener(PullCallback listener) {
		this.turnListener = listener;
	}

	private Matrix rotateMatrix;
	private float pivotX, pivotY;

	@Override
	public void setRotation(float rotation) {
		// This override turns iconView, not this scroll view. Clearing its animation first stops a
		// running view animation from overriding the angle. Honeycomb and later use
		// View.setRotation, and earlier versions rotate through the image matrix.
		iconView.clearAnimation();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			iconView.setRotation(rotation);
		} else {
			// 1.初始化矩阵
			if (rotateMatrix == null) {
				// The pivot is the drawable's centre, worked out once together with the matrix;
				// with no drawable it stays at 0,0.
				rotateMatrix = new Matrix();
				// 2.计算旋转中心
				Drawable d = iconView.getDrawable();
				if (d != null) {
					pivotX = Math.round(d.getIntrinsicWidth() / 2f);
					pivotY = Math.round(d.getIntrinsicHeight() / 2f);
				}
			}
			// 3.设置旋转角度和旋转中心
			rotateMatrix.setRotate(rotation, pivotX, pivotY);
			// 4.设置图片矩阵
			iconView.setImageMatrix(rotateMatrix);
		}
	}

	/**
	 * Lets a caller replace the reference Y that handleDrag measures from, which is otherwise
	 * taken at each ACTION_DOWN.
	 */
	public void setmTouchDownY(float touchDownY) {
		this.touchDownY = touchDownY;
	}

}
