/*
 * A RelativeLayout that collects views into a list created lazily on the first add. The parallax
 * container calls playParallaxViews with a ratio in [-1, 1) while the layers scroll.
 */
package com.soltelor.hiroad.widget.parallaxscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class ParallaxGroupView extends RelativeLayout {

    private List<View> parallaxViews;

    public ParallaxGroupView(Context context) {
        super(context);
    }

    public ParallaxGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list stays null until the first view is added.
     */
    public void addParallaxView(View view) {
        if (parallaxViews == null) {
            parallaxViews = new LinkedList<>();
        }
        parallaxViews.add(view);
    }

    public void playParallaxViews(float ratio) {
    }
}
