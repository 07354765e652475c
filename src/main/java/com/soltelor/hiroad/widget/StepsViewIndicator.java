/*
 * Draws a step indicator: a gradient line across the padded width at mid-height, a large ringed
 * dot at each step, a small dot midway between neighbouring steps, and a stem from each step
 * ending in a drop shape, alternately at the top and bottom edges. onSizeChanged rebuilds every
 * position, colour, paint and path, setmNumOfStep runs it again, and onDraw only reads the
 * results, so drawing depends on a size change having happened first. Colours are interpolated per
 * channel between a start and an end colour. A draw listener is called after each rebuild and at
 * the start of every draw, and must be set before either runs.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hiroad.common.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class StepsViewIndicator extends View {
	/**
	 * Callback run at the end of each geometry rebuild and at the start of every onDraw, before
	 * anything is painted.
	 */
	public interface DrawListener {
		public void onDrawUpdate();
	}

	private DrawListener mDrawListener;

	private int mStartXPosition;
	private int mEndXPosition;

	private float mCenterY;

	/**
	 * Distance in pixels between neighbouring steps.
	 */
	private float mDelta;

	private Paint stepBigCirPaint;
	private Paint stepHorLinePaint;
	private Paint stepVerLinePaint;

	private Path mTopPath, mBottomPath;
	
	private int stepHorLineHeight;
	private int stepBigBoardRadius, stepBigRadius;
	private int stepSmallBoardRadius, stepSmallRadius;
	private int stepVieLineWidth;
	private float mDripShortR; // 水滴，短半径
	private float mDripLongR; // 水滴，长半径

	private final int DEFAULT_START_COLOR;
	private final int DEFAULT_END_COLOR;
	private final int DEFAULT_NUM_STEP;

	private int mStartColor;
	private int mEndColor;

	private LinearGradient lg;

	private List<Float> mThumbContainerXPosition; // x的位置
	private List<Integer> mThumbContainerXColors; // x对应的颜色值

	/**
	 * Midpoints between consecutive steps, where the small dots go, with their colours. For any
	 * count of two or more this list holds one entry fewer than the step list.
	 */
	private List<Float> mContainerXPosition;
	private List<Integer> mContainerXColors;
	private int mNumOfStep;

	/**
	 * Control-point factor that approximates a quarter circle or quarter ellipse with one cubic
	 * Bézier. Each drop path scales it by the matching radius.
	 */
	private static final float sMagicNumber = 0.5522848f; // (4 * (Math.sqrt(2) -
															// 1) /
															// 3);

	private int redStart, redEnd;
	/**
	 * Per-channel start and end values, split from the two colours in onSizeChanged and read by
	 * getColor.
	 */
	private int blueStart, blueEnd;
	private int greenStart, greenEnd;

	/**
	 * 72dp in pixels, set in init. It is both the wrap-content height and the minimum height.
	 */
	private int DEFAULT_HEIGHT;

	public StepsViewIndicator(Context context) {
		super(context);
		// Every constructor sets the same defaults: two steps and the gradient's two end colours.
		// The lists stay empty until the first size change fills them.
		DEFAULT_START_COLOR = 0xFFFFE68A;
		DEFAULT_END_COLOR = 0xFFFF6C7E;
		DEFAULT_NUM_STEP = 2;
		mStartColor = DEFAULT_START_COLOR;
		mEndColor = DEFAULT_END_COLOR;
		mThumbContainerXPosition = new ArrayList<Float>(0);
		mThumbContainerXColors = new ArrayList<Integer>(0);

		mContainerXPosition = new ArrayList<Float>(0);
		mContainerXColors = new ArrayList<Integer>(0);
		mNumOfStep = DEFAULT_NUM_STEP;
		init(context, null);
	}

	public StepsViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		DEFAULT_START_COLOR = 0xFFFFE68A;
		DEFAULT_END_COLOR = 0xFFFF6C7E;
		DEFAULT_NUM_STEP = 2;
		mStartColor = DEFAULT_START_COLOR;
		mEndColor = DEFAULT_END_COLOR;
		mThumbContainerXPosition = new ArrayList<Float>(0);
		mThumbContainerXColors = new ArrayList<Integer>(0);

		mContainerXPosition = new ArrayList<Float>(0);
		mContainerXColors = new ArrayList<Integer>(0);
		mNumOfStep = DEFAULT_NUM_STEP;
		init(context, attrs);
	}

	public StepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DEFAULT_START_COLOR = 0xFFFFE68A;
		DEFAULT_END_COLOR = 0xFFFF6C7E;
		DEFAULT_NUM_STEP = 2;
		mStartColor = DEFAULT_START_COLOR;
		mEndColor = DEFAULT_END_COLOR;
		mThumbContainerXPosition = new ArrayList<Float>(0);
		mThumbContainerXColors = new ArrayList<Integer>(0);

		mContainerXPosition = new ArrayList<Float>(0);
		mContainerXColors = new ArrayList<Integer>(0);
		mNumOfStep = DEFAULT_NUM_STEP;
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public StepsViewIndicator(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		DEFAULT_START_COLOR = 0xFFFFE68A;
		DEFAULT_END_COLOR = 0xFFFF6C7E;
		DEFAULT_NUM_STEP = 2;
		mStartColor = DEFAULT_START_COLOR;
		mEndColor = DEFAULT_END_COLOR;
		mThumbContainerXPosition = new ArrayList<Float>(0);
		mThumbContainerXColors = new ArrayList<Integer>(0);

		mContainerXPosition = new ArrayList<Float>(0);
		mContainerXColors = new ArrayList<Integer>(0);
		mNumOfStep = DEFAULT_NUM_STEP;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Dimensions are converted from dp to pixels once here. Each white radius is larger than
		// its coloured radius, so each dot shows a white rim, for example 5dp around 4.5dp.
		DEFAULT_HEIGHT = DisplayUtils.dip2px(context, 72f);
		stepHorLineHeight = DisplayUtils.dip2px(context, 2f);
		// 大白
		stepBigBoardRadius = DisplayUtils.dip2px(context, 5f);
		// 大色
		stepBigRadius = DisplayUtils.dip2px(context, 4.5f);
		// 小白
		stepSmallBoardRadius = DisplayUtils.dip2px(context, 2.5f);
		// 小色
		stepSmallRadius = DisplayUtils.dip2px(context, 2.25f);
		// 竖线宽度
		stepVieLineWidth = DisplayUtils.dip2px(context, 1f);
		mDripShortR = DisplayUtils.dip2px(context, 5f);
		mDripLongR = DisplayUtils.dip2px(context, 7.5f);
	}

	public int getColor(float fraction) {
		// Linear interpolation per channel, truncated to int, with full alpha from Color.rgb. With
		// red going from 200 to 100, fraction 0.25 gives 175; fraction 0 returns the start colour
		// and fraction 1 the end colour.
		int r = (int) (redStart + (redEnd - redStart) * fraction);
		int g = (int) (greenStart + (greenEnd - greenStart) * fraction);
		int b = (int) (blueStart + (blueEnd - blueStart) * fraction);
		return Color.rgb(r, g, b);
	}

	public List<Float> getThumbContainerXPosition() {
		// Returns the live list, which each rebuild clears and refills in place.
		return mThumbContainerXPosition;
	}

	public void setDrawListener(DrawListener mDrawListener) {
		this.mDrawListener = mDrawListener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mDrawListener.onDrawUpdate();
		
		// 画线
		canvas.drawLine(mStartXPosition, mCenterY, mEndXPosition, mCenterY,
				stepHorLinePaint);

		// 画大色块阴影
		for (int i = 0; i < mThumbContainerXPosition.size(); i++) {
			// One paint draws both layers: white at the larger radius first, then the step colour
			// at the smaller radius on top, which leaves a white ring.
			stepBigCirPaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(mThumbContainerXPosition.get(i), mCenterY,
					stepBigBoardRadius, stepBigCirPaint);
			stepBigCirPaint.setColor(mThumbContainerXColors.get(i));
			canvas.drawCircle(mThumbContainerXPosition.get(i), mCenterY,
					stepBigRadius, stepBigCirPaint);
		}
		// 画小色块阴影
		for (int i = 0; i < mContainerXPosition.size(); i++) {
			// Midpoint dots use the same two-layer scheme, with the small radii and their own
			// colour list.
			stepBigCirPaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(mContainerXPosition.get(i), mCenterY,
					stepSmallBoardRadius, stepBigCirPaint);
			stepBigCirPaint.setColor(mContainerXColors.get(i));
			canvas.drawCircle(mContainerXPosition.get(i), mCenterY,
					stepSmallRadius, stepBigCirPaint);
		}

		// 画竖线和上、下的点
		for (int i = 0; i < mThumbContainerXPosition.size(); i++) {
			stepVerLinePaint.setColor(mThumbContainerXColors.get(i));
			// Even-indexed steps get a stem up to the top edge and odd-indexed ones a stem down to
			// the bottom edge. With four steps, steps 0 and 2 point up and steps 1 and 3 point
			// down.
			if (i % 2 == 0) {
				canvas.drawLine(mThumbContainerXPosition.get(i), mCenterY,
						mThumbContainerXPosition.get(i), 0f, stepVerLinePaint);
				canvas.save();
				// The path is defined around the origin. Translating to y equal to the short
				// radius puts the drop's round head against the top edge with its long half toward
				// the line, and save/restore undoes the translation.
				canvas.translate(mThumbContainerXPosition.get(i), mDripShortR);
				canvas.drawPath(mTopPath, stepVerLinePaint);
				canvas.restore();
				// A white dot sits at the centre of the head. The paint is given the step colour
				// again at the top of the next iteration.
				stepVerLinePaint.setColor(0xFFFFFFFF);
				canvas.drawCircle(mThumbContainerXPosition.get(i), mDripShortR,
						stepSmallRadius, stepVerLinePaint);
			} else {
				canvas.drawLine(mThumbContainerXPosition.get(i), mCenterY,
						mThumbContainerXPosition.get(i), getHeight(),
						stepVerLinePaint);
				canvas.save();
				// Mirrors the top case: the head rests against the bottom edge and the long half
				// points up toward the line.
				canvas.translate(mThumbContainerXPosition.get(i), getHeight()
						- mDripShortR);
				canvas.drawPath(mBottomPath, stepVerLinePaint);
				canvas.restore();
				stepVerLinePaint.setColor(0xFFFFFFFF);
				canvas.drawCircle(mThumbContainerXPosition.get(i), getHeight()
						- mDripShortR, stepSmallRadius, stepVerLinePaint);
			}
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// width, 200 for the default
		int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec
				.getSize(widthMeasureSpec) : 200;

		int desiredHeight = DEFAULT_HEIGHT;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Height never goes below the 72dp default, even under an AT_MOST or EXACTLY spec that is
		// smaller. Only an EXACTLY spec makes it taller; wrap_content keeps the default.
		if (heightMode == MeasureSpec.EXACTLY)
			desiredHeight = Math.max(desiredHeight, heightSize);

		setMeasuredDimension(width, desiredHeight);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Channels are split first because getColor, called below, reads them.
		redStart = Color.red(mStartColor);
		blueStart = Color.blue(mStartColor);
		greenStart = Color.green(mStartColor);
		redEnd = Color.red(mEndColor);
		blueEnd = Color.blue(mEndColor);
		greenEnd = Color.green(mEndColor);

		// All positions, colours, paints and paths are built here, so setmNumOfStep calls this
		// again once the view has a size.
		mCenterY = (float) (h * 0.5);
		mStartXPosition = this.getPaddingLeft();
		mEndXPosition = this.getWidth() - this.getPaddingRight();

		// The span is divided in int arithmetic before the cast. With padding 0, width 300 and
		// four steps, delta is 100, steps fall at 0, 100, 200 and 300, and midpoints at 50, 150
		// and 250. With two steps the loop below adds nothing, leaving only the two ends.
		mDelta = (float) ((mEndXPosition - mStartXPosition) / (mNumOfStep - 1));

		mThumbContainerXPosition.clear();
		mThumbContainerXPosition.add((float) mStartXPosition);
		for (int i = 1; i < mNumOfStep - 1; i++)
			mThumbContainerXPosition.add((float) (mStartXPosition + i * mDelta));
		// The last step is set to the padded right edge itself rather than computed from delta.
		mThumbContainerXPosition.add((float) mEndXPosition);

		mContainerXPosition.clear();
		for (int i = 0; i < mNumOfStep - 1; i++) {
			mContainerXPosition.add((float) (mStartXPosition + i * mDelta + mDelta / 2.0f));
		}

		// calculate colors for thumbs' container
		mThumbContainerXColors.clear();
		for (float position : mThumbContainerXPosition) {
			// 百分比
			float percent = (position - mStartXPosition) / (mEndXPosition - mStartXPosition);
			Log.d(StepsViewIndicator.class.getSimpleName(), "百分比:" + percent);
			int color = getColor(percent);
			Log.d(StepsViewIndicator.class.getSimpleName(), "颜色值:" + color);
			mThumbContainerXColors.add(color);
		}

		mContainerXColors.clear();
		for (float position : mContainerXPosition)
			mContainerXColors.add(getColor((position - mStartXPosition) / (mEndXPosition - mStartXPosition)));

		// The line's shader uses the same two colours over the same span, so each dot matches the
		// line beneath it. CLAMP keeps the end colours beyond the span.
		lg = new LinearGradient(mStartXPosition, mCenterY, mEndXPosition,
				mCenterY, mStartColor, mEndColor, Shader.TileMode.CLAMP);

		stepHorLinePaint = new Paint();
		stepHorLinePaint.setStyle(Paint.Style.FILL);
		stepHorLinePaint.setShader(lg);
		stepHorLinePaint.setStrokeWidth(stepHorLineHeight);

		stepBigCirPaint = new Paint();
		stepBigCirPaint.setStyle(Paint.Style.FILL);
		stepBigCirPaint.setAntiAlias(true);

		stepVerLinePaint = new Paint();
		stepVerLinePaint.setStyle(Paint.Style.FILL);
		stepVerLinePaint.setStrokeWidth(stepVieLineWidth);

		// 水滴形路径
		mTopPath = new Path();
		// From the right side, the first two curves form the lower half as a half ellipse reaching
		// down to the long radius, and the last two form the upper half as a half circle of the
		// short radius. The shape is round on top and stretched downward.
		mTopPath.moveTo(mDripShortR, 0);
		mTopPath.cubicTo(mDripShortR, mDripLongR * sMagicNumber,
				mDripShortR * sMagicNumber, mDripLongR, 0, mDripLongR);
		mTopPath.cubicTo(-mDripShortR * sMagicNumber, mDripLongR, -mDripShortR,
				mDripLongR * sMagicNumber, -mDripShortR, 0);
		mTopPath.cubicTo(-mDripShortR, -mDripShortR * sMagicNumber, -mDripShortR
				* sMagicNumber, -mDripShortR, 0, -mDripShortR);
		mTopPath.cubicTo(mDripShortR * sMagicNumber, -mDripShortR, mDripShortR,
				-mDripShortR * sMagicNumber, mDripShortR, 0);
		mTopPath.close();

		mBottomPath = new Path();
		// The same drop flipped vertically: the stretched half reaches up and the round half faces
		// down.
		mBottomPath.moveTo(-mDripShortR, 0);
		mBottomPath.cubicTo(-mDripShortR, -mDripLongR * sMagicNumber, -mDripShortR
				* sMagicNumber, -mDripLongR, 0, -mDripLongR);
		mBottomPath.cubicTo(mDripShortR * sMagicNumber, -mDripLongR, mDripShortR,
				-mDripLongR * sMagicNumber, mDripShortR, 0);
		mBottomPath.cubicTo(mDripShortR, mDripShortR * sMagicNumber, mDripShortR
				* sMagicNumber, mDripShortR, 0, mDripShortR);
		mBottomPath.cubicTo(-mDripShortR * sMagicNumber, mDripShortR,
				-mDripShortR, mDripShortR * sMagicNumber, -mDripShortR, 0);
		mBottomPath.close();

		// Called after the lists are refilled, so getThumbContainerXPosition already returns the
		// new positions.
		mDrawListener.onDrawUpdate();
	}

	/**
	 * 设置步骤数，最少为2
	 */
	public void setmNumOfStep(int pos) {
		// Counts below two become two, so 0 or 1 give 2 and 5 stays 5.
		mNumOfStep = (pos < DEFAULT_NUM_STEP) ? DEFAULT_NUM_STEP : pos;
		// Before the first layout the width is 0; the first real size change then builds the
		// geometry with the new count. invalidate redraws with the current geometry.
		if (getWidth() > 0)
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}
}
