/*
 * Pairs a fragment, platform or support version, with the TransitionOptions built for it; each
 * constructor sets one fragment field and leaves the other null.
 */
package com.soltelor.hiroad.transition;

import android.app.Fragment;

import com.soltelor.hiroad.transition.core.TransitionOptions;

public class TransitionHolder {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    /**
     * Public and final, so callers read the options directly after construction.
     */
    public final TransitionOptions options;

    public TransitionHolder(Fragment fragment,
                            TransitionOptions options) {
        this.fragment = fragment;
        this.options = options;
    }

    public TransitionHolder(android.support.v4.app.Fragment supportFragment,
                            TransitionOptions options) {
        this.supportFragment = supportFragment;
        this.options = options;
    }
}
