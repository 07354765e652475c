/*
 * Stand-in for the Umeng community SDK's emoji text view (ui.emoji.EmojiTextView), a widget: a
 * plain TextView.
 */
package com.umeng.comm.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
