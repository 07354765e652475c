package com.soltelor.hiroad.widget.content;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an activity's content view for a sliding menu, and can keep touches from reaching it.
 */
public class ActivityContentView extends FrameLayout {

    private boolean touchDisabled;

    public ActivityContentView(Activity activity) {
        super(activity);
    }

    public void setContent(View content) {
        removeAllViews();
        addView(content);
    }

    /**
     * While disabled, every touch stops here and none reaches the content.
     */
    public void setTouchDisable(boolean disable) {
        touchDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchDisabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDisabled || super.onTouchEvent(event);
    }
}
