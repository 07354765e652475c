/*
 * Gives an ImageView an oval background in the given colour with a drop shadow. On API 21 and
 * later the shadow comes from view elevation; below that, a ShadowOvalShape paints a gradient
 * circle behind the fill, the drawable's paint carries a shadow layer, and padding plus onMeasure
 * reserve shadowRadius on each side. A separate view-animation listener receives this view's
 * animation start and end callbacks.
 */
package com.soltelor.hiroad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

// internal usage
class ShadowImageView extends ImageView {
    private Animation.AnimationListener animationListener;
    private int shadowRadius;

    public ShadowImageView(Context context, int circleColor, float radius) {
        super(context);

        // radius is scaled by density and doubled; for example radius 28 at density 2 gives a 112
        // px diameter and a shadowRadius of 7 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int diameter = (int) (radius * density * 2);
        int shadowYOffset = (int) (1.75f * density);
        int shadowXOffset = (int) (0.0f * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable drawable;

        if (supportsElevation()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            ShadowOvalShape shadowOvalShape = new ShadowOvalShape(shadowRadius, diameter);
            drawable = new ShapeDrawable(shadowOvalShape);

            // Paint shadow layers on shapes need a software layer when hardware acceleration is
            // on, so the view is switched to one before the shadow is set.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset,
                    0x1E000000);
            int padding = shadowRadius;
            // Extra padding to account for the shadow size
            setPadding(padding, padding, padding, padding);
        }

        drawable.getPaint().setColor(circleColor);
        setBackgroundDrawable(drawable);
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();

        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the pre-API 21 path grows the view, by shadowRadius on every side: a 112 px
        // measurement at density 2 becomes 126 px.
        if (!supportsElevation())
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the existing shape instead of replacing the background; if the background is
        // not a ShapeDrawable the call has no effect.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    private class ShadowOvalShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int diameter;

        public ShadowOvalShape(int shadowRadius, int diameter) {
            ShadowImageView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient is centred at (diameter/2, diameter/2) and fades out over shadowRadius
            // pixels; CLAMP keeps the last colour beyond that radius.
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    ShadowImageView.this.shadowRadius, new int[] {
                            0x3D000000, Color.TRANSPARENT
                    }, null,
                    Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = ShadowImageView.this.getWidth();
            final int viewHeight = ShadowImageView.this.getHeight();
            // The gradient circle, shadowRadius larger than the fill, is drawn first so the filled
            // circle in the passed paint lands on top; both are centred on the view.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, diameter / 2 + shadowRadius,
                    shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, diameter / 2, paint);
        }
    }
}
