/*
 * The constructor adds one hidden, transparent button per drawable, all stacked at the bottom
 * centre, each with its own angle. Show and hide are refused while a move runs; otherwise they
 * flip menuVisible at once and start one AnimatorSet that moves every button together to or from
 * its arc point and fades it. setmGab has to be called before showing, because each animation
 * works out its offsets from mGab when it starts; with 0 the buttons only fade in place.
 */
package com.soltelor.hiroad.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * The route map's menu: four buttons that fan out on an arc of radius mGab above the bottom
 * centre and fold back into it. Each button's view id is its drawable's id, which is how the click
 * listener tells them apart.
 */
public class HiRoadGooeyMenu extends FrameLayout {

    /**
     * The order fixes each button's angle: the first gets the smallest and so sits furthest right.
     */
    private static final int[] BUTTONS = {R.drawable.route_map_topic_btn, R.drawable.route_map_collect_btn,
            R.drawable.route_map_share_btn, R.drawable.route_map_detail_btn};
    private static final long ANIMATE_TIME = 400;
    private int mGab;
    private boolean menuVisible;
    private boolean animating;

    public HiRoadGooeyMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < BUTTONS.length; i++) {
            GooeyMenuButton button = new GooeyMenuButton(context);
            button.setId(BUTTONS[i]);
            button.setImageResource(BUTTONS[i]);
            // The angles split the half circle into BUTTONS.length + 1 equal parts and skip both
            // ends; with four buttons they are 36, 72, 108 and 144 degrees, so none lies flat at
            // the sides.
            button.setAngle(Math.PI * (i + 1) / (BUTTONS.length + 1));
            button.setAlpha(0f);
            button.setVisibility(INVISIBLE);
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void setmGab(int gab) {
        this.mGab = gab;
    }

    /**
     * Takes effect only on the buttons already added, which the constructor has done, and every
     * button shares the one listener.
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * Fans the buttons out; false when the menu is already shown or moving.
     */
    public boolean startShowAnimate() {
        // The animating check stops a second animation from starting over a running one, which
        // would leave buttons half moved.
        if (menuVisible || animating) {
            return false;
        }
        menuVisible = true;
        animate(true);
        return true;
    }

    /**
     * Folds the buttons away; false when the menu is already hidden or moving.
     */
    public boolean startHideAnimate() {
        if (!menuVisible || animating) {
            return false;
        }
        menuVisible = false;
        animate(false);
        return true;
    }

    private void animate(final boolean show) {
        animating = true;
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < getChildCount(); i++) {
            final GooeyMenuButton button = (GooeyMenuButton) getChildAt(i);
            button.setGooeyMenuX((float) (mGab * Math.cos(button.getAngle())));
            // Y is negated because screen y grows downward, so a positive sine lifts the button;
            // e.g. mGab 200 at 36 degrees gives about x 162 and y -118.
            button.setGooeyMenuY((float) (-mGab * Math.sin(button.getAngle())));
            // Visible for hides too, so the fade-out is seen; buttons are hidden again only when a
            // hide ends.
            button.setVisibility(VISIBLE);
            AnimatorSet move = new AnimatorSet();
            move.playTogether(
                    ObjectAnimator.ofFloat(button, "translationX", show ? button.getGooeyMenuX() : 0),
                    ObjectAnimator.ofFloat(button, "translationY", show ? button.getGooeyMenuY() : 0),
                    ObjectAnimator.ofFloat(button, "alpha", show ? 1f : 0f));
            // Chaining every button's set with the first one's play starts all of them at the same
            // moment.
            builder = builder == null ? set.play(move) : builder.with(move);
        }
        set.setDuration(ANIMATE_TIME);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The !show test in the loop condition means nothing is hidden after a show ends.
                for (int i = 0; !show && i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(INVISIBLE);
                }
            }
        });
        set.start();
    }
}
