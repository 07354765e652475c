package com.soltelor.hiroad.transition.core;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Builds the options that shrink a page back onto the list item it was opened from, and runs
 * them. The item's place on the screen comes from the arguments that ActivityJumper put there.
 */
public class TransitionOptionsFactory {
    public static final String EXTRA_LEFT = "transition_source_left";
    public static final String EXTRA_TOP = "transition_source_top";
    public static final String EXTRA_WIDTH = "transition_source_width";
    public static final String EXTRA_HEIGHT = "transition_source_height";

    /**
     * Null when the arguments do not name a source view. The offsets are measured once the view
     * is laid out.
     */
    public static TransitionOptions create(Context context, final View view, Bundle arguments,
                                           Bundle savedInstanceState, int duration,
                                           TimeInterpolator interpolator) {
        if (arguments == null || !arguments.containsKey(EXTRA_WIDTH)) {
            return null;
        }
        final TransitionOptions options = new TransitionOptions();
        options.view = view;
        options.duration = duration;
        options.interpolator = interpolator;
        final int left = arguments.getInt(EXTRA_LEFT);
        final int top = arguments.getInt(EXTRA_TOP);
        final int width = arguments.getInt(EXTRA_WIDTH);
        final int height = arguments.getInt(EXTRA_HEIGHT);
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                options.translationX = left - location[0];
                options.translationY = top - location[1];
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    options.scaleX = (float) width / view.getWidth();
                    options.scaleY = (float) height / view.getHeight();
                }
            }
        });
        return options;
    }

    /**
     * Runs the options on their view, then onEnd. Without options onEnd runs at once.
     */
    public static void start(TransitionOptions options, final Runnable onEnd) {
        if (options == null || options.view == null) {
            onEnd.run();
            return;
        }
        View view = options.view;
        view.setPivotX(0);
        view.setPivotY(0);
        view.animate()
                .translationX(options.translationX)
                .translationY(options.translationY)
                .scaleX(options.scaleX)
                .scaleY(options.scaleY)
                .setDuration(options.duration)
                .setInterpolator(options.interpolator)
                .withEndAction(onEnd)
                .start();
    }
}
