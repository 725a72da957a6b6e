/*
 * Lays out up to MAX keywords as randomly colored, sized and placed TextViews around the view's
 * center, animating them in while the previous set animates out. A new page comes from
 * doAnimationWithMode, or from a drag or fling that ends in onTouchEvent. Both paths set
 * needAnimation, run clearViews for the exit animations, then call showKeywords. showKeywords
 * picks positions and passes the top-half and bottom-half views to layoutViews for spacing, adding
 * and entry animation. Each view's tag holds an int[4]: left, top, text width, and distance from
 * the horizontal centerline.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/** 显示动画 */
	public static final int ANIMATION_OUT = 1;
	public static final int ANIMATION_IN = 2;
	public static final int ANIMATION_RELOAD = 3;
	public static final int ANIMATION_ZOOM = 4;
	/**
	 * Caps how many keywords one page shows, and is the step by which offset moves through the
	 * list.
	 */
	public static final int MAX = 10;

	private Vector<String> keywords;
	private Random random;
	private long duration;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Time in ms of the last page shown; together with duration it blocks a new page while the
	 * current animations still run.
	 */
	private long lastAnimationTime;
	private int animationMode;
	/**
	 * Set by the doAnimation methods and cleared by showKeywords, so a page requested before the
	 * first layout is drawn once onGlobalLayout sees a nonzero size.
	 */
	private boolean needAnimation;
	/** 消失动画 */
	private int exitAnimationMode;
	/** 当前项 */
	private int offset;
	/**
	 * DOWN position shared by onInterceptTouchEvent and onTouchEvent; the drag distance on UP is
	 * measured from it.
	 */
	private float downX;
	private float downY;
	private boolean isDragging;
	private float touchSlop;
	/**
	 * Twice the system minimum (set in init), so a lift must be faster than an ordinary fling to
	 * turn the page by speed alone.
	 */
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private OnClickListener itemClickListener;

	/**
	 * These are static, so each new instance's init replaces them for every instance;
	 * createAnimation combines them with a per-view TranslateAnimation.
	 */
	private static Interpolator decelerateInterpolator;
	private static AlphaAnimation fadeInAnimation;
	private static AlphaAnimation fadeOutAnimation;
	private static ScaleAnimation shrinkInAnimation;
	private static ScaleAnimation growOutAnimation;
	private static ScaleAnimation shrinkOutAnimation;
	private static ScaleAnimation growInAnimation;

	public KeywordsFlow(Context context) {
		super(context);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** 按top值从小到大排序 */
	private void sortByTop(LinkedList<TextView> views, int len) {
		// Exchange sort of the first len entries by tag[3], so views nearer the centerline come
		// first; layoutViews passes i + 1 to reorder only the views placed so far.
		for (int i = 0; i < len; i++) {
			for (int j = i + 1; j < len; j++) {
				if (((int[]) views.get(j).getTag())[3] < ((int[]) views.get(i)
						.getTag())[3]) {
					TextView tv = views.get(i);
					views.set(i, views.get(j));
					views.set(j, tv);
				}
			}
		}
	}

	/** 根据tag值调整View位置，挨个add进FrameLayout */
	private void layoutViews(LinkedList<TextView> views, int centerX,
			int centerY, int bandHeight) {
		// Views are handled nearest-to-centerline first, and each is checked against the views
		// already placed before it is added.
		int len = views.size();
		/** 按top值从小到大排序 */
		sortByTop(views, len);
		int left;
		/** View离中线的垂直距离 */
		int top;
		/** 垂直距离 */
		int delta;
		int[] curr;
		int[] last;
		TextView tv;
		/** 逐个布局 */
		for (int i = 0; i < len; i++) {
			tv = views.get(i);
			curr = (int[]) tv.getTag();
			// Starts as the distance to the centerline; the loop below replaces it with the gap to
			// the first earlier view, walking back from i - 1, that is on the same side and
			// overlaps horizontally.
			top = Math.abs(curr[1] - centerY);
			int k;
			/** 与重叠项比较(位于中线同侧、水平方向有重叠 ),保证垂直距离最小为bandHeight。不做任何处理的话，文字会紧挨着排列 */
			for (k = i - 1; k >= 0; k--) {
				/** 与last重叠 */
				last = (int[]) views.get(k).getTag();
				left = last[0];
				/** 位于中线同侧 */
				if ((last[1] - centerY) * (curr[1] - centerY) > 0) {
					/** 水平方向有重叠 */
					if (rangesOverlap(left, last[2] + left, curr[0], curr[0]
							+ curr[2])) {
						/** 计算垂直距离 */
						top = Math.abs(curr[1] - last[1]);
						/** 跳出循环 */
						if (top > bandHeight) {
							break;
						}
						/** 距离不足，不做调整，停止循环 */
						top = 0;
						break;
					}
				}
			}
			/** 所在区域重叠，下移(或者上移，相当于下移负值)。curr的第2个元素也会修改 */
			if (top > bandHeight) {
				// Pulls the view toward the centerline by between half and all of the excess gap.
				// Example: centerY 400, curr[1] 600, bandHeight 80 and no overlap give top 200 and
				// delta 120. The shift is then 60 to 119, so curr[1] lands between 481 and 540.
				// Here curr[1] never equals centerY, so the sign division below is by a nonzero
				// value.
				delta = top - bandHeight;
				// 保证delta>=delta/2
				delta = Math.max(random.nextInt(delta), delta >> 1);
				// 增加的值与原值同符号
				delta = delta * (curr[1] - centerY)
						/ Math.abs(curr[1] - centerY);
				curr[1] -= delta;
				// 修改top值
				curr[3] = Math.abs(curr[1] - centerY);
				// 重新排序
				sortByTop(views, i + 1);
			}

			FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Children are positioned by margins from the top-left corner; clearViews later reads
			// these same margins back to build exit animations.
			lps.gravity = Gravity.LEFT | Gravity.TOP;
			lps.leftMargin = curr[0];
			lps.topMargin = curr[1];
			addView(tv, lps);
			tv.startAnimation(createAnimation(curr, centerX, centerY,
					animationMode));
		}
	}

	/** 线段是否有重叠 */
	private boolean rangesOverlap(int start, int end, int start2, int end2) {
		// Intervals are closed, so spans that only touch at an endpoint count as overlapping, e.g.
		// [0,10] and [10,20].
		return (start2 >= start && start2 <= end)
				|| (end2 >= start && end2 <= end)
				|| (start >= start2 && start <= end2)
				|| (end >= start2 && end <= end2);
	}

	/** 从候选位置中随机取出一个x坐标和一个y坐标 */
	private int[] pickPosition(Random random, LinkedList<Integer> xxRanges,
			LinkedList<Integer> yyRanges, int bandWidth) {
		final int[] loc = new int[4];
		// Removing the chosen entries means no two keywords on one page share a column start or a
		// row start.
		loc[0] = xxRanges.remove(random.nextInt(xxRanges.size()));
		loc[1] = yyRanges.remove(random.nextInt(yyRanges.size()));
		return loc;
	}

	private void init() {
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity() * 2;
		maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
		lastAnimationTime = 0;
		duration = 800;
		random = new Random();
		keywords = new Vector<String>(10);
		// The layout listener is how the view learns its size; showKeywords does nothing while
		// width or height is zero.
		getViewTreeObserver().addOnGlobalLayoutListener(this);

		// 初始化动画相关

		decelerateInterpolator = AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.decelerate_interpolator);
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		shrinkInAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		growOutAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
		growInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		shrinkOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);

	}

	/** 根据动画模式创建动画 */
	public AnimationSet createAnimation(int[] curr, int centerX,
			int centerY, int mode) {
		// The true argument makes every child animation use the set's decelerate interpolator, and
		// setDuration on the set applies duration to all of them.
		final AnimationSet animationSet = new AnimationSet(true);
		animationSet.setInterpolator(decelerateInterpolator);
		if (mode == ANIMATION_OUT) {
			animationSet.addAnimation(fadeInAnimation);
			animationSet.addAnimation(shrinkInAnimation);
			// The shift binds looser than the sums, so the start offset is twice the distance from
			// the text's middle to centerX. Example: curr[0] 100, width 60, centerX 240 give (100
			// + 30 - 240) << 1 = -220. The view then slides in from 220 px further left while
			// fading in and shrinking from double size.
			TranslateAnimation tranlateAnimation = new TranslateAnimation(
					curr[0] + (curr[2] >> 1) - centerX << 1, 0.0f, curr[1]
							- centerY << 1, 0.0f);
			animationSet.addAnimation(tranlateAnimation);
		} else if (mode == ANIMATION_IN) {
			animationSet.addAnimation(fadeOutAnimation);
			animationSet.addAnimation(growOutAnimation);
			TranslateAnimation tranlateAnimation = new TranslateAnimation(0.0f,
					curr[0] + (curr[2] >> 1) - centerX << 1, 0.0f, curr[1]
							- centerY << 1);
			animationSet.addAnimation(tranlateAnimation);
		} else if (mode == ANIMATION_ZOOM) {
			// Moves the view's top-left corner by (centerX - left, centerY - top), onto the
			// center, while fading and shrinking to nothing; RELOAD below plays the same motion in
			// reverse.
			animationSet.addAnimation(fadeOutAnimation);
			animationSet.addAnimation(shrinkOutAnimation);
			TranslateAnimation tranlateAnimation = new TranslateAnimation(0.0f,
					-curr[0] + centerX, 0.0f, -curr[1] + centerY);
			animationSet.addAnimation(tranlateAnimation);
		} else if (mode == ANIMATION_RELOAD) {
			animationSet.addAnimation(fadeInAnimation);
			animationSet.addAnimation(growInAnimation);
			TranslateAnimation tranlateAnimation = new TranslateAnimation(
					-curr[0] + centerX, 0.0f, -curr[1] + centerY, 0.0f);

			animationSet.addAnimation(tranlateAnimation);
		}
		animationSet.setDuration(duration);
		return animationSet;
	}

	/** 不一样的动画 */
	private boolean doAnimateIfNeeded() {
		long now = System.currentTimeMillis();
		/* 动画的时长超过一定值 */
		if (now - lastAnimationTime > duration) {
			needAnimation = true;
			clearViews();
			// With 25 keywords pages is 2 and offset goes 0, 10, 20, then 30 > 20 resets it to 0.
			// With 20 keywords offset reaches 20, and showKeywords wraps that page to the first
			// ten.
			int pages = keywords.size() / MAX;
			offset += MAX;
			// 超出范围后回到第一页
			if (offset > pages * MAX) {
				offset = 0;
			}
			return showKeywords();
		}
		return false;
	}

	/** 清空关键字 */
	public void reset() {
		offset = 0;
		keywords.clear();
	}

	/** 显示动画 */
	public boolean doAnimationWithMode(int animationMode) {
		long m = System.currentTimeMillis();
		// 是否需要重新放置
		if (m - lastAnimationTime > duration) {
			needAnimation = true;
			// Any other mode keeps the previous entry and exit modes; both start at 0, for which
			// createAnimation adds no animation.
			if (animationMode == ANIMATION_OUT) {
				this.animationMode = ANIMATION_OUT;
				this.exitAnimationMode = ANIMATION_ZOOM;
			} else if (animationMode == ANIMATION_IN) {
				this.animationMode = ANIMATION_RELOAD;
				this.exitAnimationMode = ANIMATION_IN;
			}
			clearViews();
			return showKeywords();
		}
		return false;
	}

	/** 消失动画组 */
	private void clearViews() {
		// Walks backwards because removeView shifts later children's indexes. Views already GONE
		// have finished their exit and are dropped at once; the rest get an exit animation built
		// from their margins and current width.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final TextView tv = (TextView) getChildAt(i);
			if (tv.getVisibility() == View.GONE) {
				removeView(tv);
			} else {
				FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) tv
						.getLayoutParams();
				// Three entries suffice, because the exit modes read only entries 0 to 2.
				int[] curr = new int[] { lps.leftMargin, lps.topMargin,
						tv.getWidth() };
				AnimationSet animation = createAnimation(curr, viewWidth >> 1,
						viewHeight >> 1, exitAnimationMode);
				tv.startAnimation(animation);
				/** 消失动画侦听器 */
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tv.setVisibility(View.GONE);
						// The end is reported while this view draws its children, so the removal
						// waits for the draw to finish.
						post(new Runnable() {
							@Override
							public void run() {
								removeView(tv);
							}
						});
					}
				});
			}
		}
	}

	private boolean showKeywords() {
		if (viewWidth > 0 && viewHeight > 0 && keywords != null
				&& keywords.size() > 0 && needAnimation) {
			// Later onGlobalLayout calls then draw nothing until a new page is requested.
			needAnimation = false; // disable it first.
			lastAnimationTime = System.currentTimeMillis();

			int cx = viewWidth >> 1;
			int cy = viewHeight >> 1;
			String keyword;
			int color;
			float fontSize;
			int sectionWidth;
			int sectionHeight;
			// Example: 480 x 800 with 25 keywords gives k 10 and sections 48 x 80. The x
			// candidates are then 0, 48 … 432 and the y candidates 20, 100 … 740.
			int k = Math.min(keywords.size(), MAX);
			LinkedList<TextView> top_views = new LinkedList<TextView>();
			LinkedList<TextView> bottom_views = new LinkedList<TextView>();
			TextView tv;
			sectionWidth = viewWidth / k;
			sectionHeight = viewHeight / k;
			int bandHeight = sectionHeight;
			int bandWidth;
			/** 候选的x、y坐标 */
			LinkedList<Integer> xxRanges = new LinkedList<Integer>();
			LinkedList<Integer> yyRanges = new LinkedList<Integer>();
			for (int i = 0; i < k; i++) {
				xxRanges.add(i * sectionWidth);
				yyRanges.add(i * sectionHeight + (sectionHeight >> 2));
			}
			/** 顶部或底部显示 */
			for (int i = 0; i < k; i++) {

				// Indexes past the end wrap to the start of the list, so a short last page is
				// filled with the first keywords.
				if (offset + i < keywords.size())
					keyword = keywords.get(offset + i);
				else
					keyword = keywords.get(offset + i - keywords.size());
				/** 随机一种颜色，范围 0xFF000000...0xFF77FFFE */
				color = 0xff000000 | random.nextInt(0x77FFFF);
				final int[] loc = pickPosition(random, xxRanges, yyRanges,
						sectionWidth);
				/** 字体大小范围为 [15sp, 25sp] */
				fontSize = 15 + random.nextInt(11);
				tv = new TextView(getContext());
				tv.setOnClickListener(itemClickListener);
				tv.setText(keyword);
				tv.setTextColor(color);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				/** 阴影 */
				tv.setShadowLayer(2f, 2f, 2f, 0xff696969);
				tv.setGravity(Gravity.CENTER);
				/** 计算长度 */
				bandWidth = (int) Math.ceil(tv.getPaint().measureText(keyword));
				loc[2] = bandWidth;
				/** 右侧区域 */
				if (loc[0] + bandWidth > viewWidth - (sectionWidth >> 1)) {
					loc[0] = viewWidth - bandWidth - sectionWidth
							+ random.nextInt((int) (sectionWidth >> 1));
				} else if (loc[0] == 0) {
					/** 最左侧的顶部或底部 */
					loc[0] = Math.max(random.nextInt(sectionWidth),
							(int) (sectionWidth / 3));
				}
				loc[3] = Math.abs(loc[1] - cy);
				/** 保存临时坐标 */
				tv.setTag(loc);
				/** 位于底部 */
				if (loc[1] > cy) {
					bottom_views.add(tv);
				} else
				/** 顶部 */
				{
					top_views.add(tv);
				}
			}
			/** 顶部显示 */
			layoutViews(top_views, cx, cy, bandHeight);
			/** 底部显示 */
			layoutViews(bottom_views, cx, cy, bandHeight);
			// True tells callers a page was shown; false means there is no size yet, no keywords,
			// or no pending request.
			return true;
		}
		return false;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Returns the live vector, so changes made through it affect the next page.
	 */
	public Vector<String> getKeywords() {
		return keywords;
	}

	@Override
	public void onGlobalLayout() {
		int w = getWidth();
		int h = getHeight();
		// Only a real size change goes on to showKeywords, and even then a page is drawn only if
		// one is pending.
		if (viewWidth == w && viewHeight == h) {
			return;
		}
		viewWidth = w;
		viewHeight = h;
		/** 显示关键字 */
		showKeywords();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			downX = ev.getX();
			downY = ev.getY();

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			float y = ev.getY();

			float dx = x - downX;
			float dy = y - downY;

			double d = Math.sqrt(dx * dx + dy * dy);

			// Once the finger moves past touchSlop, the gesture is taken from the keyword
			// TextView, which then gets no click, and the rest goes to onTouchEvent.
			if (d > touchSlop) {
				return true;
			}
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN and MOVE return true so this view keeps receiving the gesture through UP.
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			downX = event.getX();
			downY = event.getY();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// A drag that began on a keyword was taken by onInterceptTouchEvent, which kept its
			// DOWN position, so the tracker starts here.
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			isDragging = true;
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A lift without a recorded drag gets the FrameLayout handling.
			if (velocityTracker == null || !isDragging) {
				return super.onTouchEvent(event);
			} else {
				float x = event.getX();
				float y = event.getY();

				float dx = x - downX;
				float dy = y - downY;

				// 1000 gives velocities in pixels per second, the unit of the ViewConfiguration
				// fling limits.
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float velocityY = velocityTracker.getYVelocity();

				double d = Math.sqrt(dx * dx + dy * dy);
				float v = (float) Math.sqrt(velocityX * velocityX + velocityY
						* velocityY);

				boolean doAnimation = false;

				// A page turns if the lift lands more than twice touchSlop from DOWN. For a
				// shorter move, it turns if the speed lies within [minFlingVelocity,
				// maxFlingVelocity].
				if (d > touchSlop * 2) {
					doAnimation = true;
				} else if (minFlingVelocity <= v && v <= maxFlingVelocity) {
					doAnimation = true;
				}

				if (doAnimation) {
					doAnimateIfNeeded();
				}

				// The tracker is recycled and cleared so the next DOWN obtains a fresh one.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				isDragging = false;
				ret = super.onTouchEvent(event);
			}

			break;
		}
		default:
			ret = super.onTouchEvent(event);
		}

		return ret;

	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(android.view.View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * A new keyword shows only when the next page is built.
	 */
	public boolean feedKeyword(String keyword) {
		return keywords.add(keyword);
	}

}
