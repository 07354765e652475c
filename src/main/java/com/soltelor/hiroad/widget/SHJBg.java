/*
 * An ImageView that draws its normal image and then paints two extra drawables over it: first a
 * bitmap made from an edge drawable, drawn at its own size at the top-left, then a background
 * drawable stretched to the view's bounds. Both drawables are loaded once in init. onSizeChanged
 * keeps the background's bounds in step with the view.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * 带背景装饰的背包View
 */
public class SHJBg extends ImageView {

    private Paint mPaint;

    private Xfermode mXfermode;

    private Drawable backBgDrawable;

    private Bitmap mMaskDrawable;

    public SHJBg(Context context) {
        super(context);
        init(context);
    }

    public SHJBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SHJBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SHJBg(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    {
        // Instance initializers run before each constructor body, so the transfer mode is ready
        // before init runs.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    }

    /**
     * The bitmap matches the drawable's intrinsic size. Createbitmap throws for drawables that
     * report −1 (no intrinsic size).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    private void init(Context context) {
        // Without this flag, the view could skip onDraw.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        backBgDrawable = context.getResources().getDrawable(R.drawable.zqt_beibao_bg);
        Drawable drawable = context.getResources().getDrawable(R.drawable.zqt_edge_bg);
        mMaskDrawable = drawableToBitmap(drawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The edge bitmap is drawn unscaled at its intrinsic size from the top-left, on top of the
        // image that super.onDraw drew.
        canvas.drawBitmap(mMaskDrawable, 0, 0, mPaint);

        mPaint.setFilterBitmap(false);

        // The background drawable draws into an offscreen layer over the view's bounds.
        // restoreToCount then composites that layer back over what is already drawn.
        int sc = canvas.saveLayer(0, 0, getWidth() + 0, getHeight() + 0, null, Canvas.ALL_SAVE_FLAG);
        mPaint.setXfermode(mXfermode);
        backBgDrawable.draw(canvas);
        mPaint.setXfermode(null);

        canvas.restoreToCount(sc);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without these bounds, the background drawable would not cover the view. They track every
        // size change.
        backBgDrawable.setBounds(0, 0, w, h);
    }


}
