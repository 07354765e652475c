/*
 * Lets an activity's content be slid sideways off the screen by a swipe or a call, with a menu
 * layout inflated into the same container. attachToActivity moves the decor view's first child
 * into an ActivityContentView held by this FrameLayout and puts this layout in the decor in its
 * place; initViews inflates the menu into the same FrameLayout. Opening and closing animate only
 * the content's translationX, to one screen width either way or back to 0, and one shared animator
 * listener keeps the animation flags and notifies the ResideMenuListener. onInterceptTouchEvent
 * decides whether a gesture is a horizontal drag; onTouchEvent then moves the content with the
 * finger and, on release, settles open or closed by how far it has travelled.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.soltelor.hiroad.widget.content.ActivityContentView;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

    /**
     * DIRECTION_LEFT moves the content to a positive translationX of one screen width and
     * DIRECTION_RIGHT to the negative one; getTargetTranslationX clamps drags to the same side.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    // 整个屏幕的ViewGroup
    private ViewGroup viewDecor;
    // activity根View的容器
    private ActivityContentView viewActivity;

    private Activity activity;

    /**
     * 整体View动画运行进度监听器
     */
    private ResideMenuListener menuListener;
    /**
     * status判断tags
     */
    private boolean isOpened;
    /**
     * Starts true and is set true again in animationListener.onAnimationEnd. While false, both touch
     * handlers return true for every event, so nothing reaches the children.
     */
    private boolean isAnimatorFinished = true;

    /**
     * 可忽略的Views
     */
    private List<View> ignoredViews;
    /**
     * views是否在忽略View中
     */
    private boolean isInIgnoredView = false;
    /**
     * x y轴方向滚动坐标
     */
    private float lastActionDownX, lastActionDownY, lastRawX;

    /**
     * Activity整体动画的方向：{@link #DIRECTION_LEFT}和
     * {@link #DIRECTION_RIGHT}.
     */
    private int scaleDirection = DIRECTION_RIGHT;
    private int pressedState = PRESSED_DOWN;

    /**
     * Gesture phases: DOWN until a move passes a threshold, then VERTICAL (the gesture is left to
     * the children) or HORIZONTAL (the menu drags the content), and DONE once an up event has
     * settled a drag. VERTICAL and DONE make the drag logic ignore every later move in that
     * gesture.
     */
    private static final int PRESSED_DOWN = 3;
    private static final int PRESSED_DONE = 4;
    private static final int PRESSED_MOVE_HORIZONTAL = 2;
    private static final int PRESSED_MOVE_VERTICAL = 5;

    private List<Integer> disabledSwipeDirection = new ArrayList<Integer>();

    /**
     * 参考屏幕大小
     */
    private int screenWidth = -1;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * True between onAnimationStart and onAnimationEnd; only onInterceptTouchEvent checks it, to
     * leave moves to the children while the content is animating.
     */
    private boolean isAnimationRunnning = false;

    public ResideMenu(Context context) {
        super(context);
    }

    public ResideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResideMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only translationX is animated: to +screenWidth for DIRECTION_LEFT or -screenWidth otherwise,
     * over 400 ms with the platform decelerate interpolator. It reads scaleDirection, so openMenu
     * sets the direction before building it.
     */
    private AnimatorSet buildScaleDownAnimation(View targetView) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (scaleDirection == DIRECTION_LEFT) {
            animatorSet
                    .playTogether(ObjectAnimator.ofFloat(targetView, "translationX", getScreenWidth()));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", -getScreenWidth()));
        }
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * Same target and interpolator as the one-argument overload, with the caller's duration in
     * milliseconds instead of 400.
     */
    private AnimatorSet buildScaleDownAnimation(View targetView, long duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (scaleDirection == DIRECTION_LEFT) {
            animatorSet
                    .playTogether(ObjectAnimator.ofFloat(targetView, "translationX", getScreenWidth()));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", -getScreenWidth()));
        }
        animatorSet.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Returns the content to translationX 0 whatever the direction; no interpolator is set here,
     * so the AnimatorSet's default is used.
     */
    private AnimatorSet buildScaleUpAnimation(View targetView) {

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(ObjectAnimator.ofFloat(targetView, "translationX", 0));

        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * Follows the finger at 1.2 times its horizontal travel since lastRawX and clamps to the
     * current direction's side. Example with a 1080 px screen and DIRECTION_RIGHT: at -100, a move
     * from rawX 500 to 450 gives -50 × 1.2 - 100 = -160; at -1050 the same move gives -1110,
     * clamped to -1080; any positive result becomes 0.
     */
    private float getTargetTranslationX(float rawX) {
        float translation = (rawX - lastRawX) * 1.2f + ViewHelper.getTranslationX(viewActivity);
        Log.d(ResideMenu.class.getSimpleName(), "getTargetTranslationX():" + translation);

        if (scaleDirection == DIRECTION_RIGHT) {
            if (translation > 0.0f) {
                translation = 0.0f;
            }
            if (translation < -getScreenWidth()) {
                translation = -getScreenWidth();
            }
        } else {
            if (translation > getScreenWidth()) {
                translation = getScreenWidth();
            }
            if (translation < 0.0f) {
                translation = 0.0f;
            }
        }

        return translation;
    }

    /**
     * Expects an activity whose decor view's first child is its content; methods that use
     * activity, viewActivity, viewDecor or ignoredViews depend on this having run first.
     */
    private void initValue(Activity activity) {
        this.activity = activity;
        ignoredViews = new ArrayList<View>();
        viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = new ActivityContentView(this.activity);

        View mContent = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        viewActivity.setContent(mContent);
        // Added as a child of this FrameLayout, so its layout params are FrameLayout.LayoutParams
        // and the cast in the listener below holds.
        addView(viewActivity);
        viewActivity.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the width change below, which triggers another
                // layout, does not run this again.
                viewActivity.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout.LayoutParams l = (LayoutParams) viewActivity.getLayoutParams();
                l.width = getScreenWidth() + DisplayUtils.dip2px(getContext(), 24.0F);
                viewActivity.setLayoutParams(l);
            }
        });
    }

    /**
     * The result is the same whether or not the menu is open: true only if
     * setSwipeDirectionDisable was called with this direction, which is boxed to Integer so
     * contains compares by value.
     */
    private boolean isInDisableDirection(int direction) {
        Log.d(ResideMenu.class.getSimpleName(), "isInDisableDirection()执行了");
        boolean result = false;
        if (!isOpened()) {
            Log.d(ResideMenu.class.getSimpleName(), "isInDisableDirection");
            result = disabledSwipeDirection.contains(direction);
        } else {
            result = disabledSwipeDirection.contains(direction);
        }
        Log.d(ResideMenu.class.getSimpleName(), "isInDisableDirection()-----result:" + result);
        return result;
    }

    /**
     * Compares the event's x and y with each ignored view's global visible rectangle, reusing one
     * Rect, and returns on the first hit; with no ignored views it returns false.
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY()))
                return true;
        }
        return false;
    }

    private void setScaleDirection(int direction) {
        this.scaleDirection = direction;
    }

    /**
     * A finger moving left (rawX smaller than at the last event) selects DIRECTION_RIGHT; anything
     * else, including no movement, selects DIRECTION_LEFT. Example: lastRawX 400 and current 380
     * gives DIRECTION_RIGHT.
     */
    private void setScaleDirectionByRawX(float currentRawX) {
        if (currentRawX < lastRawX)
            setScaleDirection(DIRECTION_RIGHT);
        else
            setScaleDirection(DIRECTION_LEFT);
    }

    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    /**
     * This layout takes index 0 of the decor, the position the content was removed from, so the
     * decor's first child is now this layout.
     */
    public void attachToActivity(Activity activity) {
        initValue(activity);

        viewDecor.addView(this, 0);
    }

    /**
     * isOpened is cleared before starting so the shared listener's onAnimationStart does not
     * report onMenuOpened; onMenuClosed is reported when the animation ends.
     */
    public void closeMenu() {
        isOpened = false;

        AnimatorSet animatorSet = buildScaleUpAnimation(viewActivity);

        animatorSet.addListener(animationListener);
        animatorSet.start();

    }

    public ResideMenuListener getMenuListener() {
        return menuListener;
    }

    public int getScreenHeight() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Measured on the first call and reused afterwards; the -1 start value marks it as not yet
     * measured. Requires attachToActivity to have set activity.
     */
    public int getScreenWidth() {
        if (screenWidth < 0) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Inflates a fixed container layout into this view, then the caller's layout into its
     * residemenu_holder child. An exception from the second step, for example a bad layout id, is
     * logged and swallowed, leaving the holder empty.
     */
    public void initViews(int layout) {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.activity_b_route_detail_residemeu_custom_layout, this);
        try {
            View residemeuCostomLayouyContentView = li.inflate(layout, this, false);

            FrameLayout holder = (FrameLayout) findViewById(R.id.residemenu_holder);
            if (residemeuCostomLayouyContentView != null)
                holder.addView(residemeuCostomLayouyContentView);
        } catch (Exception e) {
            Log.e(ResideMenu.class.getSimpleName(), e.toString());
        }
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 动画是否运行完毕
        if (isAnimatorFinished) {
            // A translation of exactly 0 means the content is in its closed position, so the drag
            // direction is picked afresh from this event; once the content has moved, the
            // direction stays fixed until it is back at 0.
            float currentActivityTranslationX = ViewHelper.getTranslationX(viewActivity);

            Log.d(ResideMenu.class.getSimpleName(), "------onInterceptTouchEvent------currentActivityTranslationX-----:" + currentActivityTranslationX);

            if (currentActivityTranslationX == 0) {
                setScaleDirectionByRawX(ev.getRawX());
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(ResideMenu.class.getSimpleName(), "------onInterceptTouchEvent()-----ACTION_DOWN");
                    lastActionDownX = ev.getX();
                    lastActionDownY = ev.getY();
                    isInIgnoredView = isInIgnoredView(ev);
                    pressedState = PRESSED_DOWN;
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d(ResideMenu.class.getSimpleName(), "------onInterceptTouchEvent()-----ACTION_MOVE");
                    // Moves on an ignored view, in a disabled direction or during an animation are
                    // never intercepted and go to the children.
                    if (isInIgnoredView || isInDisableDirection(scaleDirection) || isAnimationRunnning)
                        return false;
                    if (pressedState != PRESSED_DOWN && pressedState != PRESSED_MOVE_HORIZONTAL)
                        return false;
                    int xOffset = (int) (ev.getX() - lastActionDownX);
                    int yOffset = (int) (ev.getY() - lastActionDownY);
                    if (pressedState == PRESSED_DOWN) {
                        // The vertical test runs first, so a move of x 60, y 30 px from the down
                        // point counts as vertical and the gesture is never dragged; thresholds
                        // are raw pixels, 25 vertical and 50 horizontal.
                        if (yOffset > 25 || yOffset < -25) {
                            pressedState = PRESSED_MOVE_VERTICAL;
                            break;
                        }
                        if (xOffset < -50 || xOffset > 50) {
                            pressedState = PRESSED_MOVE_HORIZONTAL;
                            // The event is rewritten to ACTION_CANCEL in place, so code handling
                            // this same event object afterwards sees a cancel instead of a move;
                            // interception itself happens on the next move, which returns true
                            // below.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                        // Returning true hands the rest of the gesture to onTouchEvent, which does
                        // the dragging.
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // An up event changes no state here; settling open or closed happens in
                    // onTouchEvent.
                    if (isInIgnoredView || pressedState != PRESSED_MOVE_HORIZONTAL)
                        break;
                    break;
                default:
                    break;
            }

            // Skipped by the early returns above, so lastRawX then still holds an earlier event's
            // position.
            lastRawX = ev.getRawX();

            return super.onInterceptTouchEvent(ev);
        }
        // 动画运行过程中拦截所有事件，不传给子View
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAnimatorFinished) {
            Log.d(ResideMenu.class.getSimpleName(), "------onTouchEvent-----:");
            float currentActivityTranslationX = ViewHelper.getTranslationX(viewActivity);
            Log.d(ResideMenu.class.getSimpleName(), "------currentActivityTranslationX-----:" + currentActivityTranslationX);
            if (currentActivityTranslationX == 0) {
                setScaleDirectionByRawX(ev.getRawX());
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(ResideMenu.class.getSimpleName(), "------onTouchEvent()-----ACTION_DOWN");
                    lastActionDownX = ev.getX();
                    lastActionDownY = ev.getY();
                    isInIgnoredView = isInIgnoredView(ev);
                    pressedState = PRESSED_DOWN;
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d(ResideMenu.class.getSimpleName(), "------onTouchEvent()-----ACTION_MOVE");
                    if (isInIgnoredView || isInDisableDirection(scaleDirection))
                        break;
                    if (pressedState != PRESSED_DOWN && pressedState != PRESSED_MOVE_HORIZONTAL)
                        break;
                    int xOffset = (int) (ev.getX() - lastActionDownX);
                    int yOffset = (int) (ev.getY() - lastActionDownY);
                    if (pressedState == PRESSED_DOWN) {
                        if (yOffset > 25 || yOffset < -25) {
                            pressedState = PRESSED_MOVE_VERTICAL;
                            break;
                        }
                        if (xOffset < -50 || xOffset > 50) {
                            pressedState = PRESSED_MOVE_HORIZONTAL;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                        // lastRawX is stored only here in this method, so each drag step is
                        // measured from the previous drag event.
                        float tragetTranslation = getTargetTranslationX(ev.getRawX());
                        Log.d(ResideMenu.class.getSimpleName(), "targetTranslationX:" + tragetTranslation);
                        ViewHelper.setTranslationX(viewActivity, tragetTranslation);
                        lastRawX = ev.getRawX();
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isInIgnoredView)
                        break;
                    if (pressedState == PRESSED_MOVE_HORIZONTAL) {
                        // unscrolledRatio is the fraction of the screen width the content has
                        // travelled. An open menu stays open only at 0.8 or more, a closed one
                        // opens above 0.2; with a 1080 px screen and translation -300 the ratio is
                        // about 0.28, which opens a closed menu and closes an open one.
                        float unscrolledRatio = Math.abs(ViewHelper.getTranslationX(viewActivity)) / getScreenWidth();
                        pressedState = PRESSED_DONE;
                        if (isOpened()) {
                            if (unscrolledRatio < 0.8f) {
                                closeMenu();
                            } else {
                                openMenu(scaleDirection);
                            }
                        } else {
                            if (unscrolledRatio > 0.2f) {
                                openMenu(scaleDirection);
                            } else {
                                closeMenu();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }
        // 动画运行过程中消费掉所有事件
        return true;
    }

    public void openMenu(int direction) {
        // The direction decides the sign of the final offset. isOpened is set before start so
        // animationListener.onAnimationStart reports
        // onMenuOpened.
        setScaleDirection(direction);
        isOpened = true;
        AnimatorSet animatorSet = buildScaleDownAnimation(viewActivity);

        animatorSet.addListener(animationListener);
        animatorSet.start();
    }

    public void openMenu(int direction, long duration) {
        setScaleDirection(direction);
        isOpened = true;
        AnimatorSet animatorSet = buildScaleDownAnimation(viewActivity, duration);
        animatorSet.addListener(animationListener);
        animatorSet.start();
    }

    /**
     * You can listen ReiseMenu's open or close action by implementing this
     * interface..
     * 
     */
    public interface ResideMenuListener {
        /**
         * When the ResideMenu is open.
         */
        public void onMenuOpened();

        /**
         * When the ResideMenu is close.
         */
        public void onMenuClosed();
    }

    public void setMenuListener(ResideMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Blocks drags whose scaleDirection equals direction, whether the menu is open or closed;
     * openMenu and closeMenu are not affected.
     */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    private OnClickListener viewActivityOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.findViewById(R.id.postlayout_swip_btn);

            Toast.makeText(getContext(), "哈哈哈", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * One listener instance is attached to every open and close animation, so its flags reflect
     * whichever animation last started or ended.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator arg0) {
            // Sets isAnimatorFinished, which keeps both touch handlers unlocked.
            isAnimatorFinished = true;
            isAnimationRunnning = false;
            // Touch on the content is re-enabled after either animation; only after closing is its
            // click listener cleared and onMenuClosed reported.
            if (isOpened()) {
                viewActivity.setTouchDisable(false);
            } else {
                viewActivity.setTouchDisable(false);
                viewActivity.setOnClickListener(null);
                final ResideMenuListener l = (ResideMenuListener) ResideMenu.this.getMenuListener();
                if (l != null)
                    l.onMenuClosed();
            }
        }

        @Override
        public void onAnimationStart(Animator arg0) {
            isAnimationRunnning = true;
            // onMenuOpened is reported when the opening animation starts, whereas onMenuClosed
            // waits for the closing one to end.
            if (isOpened()) {
                final ResideMenuListener l = (ResideMenuListener) ResideMenu.this.getMenuListener();
                if (l != null)
                    l.onMenuOpened();
            }
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

}
