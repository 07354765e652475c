/*
 * Places the adapter's items along one axis, itemSize apart, and stores the wheel's turn as
 * offset, the pixels the first item has moved back from the centre. onDraw puts item i at centre +
 * i × size − offset and shrinks it by a cosine of its distance from the centre. onTouchEvent moves
 * offset with the finger, and on release an animator carries offset to the nearest whole item.
 * currentIndex rounds offset to an item, and that item is what getCurrentSelected returns.
 */
package com.soltelor.hiroad.widget.wheelpicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltelor.hiroad.widget.wheelpicker.core.WheelPicker;
import com.soltelor.hiroad.widget.wheelpicker.core.WheelPickerAdapter;
import com.soltelor.hiroad.widget.wheelpicker.model.WheelItem;

/**
 * A wheel of pictures along one axis (orientation 0 is horizontal, 1 vertical). itemCount items
 * show at once, itemSpace apart; the middle one is the current selection and is drawn largest,
 * the others shrink towards the ends as on a curved drum. A drag turns the wheel and it settles on
 * the nearest item.
 */
public class ImageWheelCurvedPicker extends View implements WheelPicker {

    private int orientation;
    private int itemCount = 7;
    private int itemSpace;
    private WheelPickerAdapter adapter;
    private float offset;
    private float lastTouch;
    private RectF rect = new RectF();
    private ValueAnimator settleAnimator;

    public ImageWheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setAdapter(WheelPickerAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts with its first item at the centre.
        offset = 0;
        invalidate();
    }

    public WheelItem getCurrentSelected() {
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(currentIndex());
    }

    private int currentIndex() {
        // Rounds to the nearest item and clamps to the adapter's range; with an itemSize of 100,
        // an offset of 260 selects index 3.
        return Math.max(0, Math.min(adapter.getCount() - 1, Math.round(offset / itemSize())));
    }

    private float itemSize() {
        // Each item gets an equal share of the view's length along the axis (700 px over 7 items
        // is 100); the floor of 1 keeps offset / itemSize finite while the view still has zero
        // size.
        return Math.max(1, (orientation == 0 ? getWidth() : getHeight()) / (float) itemCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float size = itemSize();
        float center = (orientation == 0 ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < adapter.getCount(); i++) {
            float position = center + i * size - offset;
            // Normalises the distance so that items more than centre + one item from the middle
            // reach 1 and are skipped.
            float distance = Math.abs(position - center) / (center + size);
            if (distance >= 1) {
                continue;
            }
            Bitmap bitmap = adapter.getItem(i).getBitmap(getContext());
            if (bitmap == null) {
                continue;
            }
            // The half side is half of size minus itemSpace, scaled by cos(distance × π / 2): full
            // at the centre and zero at the edge. With size 100, space 20 and distance 0.5, it is
            // 40 × 0.707 ≈ 28.
            float half = (size - itemSpace) / 2 * (float) Math.cos(distance * Math.PI / 2);
            if (orientation == 0) {
                rect.set(position - half, getHeight() / 2f - half, position + half, getHeight() / 2f + half);
            } else {
                rect.set(getWidth() / 2f - half, position - half, getWidth() / 2f + half, position + half);
            }
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        float touch = orientation == 0 ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle in progress, so the finger takes over from the
                // current offset.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                // Stops parent views from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger towards the start (left or up) raises offset, which stays
                // between 0 and the last item's position.
                offset = Math.max(0, Math.min((adapter.getCount() - 1) * itemSize(), offset + lastTouch - touch));
                invalidate();
                break;
            default:
                // Any other action, including up and cancel, settles on the nearest item's offset
                // over 200 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(offset, currentIndex() * itemSize()).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
                settleAnimator = animator;
        }
        // Recorded after every action, including down, so the first move is measured from the
        // touch-down point.
        lastTouch = touch;
        return true;
    }
}
