/*
 * Stand-in for the Umeng community SDK's text view that passes touches outside its links on
 * (ui.widgets.TextViewFixTouchConsume), a widget: a plain TextView.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
