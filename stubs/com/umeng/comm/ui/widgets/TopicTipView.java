/*
 * Stand-in for the Umeng community SDK's topic tip view on the post page
 * (ui.widgets.TopicTipView), a widget: a plain TextView.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TopicTipView extends TextView {

    public TopicTipView(Context context) {
        super(context);
    }

    public TopicTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
