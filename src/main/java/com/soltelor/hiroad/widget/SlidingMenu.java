/*
 * Implements a side menu on top of a horizontal scroll view whose single LinearLayout child holds
 * a menu group followed by a content group. Measuring sizes the menu to the screen width minus a
 * right margin and the content to the full screen width. The first layout whose bounds changed
 * scrolls the menu out of view, and every scroll change scales and fades both groups by how far
 * the menu is revealed. The scroll view tracks the drag, the release snaps the menu open or
 * closed, and registered ignored views keep their gestures.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.soltelor.hiroad.widget.flowview.ViewFlow;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单 自定义dimen属性：rightPadding，设置左菜单距离右侧的距离
 */
public class SlidingMenu extends HorizontalScrollView {

	/**
	 * 添加不响应侧滑的控件
	 */
	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void clearIgnoredViewList() {
		ignoredViews.clear();
	}

	/**
	 * 判断是否需要不响应滑动事件
	 */
	private boolean isInIgnoredView(MotionEvent ev) {
		// The view's global visible rect is tested against the raw touch point, so only the
		// visible part of each view counts, and the first ignored view that contains the point
		// decides.
		Rect rect = new Rect();
		for (View v : ignoredViews) {
			v.getGlobalVisibleRect(rect);
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				// Disallowing interception on the pager passes up to its ancestors, including this
				// scroll view, so they leave the rest of the current gesture to it.
				if (v instanceof ViewPager) {// 对ViewPager特殊处理
					Log.d("View", "v instanceof ViewPager");
					((ViewPager) v).requestDisallowInterceptTouchEvent(true);
				} else if (v instanceof ViewFlow) {
					Log.d("View", "v instanceof ViewFlow");
					((ViewFlow) v).requestDisallowInterceptTouchEvent(true);
				}

				return true;
			}
		}

		return false;
	}

	private ViewGroup mMenu;
	private ViewGroup mContent;
	private int mScreenWidth;
	private int mMenuRightPadding;
	private int mMenuWidth;
	/**
	 * Scroll offset at which the menu is fully hidden, and the divisor that turns the scroll
	 * position into a 0 to 1 reveal fraction.
	 */
	private int mHalfMenuWidth;

	/**
	 * Stays false until the first layout whose bounds changed, so child widths are set on every
	 * measure pass before that and never after.
	 */
	private boolean once;
	/**
	 * Holds the state last requested by openMenu, closeMenu or the first layout, not the live
	 * scroll position.
	 */
	public boolean isOpen;

	private GestureDetector mGestureDetector;
	private List<View> ignoredViews = new ArrayList<View>();

	/**
	 * 初始化自定义属性
	 * */
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(
				new HorizontalGestureListener());
		setFadingEdgeLength(0);

		/*
		 * 获得屏幕宽度
		 */
		mScreenWidth = DisplayUtils.getScreenWidth(context);

		/*
		 * xml定义的属性
		 */
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SlidingMenu, defStyle, 0);
		// The menu's width is the screen width minus this margin, so this many pixels of content
		// stay visible while the menu is open.
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, this.getResources().getDisplayMetrics());
		int n = a.getIndexCount();

		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			// If rightPadding is missing from the XML, this case never runs and the padding keeps
			// its 50dp default.
			case R.styleable.SlidingMenu_rightPadding:
				mMenuRightPadding = a.getDimensionPixelSize(attr, mMenuRightPadding);
				break;

			default:
				break;
			}
		}

		a.recycle();

	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mGestureDetector = new GestureDetector(
				new HorizontalGestureListener());
		setFadingEdgeLength(0);
	}

	public SlidingMenu(Context context) {
		this(context, null, 0);
		mGestureDetector = new GestureDetector(
				new HorizontalGestureListener());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		Log.d("View", "onInterceptTouchEvent...");
		// Down coordinates are stored here as well as in onTouchEvent, because a child that
		// consumes the down keeps it from reaching onTouchEvent, while a later interception still
		// sends the release there.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("View", "lastActionDownX...down" + ev.getX());
			this.lastActionDownX = ev.getX();
			this.lastActionDownY = ev.getY();
			if (isInIgnoredView(ev))
				return false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isInIgnoredView(ev)) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isInIgnoredView(ev)) {
				return false;
			}
			break;
		}
		isIntercept = super.onInterceptTouchEvent(ev);
		// The detector is the first operand, so it sees every event. Interception happens only
		// when the scroll view wants the event and the detector reports a scroll at least as
		// horizontal as it is vertical, which leaves vertical drags to the children.
		isIntercept = mGestureDetector.onTouchEvent(ev) && isIntercept;
		return isIntercept;
	}

	/**
	 * 设置子View的宽和高 设置自己的宽和高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			// The first child must be a LinearLayout whose first two children are the menu and the
			// content. Example: a 1080px screen and a 150px margin give a 930px menu and 1080px of
			// content, so the scroll range is 930px.
			LinearLayout wrapper = (LinearLayout) this.getChildAt(0);
			mMenu = (ViewGroup) wrapper.getChildAt(0);
			mContent = (ViewGroup) wrapper.getChildAt(1);

			mMenuWidth = mMenu.getLayoutParams().width = mScreenWidth
					- mMenuRightPadding;
			mHalfMenuWidth = mMenuWidth / 2;
			mContent.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 通过设置偏移量，将menu隐藏
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			Log.i("View", "onLayout....");
			/**
			 * 隐藏在左边
			 */
			this.scrollTo(mMenuWidth, 0);
			isOpen = false;
			once = true;
		}
	}

	/**
	 * 滚动发生时
	 * 
	 * @param l
	 *            当前的左部
	 * @param t
	 *            当前的顶部
	 * @param oldl
	 *            之前的左部
	 * @param oldt
	 *            之前的顶部
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The fraction is 1 when the menu is hidden and 0 when it is fully open. With a 930px menu
		// at l = 465 it is 0.5: the content scales to 0.9, the menu scales to 0.85 with alpha 0.8,
		// and the menu shifts right by 186px, so it trails the scroll.
		float scale = l * 1.0f / mMenuWidth;// 1 ~ 0

		/**
		 * 内容 缩放0.8~1.0
		 */
		float rightScale = 0.8f + scale * 0.2f;

		float leftScale = 1 - 0.3f * scale;// 1.0 ~ 0.7

		float leftAlpha = 0.6f + (1 - scale) * 0.4f;

		ViewHelper.setScaleX(mMenu, leftScale);
		ViewHelper.setScaleY(mMenu, leftScale);
		ViewHelper.setAlpha(mMenu, leftAlpha);

		ViewHelper.setTranslationX(mMenu, 0.4f * mMenuWidth * scale);

		// Pivoting at the left edge and vertical centre keeps the content's left side against the
		// menu while it shrinks.
		ViewHelper.setPivotX(mContent, 0f);
		ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
		ViewHelper.setScaleX(mContent, rightScale);
		ViewHelper.setScaleY(mContent, rightScale);
	}

	private float lastActionDownY;
	private float lastActionDownX;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d("View", "onTouchEvent...");
		boolean onTouchEvent = false;

		switch (ev.getAction()) {
		// The down case falls through to move. Both leave the flag false, so the scroll view's own
		// handling drags the content with the finger.
		case MotionEvent.ACTION_DOWN:
			Log.d("View", "MotionEvent.ACTION_DOWN...");
			lastActionDownX = ev.getX();
			Log.d("View", "lastActionDownX..." + lastActionDownX);
			this.lastActionDownY = ev.getY();
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			Log.d("View", "MotionEvent.ACTION_UP...");
			Log.d("View", "getScrollX...up" + this.getScrollX());
			int xOffset = (int) (ev.getX() - lastActionDownX);
			int yOffset = (int) (ev.getY() - lastActionDownY);
			Log.d("View", "mHalfMenuWidth===" + mHalfMenuWidth);
			Log.d("View", "xOffset===" + xOffset);
			// The release is always consumed here, so the scroll view's own fling never runs. Only
			// the direction of the whole drag decides: down at x 100 and up at x 160 gives 60 and
			// opens the menu, while a zero or leftward offset closes it.
			if (xOffset > 0) {// 如果xOffset>0，认为是向右滑动，打开菜单
				onTouchEvent = true;
				// 打开菜单
				openMenu();
				break;
			}
			// 剩余的情况都认为需要关闭菜单
			closeMenu();
			onTouchEvent = true;
			break;
		}
		if (!onTouchEvent) {
			onTouchEvent = super.onTouchEvent(ev);
		}
		return onTouchEvent;
	}

	/**
	 * 关闭
	 */
	public void closeMenu() {
		// Acts only while the recorded state is open. The smooth scroll animates to the hidden
		// offset, and onScrollChanged applies the matching scale and fade on each frame.
		if (isOpen) {
			this.smoothScrollTo(mMenuWidth, 0);
			isOpen = false;
		}
	}

	/**
	 * 开启
	 */
	public void openMenu() {
		if (!isOpen) {
			// Offset 0 reveals the whole menu.
			this.smoothScrollTo(0, 0);
			isOpen = true;
		}
	}

	/**
	 * 切换
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public void removeIgnoredView(View v) {
		ignoredViews.remove(v);
	}

	class HorizontalGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d("View", "distanceY:distanceX ====" + distanceY + ":"
					+ distanceX);
			// A step counts as horizontal when its horizontal distance is at least its vertical
			// one, so equal distances such as 10 and 10 qualify.
			if (Math.abs(distanceY) <= Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}
}
