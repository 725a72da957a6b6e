/*
 * Draws an array of index strings evenly down a narrow strip and maps touches on it back to an
 * entry. setB supplies the strings and setTv the hint view; both must be set before the view is
 * drawn or touched, since onDraw and dispatchTouchEvent use them without null checks. A touch
 * reports the entry under the finger to the listener, shows the hint view until the finger lifts,
 * and keeps selectedIndex as the last reported index.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltavio.daboo.R;

/**
 * 自定义控件，竖向显示字符索引
 * 
 */
public class RightCharacterListView extends View {

	private String[] letters = null;
	Paint paint = new Paint();
	TextCallback listener;
	int displayWidth;
	private TextView hintView;
	int selectedIndex = -1;

	public RightCharacterListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		displayWidth = wm.getDefaultDisplay().getWidth();
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		displayWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldChoose = selectedIndex;
		final TextCallback listener = RightCharacterListView.this.listener;
		// The fraction of the height times the count gives the index: with 26 entries in 520 px, y
		// = 130 gives 6.5, truncated to 6. A y just above the top also truncates to 0, and the
		// range check below drops anything further out.
		final int c = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击的字符下标
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down event reports the entry unless it is already selected; index 0 is always
			// reported again.
			if (oldChoose == 0 || oldChoose != c) {
				if (listener != null && 0 <= c && c < letters.length) {
					listener.onResult(letters[c]); // 回调点击的字符
					selectedIndex = c;
					invalidate();
				}
			}
			hintView.setVisibility(View.VISIBLE);
			break;

		case MotionEvent.ACTION_MOVE:// 手指滑动
			// Moves stay silent while the finger remains on the same nonzero index.
			if (oldChoose != 0 && oldChoose == c) { // 仍在同一字符上时不处理
				break;
			} else {
				if (listener != null && 0 <= c && c < letters.length) {
					listener.onResult(letters[c]); // 回调点击的字符
					selectedIndex = c;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			hintView.setVisibility(View.GONE);
			break;

		case MotionEvent.ACTION_CANCEL:
			hintView.setVisibility(View.GONE);
			break;
		}
		// Returning true without calling super consumes every event here, so onTouchEvent is never
		// reached.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slot height, so any remainder is left unused at the bottom. Each string's
		// baseline sits at the bottom of its slot: 20 px slots put entry 0's baseline at y = 20.
		int singleHeight = height / letters.length;// 每个字符占的高度
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.text_gray_color)); // 设置画笔字体颜色
			paint.setTextSize((int) getResources().getDimension(
					R.dimen.textsize_11));// 设置画笔字体大小
			paint.setAntiAlias(true);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2; // 确定字符在控件中的x轴位置
			float yPos = singleHeight * i + singleHeight; // 确定字符在控件中的y轴位置
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset() clears colour and size, which is why both are set again at the start of each
			// pass.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	// 设置显示的字符

	public void setB(String[] letters) {

		this.letters = letters;

	}

	/**
	 * Stores an index from outside, which the next touch compares against, and redraws.
	 */
	public void setCharactor(int chara) {
		this.selectedIndex = chara;
		this.invalidate();

	}

	// 对外提供的接口

	public void setOnTouchingLetterChangedListener(TextCallback listener) {

		this.listener = listener;

	}

	public void setTv(TextView lettertv) {

		// 触摸时显示和隐藏的提示textview

		this.hintView = lettertv;

	}

}
