/*
 * Collects what a screen transition needs, a fragment, its view and a duration, and turns it into
 * a TransitionHolder. build reads the fragment's arguments and, together with the saved state, the
 * duration and the shared decelerate interpolator, passes them to TransitionOptionsFactory to make
 * the options.
 */
package com.soltelor.hiroad.transition;

import android.animation.TimeInterpolator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.soltelor.hiroad.transition.core.TransitionOptions;
import com.soltelor.hiroad.transition.core.TransitionOptionsFactory;

public class TransitionBuilder {
    /**
     * A single static interpolator serves every builder.
     */
    public static final TimeInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Default value, passed to the factory unchanged; callers may overwrite the public field
     * before build.
     */
    public int duration = 400;
    public View view;
    /**
     * Neither the constructor nor of sets this; it is filled only by assigning the public field
     * directly.
     */
    public Fragment fragment;
    public android.support.v4.app.Fragment supportFragment;

    public TransitionBuilder(android.support.v4.app.Fragment fragment) {
        this.supportFragment = fragment;
    }

    public TransitionBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public static TransitionBuilder of(android.support.v4.app.Fragment fragment) {
        return new TransitionBuilder(fragment);

    }

    public TransitionHolder build(Bundle savedInstanceState) {
        // setView must have been called first; the context and the factory input both come from
        // this view.
        Context context = view.getContext();

        Bundle bundle;
        // A platform fragment, when set, wins over the support fragment, both for the arguments
        // and for the holder.
        if (fragment == null) {
            bundle = supportFragment.getArguments();
        } else {
            bundle = fragment.getArguments();
        }

        TransitionOptions options = TransitionOptionsFactory.create(
                context,
                view,
                bundle,
                savedInstanceState,
                duration,
                interpolator);
        if (fragment == null) {
            return new TransitionHolder(supportFragment, options);
        } else {
            return new TransitionHolder(fragment, options);
        }
    }
}
