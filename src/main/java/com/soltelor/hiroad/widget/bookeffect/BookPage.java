package com.soltelor.hiroad.widget.bookeffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One page of a MagicBookView; it shows whatever content its listener puts into it.
 */
public class BookPage extends FrameLayout {

    public BookPage(Context context) {
        super(context);
    }

    /**
     * Moves the view into this page, out of any parent it had.
     */
    public void setContent(View view, FrameLayout.LayoutParams params) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        removeAllViews();
        addView(view, params);
    }

    public interface BookPageListener {
        void onPageCreate(int index, BookPage bookPage);

        void onPageScroll(boolean turning, int x, int y, BookPage bookPage);

        void onPageDestroy(int index, BookPage bookPage);
    }
}
