package com.soltelor.hiroad.widget.content;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.soltelor.hiroad.widget.ResideMenu;
import com.soltelor.hiroad.zhuqingting.R;

/**
 * A ResideMenu with a menu layout for each side and content that shrinks to the scale value while
 * the menu is open.
 */
public class SlideMenu extends ResideMenu {

    private float scaleValue = 1f;
    private View rightMenu;

    public SlideMenu(Activity activity) {
        super(activity);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * belowLayout is the menu uncovered on the left, rightLayout the one uncovered on the right.
     */
    public void initViews(int belowLayout, int rightLayout) {
        initViews(belowLayout);
        rightMenu = View.inflate(getContext(), rightLayout, null);
        rightMenu.setVisibility(GONE);
        ((FrameLayout) findViewById(R.id.residemenu_holder)).addView(rightMenu);
    }

    @Override
    public void openMenu(int direction) {
        rightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        super.openMenu(direction);
        scaleContent(scaleValue);
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        scaleContent(1f);
    }

    private void scaleContent(float scale) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActivityContentView) {
                getChildAt(i).animate().scaleX(scale).scaleY(scale).setDuration(400);
            }
        }
    }
}
