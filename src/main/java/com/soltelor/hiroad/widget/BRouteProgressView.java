/*
 * Draws a vertical route bar in three layers down the view's horizontal centre: a solid track the
 * full height, a dashed centre line over it, and a gradient-filled progress segment from the top
 * whose length is the current count times the height. init reads sizes and the track colour from
 * the RouteProgress styleable attributes. onSizeChanged builds every Paint, the gradient and the
 * dash path from the new size, and onDraw only replays them. setCurrentCount stores the fraction
 * and triggers a redraw.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

public class BRouteProgressView extends View {

    private Paint mProgressPaint;
    /**
     * Pixel default for each dimension attribute the layout leaves unset: edge inset, centre line
     * width, dash length and dash gap.
     */
    private int DEFAULT_WIDTH = 20;
    private int ROUTE_COLOR = 0xFF6B6B6B;
    private int routeLineColor = Color.WHITE;
    private Paint routePaint;
    private Paint routeLinePaint;
    private Path routeLinePath;
    /**
     * routeEdge is the inset on each side, so the track and progress strokes are w - 2*routeEdge
     * wide; routeCenterEdge is the dashed line's stroke width.
     */
    private int routeEdge,routeCenterEdge;
    private int routeColor;
    private LinearGradient gradient;
    private int dashGap = DEFAULT_WIDTH;
    private int dashWidth = DEFAULT_WIDTH;

    private int mWidth,mHeight;
    public BRouteProgressView(Context context) {
        super(context);
        init(context,null);
    }

    public BRouteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BRouteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BRouteProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RouteProgress);

        routeEdge = ta.getDimensionPixelSize(R.styleable.RouteProgress_route_edge, DEFAULT_WIDTH);
        routeCenterEdge = ta.getDimensionPixelSize(R.styleable.RouteProgress_route_center_edge, DEFAULT_WIDTH);
        routeColor = ta.getColor(R.styleable.RouteProgress_route_color,ROUTE_COLOR);

        dashGap = ta.getDimensionPixelSize(R.styleable.RouteProgress_dash_gap,DEFAULT_WIDTH);
        dashWidth = ta.getDimensionPixelSize(R.styleable.RouteProgress_dash_width,DEFAULT_WIDTH);

        ta.recycle();



    }
    private int[] colors = {0xFFF65568,0xFFF0D753,0xFF92BD9E};
    private float currentCount = 0;
    /**
     * Upper bound for currentCount; with 1 the count acts as a fraction of the view height.
     */
    private float maxCount = 1;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(BRouteProgressView.class.getSimpleName(), "onDraw");
        // The paints and path are created in onSizeChanged, which the framework runs on the first
        // layout before drawing. The track is drawn first, the dashes over it, and the progress
        // last so it covers both at the top.
        canvas.drawLine(mWidth/2,0,mWidth/2,mHeight,routePaint);
        canvas.drawPath(routeLinePath,routeLinePaint);
        // Example: currentCount 0.4 with mHeight 500 ends the progress line at y=200.
        canvas.drawLine(mWidth/2,0,mWidth/2,currentCount*mHeight,mProgressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The gradient is fixed to the full height with stops at 0, 0.5 and 1, so a shorter
        // progress line shows only the upper colours.
        gradient = new LinearGradient(w/2,0,w/2,h,colors, new float[]{0,0.5f,1f}, Shader.TileMode.CLAMP);
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setShader(gradient);
        // Example: w=60 and routeEdge=20 give a 20 px stroke centred at x=30.
        mProgressPaint.setStrokeWidth(w - routeEdge*2);

        routePaint = new Paint();
        routePaint.setStyle(Paint.Style.FILL);
        routePaint.setStrokeWidth(w - routeEdge*2);
        routePaint.setColor(routeColor);


        routeLinePaint = new Paint();
        routeLinePaint.setStyle(Paint.Style.STROKE);
        routeLinePaint.setColor(routeLineColor);
        routeLinePaint.setStrokeWidth(routeCenterEdge);

        routeLinePath = new Path();
        routeLinePath.moveTo(w/2,0);
        routeLinePath.lineTo(w/2,h);
        // The dash pattern alternates dashWidth drawn and dashGap skipped along the path, starting
        // at phase 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dashWidth,dashGap},1);
        routeLinePaint.setPathEffect(pathEffect);
    }

    public void setCurrentCount(float count){
        // Only the top is clamped: values at or above maxCount become maxCount, while negative
        // values pass through unchanged.
        this.currentCount = count >= maxCount?maxCount:count;
        invalidate();
    }

}
