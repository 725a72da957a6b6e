/*
 * Builds StateListDrawable button backgrounds with pressed, focused and default entries, each a
 * BottomLineGradientDrawable shaped by a corner mode. createBackground asks createStateShape for
 * one shape per state. stateColors gives that state's two-color pair, gradientColors arranges the
 * pair by corner mode, and cornerRadii rounds the chosen corners with an 8dp radius.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 
 * 用于产生按钮各种状态的背景图
 *
 * corner: 0 无边框, 1 上圆角, 2 无圆角, 3 下圆角, 其他 四角圆角
 */
public class ButtonStateDrawableFactory extends BaseStateDrawableFactory {

	
	public ButtonStateDrawableFactory(Context context) {
		super(context);
	}
	
	/**
	 * Corner mode 0 gets neither stroke nor radii, so it stays a square shape filled with one
	 * solid color. Every other mode gets a 1dp light-gray stroke and rounded corners from
	 * cornerRadii.
	 */
	private Drawable createStateShape(int stateMode, int corner){
		GradientDrawable shapeDrawable = new BottomLineGradientDrawable(this,context,corner,stateMode);
		shapeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (corner != 0){
			shapeDrawable.setStroke(DisplayUtils.dipToPx(context.getResources(),1),0xffd3d3d3);
			shapeDrawable.setCornerRadii(cornerRadii(corner, DisplayUtils.dipToPx(context.getResources(), 8.0f)));
		}
		return shapeDrawable;
	}
	

	/**
	 * Any state other than pressed or focused falls to the default pair, including the state_empty
	 * value passed for the catch-all entry. A new array is returned on each call.
	 */
	static int[] stateColors(int stateMode){
		int[] stateColors = new int[2];
		switch (stateMode) {
		case android.R.attr.state_pressed:
			stateColors[0] = 0xff2261de;
			stateColors[1] = 0xff86bff0;	
			break;
		case android.R.attr.state_focused:
			stateColors[0] = 0xff6e94e8;
			stateColors[1] = 0xff2261de;	
			break;
		default:
			stateColors[0] = 0xffffffff;
			stateColors[1] = 0xfff5f5f5;
			break;
		}
		return stateColors;
	}

	/**
	 * Colors run top to bottom, with c0 and c1 as the state's pair. Mode 0 is c1 twice (solid),
	 * mode 1 is c0 to c1, mode 2 is c1, c0, c1, mode 3 is c1 to c0, and any other mode is c0, c1,
	 * c0.
	 */
	static int[] gradientColors(int stateMode, int corner){
		int[] stateColors = stateColors(stateMode);

		int[] gradientColors = null;
		switch (corner){
		case 0:
			gradientColors = new int[2];
			gradientColors[0] = stateColors[1];
			gradientColors[1] = stateColors[1];
			break;
		case 1:
			gradientColors = new int[]{stateColors[0],stateColors[1]};
			break;
		case 2:
			gradientColors = new int[3];
			gradientColors[0] = stateColors[1];
			gradientColors[1] = stateColors[0];
			gradientColors[2] = stateColors[1];
			break;
		case 3:
			gradientColors = new int[]{stateColors[1],stateColors[0]};
			break;
		default:
			gradientColors = new int[]{stateColors[0],stateColors[1],stateColors[0]};
			break;
		}

		return gradientColors;
	}
	
	
	/**
	 * 1:       TOP-LEFT, TOP-RIGHT
	 * 2:       none
	 * 3:       BOTTOM-RIGHT, BOTTOM-LEFT
	 * DEFAULT: TOP-LEFT, TOP-RIGHT, BOTTOM-RIGHT, BOTTOM-LEFT
	 */
	private static float[] cornerRadii(int corner, final int radius){
		// setCornerRadii reads four x/y pairs in the order top-left, top-right, bottom-right,
		// bottom-left. For example, with 8dp = 16px, mode 1 gives {16,16,16,16,0,0,0,0}, rounding
		// only the top two corners.
		float[] cornerRadii = null;
		
		switch (corner) {
		case 1:
			cornerRadii = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
			break;
		case 2:
			cornerRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			break;
		case 3:
			cornerRadii = new float[] { 0, 0, 0, 0, radius, radius, radius, radius };
			break;
		default:
			cornerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

		}

		return cornerRadii;
	}

	/**
	 * Entries are matched in order, so a view that is both pressed and focused shows the pressed
	 * shape. The empty set last catches everything else.
	 */
	@Override
	public Drawable createBackground(int corner){
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed},
				createStateShape(android.R.attr.state_pressed, corner));
		background.addState(new int[] {android.R.attr.state_focused},
				createStateShape(android.R.attr.state_focused, corner));
		background.addState(new int[] {},
				createStateShape(android.R.attr.state_empty, corner));
		// mutate keeps state changes of this drawable from being shared with other drawables made
		// from the same constant state.
		background.mutate();
		
		return background;
	}
	
	
	
	
	
}
