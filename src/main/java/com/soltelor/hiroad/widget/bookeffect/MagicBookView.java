package com.soltelor.hiroad.widget.bookeffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A book laid over the screen: pages startPage to lastPage stacked with the first on top, each
 * filled by its listener. autoPlay turns them away one by one, and the book is gone once the last
 * page has turned, uncovering what lies below.
 */
public class MagicBookView extends FrameLayout {

    private static final long TURN_TIME = 500;
    private List<BookPage> pages = new ArrayList<>();
    private List<BookPage.BookPageListener> pageListeners = new ArrayList<>();
    private int firstPage;

    public MagicBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * listeners[0] serves the first page, the last listener the last page and listeners[1] every
     * page between them.
     */
    public void initBookView(int lastPage, int startPage, BookPage.BookPageListener... listeners) {
        removeAllViews();
        pages.clear();
        pageListeners.clear();
        firstPage = startPage;
        for (int index = startPage; index <= lastPage; index++) {
            BookPage page = new BookPage(getContext());
            BookPage.BookPageListener listener = listeners[index == 0 ? 0
                    : index == lastPage ? listeners.length - 1 : Math.min(1, listeners.length - 1)];
            pages.add(page);
            pageListeners.add(listener);
            addView(page, 0);
            listener.onPageCreate(index, page);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Turns every page, starting from a finger placed at (x, y).
     */
    public void autoPlay(int x, int y) {
        turn(0, x, y);
    }

    private void turn(final int i, final int x, final int y) {
        if (i >= pages.size()) {
            setVisibility(GONE);
            return;
        }
        final BookPage page = pages.get(i);
        pageListeners.get(i).onPageScroll(true, x, y, page);
        page.setPivotX(0);
        page.animate().rotationY(-90).alpha(0).setDuration(TURN_TIME).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(page);
                pageListeners.get(i).onPageDestroy(firstPage + i, page);
                turn(i + 1, x, y);
            }
        });
    }
}
