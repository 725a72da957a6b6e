package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator line under the current
 * tab that follows the pager as it scrolls. A click on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	LinearLayout tabsContainer;
	ViewPager pager;
	ViewPager.OnPageChangeListener delegateListener;
	int currentPosition;
	float currentPositionOffset;
	private int selectedPosition;
	private int tabCount;
	private int lastScrollX;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private boolean textAllCaps = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		scrollOffset = dp(52);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.PagerSlidingTabStrip);
			indicatorColor = a.getColor(StyleableResourceIds.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
			underlineColor = a.getColor(StyleableResourceIds.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
			dividerColor = a.getColor(StyleableResourceIds.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
			indicatorHeight = a.getDimensionPixelSize(StyleableResourceIds.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
			underlineHeight = a.getDimensionPixelSize(StyleableResourceIds.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
			dividerPadding = a.getDimensionPixelSize(StyleableResourceIds.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
			tabPadding = a.getDimensionPixelSize(StyleableResourceIds.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
			scrollOffset = a.getDimensionPixelSize(StyleableResourceIds.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
			tabBackgroundResId = a.getResourceId(StyleableResourceIds.PagerSlidingTabStrip_pstsTabBackground, 0);
			shouldExpand = a.getBoolean(StyleableResourceIds.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
			textAllCaps = a.getBoolean(StyleableResourceIds.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
			a.recycle();
		}
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.setOnPageChangeListener(new PageChangeListener(this));
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegateListener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : textAllCaps ? title.toString().toUpperCase() : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClick(i));
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, i, lp);
		}
		currentPosition = pager.getCurrentItem();
		updateTabs();
		selectTab(currentPosition);
	}

	void updateTabs() {
		for (int i = 0; i < tabCount; i++) {
			View tab = tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			if (!shouldExpand) {
				tab.setPadding(tabPadding, 0, tabPadding, 0);
			}
		}
	}

	void selectTab(int position) {
		selectedPosition = position;
		for (int i = 0; i < tabCount; i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
	}

	int getSelectedPosition() {
		return selectedPosition;
	}

	void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class TabClick implements View.OnClickListener {
		private final int position;

		TabClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(position);
		}
	}
}
