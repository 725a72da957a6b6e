/*
 * Builds the whole bar in the constructor as a fixed row of children: the up view, the title
 * column, then the centre, custom, action and right containers, in that left-to-right order. Every
 * container starts GONE and add shows it once a non-null view arrives, while replace empties and
 * hides it before adding. The title column and the centre container both take weighted shares of
 * the leftover width, and GONE children take none.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * The title bar above every screen: an up icon, the title (with a summary line and a second text,
 * e.g. the city), a centre area for search boxes, and on the right the custom view, action views
 * and right views. Views added here are children of the TitleView, so findViewById finds them.
 */
public class TitleView extends LinearLayout {
	private final LinearLayout upView;
	private final ImageView iconView;
	private final LinearLayout titleLayout;
	private final TextView titleText;
	private final TextView summaryText;
	private final TextView secondText;
	private final LinearLayout centerLayout;
	private final LinearLayout customLayout;
	private final LinearLayout actionLayout;
	private final LinearLayout rightLayout;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.spacing_12);
		// Half of spacing_12 is applied on every side of the bar.
		setPadding(padding / 2, padding / 2, padding / 2, padding / 2);

		// the up control: its icon with the word "Back" beside it
		upView = new LinearLayout(context);
		upView.setGravity(Gravity.CENTER_VERTICAL);
		// Hidden until setUp(true) or setIcon shows it.
		upView.setVisibility(GONE);
		iconView = new ImageView(context);
		iconView.setImageResource(R.drawable.icon_title_back);
		upView.addView(iconView);
		TextView backText = new TextView(context);
		backText.setText(R.string.back);
		// A third of the spacing separates the word from the icon, and the full spacing follows
		// it.
		backText.setPadding(padding / 3, 0, padding, 0);
		upView.addView(backText);
		addView(upView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(VERTICAL);
		titleText = new TextView(context);
		titleText.setSingleLine();
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleLayout.addView(titleText);
		summaryText = new TextView(context);
		summaryText.setVisibility(GONE);
		titleLayout.addView(summaryText);
		secondText = new TextView(context);
		secondText.setVisibility(GONE);
		titleLayout.addView(secondText);
		// Width 0 with weight 1 makes the title take the leftover width, split equally with the
		// centre container while that container is visible.
		addView(titleLayout, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// The order of these calls fixes the left-to-right order of the containers.
		centerLayout = addContainer(context, 0);
		customLayout = addContainer(context, ViewGroup.LayoutParams.WRAP_CONTENT);
		actionLayout = addContainer(context, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLayout = addContainer(context, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private LinearLayout addContainer(Context context, int width) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setVisibility(GONE);
		// Width 0 means a weighted share of the leftover width; any other value is used as the
		// fixed width, and the height always matches the bar.
		addView(layout, width == 0 ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
				: new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private static void add(LinearLayout container, View view) {
		// A null view is ignored and leaves the container's visibility as it was.
		if (view != null) {
			container.addView(view);
			container.setVisibility(VISIBLE);
		}
	}

	private static void replace(LinearLayout container, View view) {
		// Clears and hides the container first, so a null view leaves it empty and hidden.
		container.removeAllViews();
		container.setVisibility(GONE);
		// The view is detached from any current parent because ViewGroup.addView throws on a view
		// that already has one.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		add(container, view);
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public View getTitle() {
		return titleText;
	}

	/** Slot 0 is the title; slot 1 the second text under it (the city), hidden while empty. */
	public void setText(int slot, String text) {
		if (slot == 0) {
			setTitle(text);
		} else {
			secondText.setText(text);
			// Hidden for both null and the empty string.
			secondText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}
	}

	/** The summary line under the title; hidden while empty. */
	public void setSummer(String summary) {
		summaryText.setText(summary);
		summaryText.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
	}

	/** Shows or hides the up (back) icon. */
	public void setUp(boolean up) {
		upView.setVisibility(up ? VISIBLE : GONE);
	}

	/** Shows the icon; null puts back the default up icon. */
	public void setIcon(Drawable icon) {
		if (icon == null) {
			iconView.setImageResource(R.drawable.icon_title_back);
		} else {
			iconView.setImageDrawable(icon);
		}
		// Any call shows the up view, even after setUp(false).
		upView.setVisibility(VISIBLE);
	}

	public void setOnIconClicked(View.OnClickListener listener) {
		upView.setOnClickListener(listener);
	}

	/** Indents the title block, e.g. to keep it clear of the custom views beside it. */
	public void setTittleLayoutPadding(boolean padding) {
		int pad = padding ? getResources().getDimensionPixelSize(R.dimen.spacing_12) : 0;
		// Uses the same padding on both sides; false resets it to 0.
		titleLayout.setPadding(pad, 0, pad, 0);
	}

	/** The single custom view on the right; it replaces the previous one, and null clears it. */
	public void setCustomView(View view) {
		replace(customLayout, view);
	}

	/** The custom views' container, or null while it holds none. */
	public ViewGroup getCustomView() {
		// Returns the container itself, not one of its children.
		return customLayout.getChildCount() == 0 ? null : customLayout;
	}

	/** Adds a view beside the custom view. */
	public void addCustomView(View view) {
		add(customLayout, view);
	}

	public void addActionView(View view) {
		add(actionLayout, view);
	}

	public void addRightView(View view) {
		add(rightLayout, view);
	}

	public void setRightView(View view) {
		replace(rightLayout, view);
	}

	/** Adds a view (a search box) in the middle of the bar. */
	public void addCenterView(View view) {
		add(centerLayout, view);
	}

	/** Puts a search view in place of the title. */
	public void setSearchView(View view) {
		replace(centerLayout, view);
		// The title stays hidden while a search view is present, and passing null brings the title
		// back.
		titleLayout.setVisibility(view == null ? VISIBLE : GONE);
	}
}
