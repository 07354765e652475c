package com.hiroad.ioc;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hiroad.ioc.annotation.ContentView;

/**
 * Builds a fragment's view from its annotations.
 */
public class FragmentViewUtil {

    /**
     * Inflates the fragment's @ContentView layout against container, without attaching it,
     * injects the fragment's @ViewInject fields and @OnClick methods from it, and returns it.
     */
    public static View inject(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = fragment.getClass().getAnnotation(ContentView.class);
        View root = inflater.inflate(contentView.value(), container, false);
        ViewUtils.inject(fragment, root);
        return root;
    }
}
