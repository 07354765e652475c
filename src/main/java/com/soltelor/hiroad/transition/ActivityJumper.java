package com.soltelor.hiroad.transition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltelor.hiroad.transition.core.TransitionOptionsFactory;

/**
 * Starts an activity that will shrink back onto a shared view: the view's place and size on the
 * screen go into the intent's extras, where TransitionOptionsFactory reads them.
 */
public class ActivityJumper {
    private final Activity activity;
    private View sharedView;

    private ActivityJumper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityJumper with(Activity activity) {
        return new ActivityJumper(activity);
    }

    public ActivityJumper shareView(View view) {
        this.sharedView = view;
        return this;
    }

    public void start(Intent intent) {
        if (sharedView != null) {
            int[] location = new int[2];
            sharedView.getLocationOnScreen(location);
            intent.putExtra(TransitionOptionsFactory.EXTRA_LEFT, location[0]);
            intent.putExtra(TransitionOptionsFactory.EXTRA_TOP, location[1]);
            intent.putExtra(TransitionOptionsFactory.EXTRA_WIDTH, sharedView.getWidth());
            intent.putExtra(TransitionOptionsFactory.EXTRA_HEIGHT, sharedView.getHeight());
        }
        activity.startActivity(intent);
    }
}
