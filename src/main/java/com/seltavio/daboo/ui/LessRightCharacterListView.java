/*
 * Draws a vertical column of letters and maps a touch's y position to one of them, reporting it to
 * a LetterSelectListener and showing a hint TextView while the finger is down. onDraw computes
 * topOffset and totalHeight, and dispatchTouchEvent uses them to turn y into an index, so touch
 * mapping follows the last drawn layout. setB and setTv must be called before the view draws or is
 * touched: drawing and touch read letters, and touch reads hintView.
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

public class LessRightCharacterListView extends View {
    private String[] letters = null;
    /**
     * Below this many letters the column shrinks and is centered vertically, so each letter keeps
     * the height it would have with 27.
     */
    public int letterThreshold = 27;
    int selectedIndex = -1;
    Paint paint = new Paint();
    int screenWidth;
    LetterSelectListener touchListener;
    private TextView hintView;
    private int topOffset;
    private int sectionHeight;
    private int totalHeight;

    public LessRightCharacterListView(Context context) {
        super(context);
    }

    public LessRightCharacterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    public LessRightCharacterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final LetterSelectListener listener = touchListener;
        // Example: 10 letters in a 540 px view give topOffset 170 and totalHeight 200. A touch at
        // y 215 then maps to (45 / 200) * 10 = 2.25, index 2.
        final int newSelectedIndex = (int) ((y - topOffset) / totalHeight * letters.length);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (listener != null && newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                listener.onTouchingLetterChanged(letters[newSelectedIndex]);
                selectedIndex = newSelectedIndex;
                invalidate();
            }
            hintView.setVisibility(View.VISIBLE);
            break;
        case MotionEvent.ACTION_MOVE:
            // Fires whenever the index changes, and on every move while the selected index is 0.
            // Indexes above or below the column are ignored.
            if (oldSelectedIndex == 0 || oldSelectedIndex != newSelectedIndex) {
                if (listener != null && newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                    listener.onTouchingLetterChanged(letters[newSelectedIndex]);
                    selectedIndex = newSelectedIndex;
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
        // Super is not called and true is returned, so onTouchEvent never sees these events
        // through this path.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = getWidth();
        if (letters.length < letterThreshold) {
            height = height * letters.length / letterThreshold;
            topOffset = (getHeight() - height) / 2;
        } else {
            topOffset = 0;
        }
        // Integer division drops the remainder, so totalHeight can fall a few pixels short of
        // height; touches in that margin map past the last index and are ignored.
        sectionHeight = height / letters.length;
        totalHeight = sectionHeight * letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.text_gray_color));
            paint.setTextSize((int) getResources().getDimension(R.dimen.textsize_11));
            paint.setAntiAlias(true);
            float xPos = width / 2 - this.paint.measureText(letters[i]) / 2;
            // Each letter's baseline sits at the bottom of its section. The paint is reset after
            // every letter, so color, size and antialiasing are set again on each pass.
            float yPos = topOffset + sectionHeight * i + sectionHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setB(String[] letters) {
        this.letters = letters;
    }

    /**
     * Sets the same field that the touch handling compares against, then redraws.
     */
    public void setCharactor(int position) {
        selectedIndex = position;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(LetterSelectListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setTv(TextView textview) {
        hintView = textview;
    }

}
