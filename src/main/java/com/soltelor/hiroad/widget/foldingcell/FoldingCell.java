/*
 * Folds and unfolds the first child (the content) by scaling it vertically, and shows the second
 * child (the title) only while folded. onFinishInflate hides the content, so the cell starts
 * folded with unfolded false. Each toggle flips that flag, then applies the new visibility either
 * at once or at the end of a 300 ms ScaleAnimation.
 */
package com.soltelor.hiroad.widget.foldingcell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.soltelor.hiroad.widget.foldingcell.animations.AnimationAdapter;

/**
 * A cell with two children: the full content (first) and the folded title (second). It starts
 * folded, showing only the title; toggle unfolds or folds it, from the top.
 */
public class FoldingCell extends FrameLayout {

    private static final long FOLD_TIME = 300;
    private boolean unfolded;

    public FoldingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(GONE);
    }

    public boolean isUnfolded() {
        return unfolded;
    }

    public void toggle(boolean skipAnimation) {
        unfolded = !unfolded;
        final View content = getChildAt(0);
        View title = getChildAt(1);
        title.setVisibility(unfolded ? GONE : VISIBLE);
        // The content is made visible first even when folding, so the fold-up animation has
        // something to draw.
        content.setVisibility(VISIBLE);
        if (skipAnimation) {
            content.setVisibility(unfolded ? VISIBLE : GONE);
            return;
        }
        // The Y scale runs 0 to 1 when unfolding and 1 to 0 when folding; with the default pivot
        // at the top-left, the content grows or shrinks from its top edge.
        Animation animation = new ScaleAnimation(1, 1, unfolded ? 0 : 1, unfolded ? 1 : 0);
        animation.setDuration(FOLD_TIME);
        animation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field when the animation ends, not the value it had at start.
                content.setVisibility(unfolded ? VISIBLE : GONE);
            }
        });
        content.startAnimation(animation);
    }
}
