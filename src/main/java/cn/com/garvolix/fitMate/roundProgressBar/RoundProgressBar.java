/*
 * A TextView that draws one of two styles chosen by the draw_style attribute: style 1 draws a
 * stroked arc whose sweep is current/max of a full circle, and style 2 draws textValue along a
 * circle path. The constructor reads the attributes and sets up one Paint for the chosen style.
 * onSizeChanged then fits the geometry to the view, and onDraw uses it. The reLoad overloads
 * change the progress value or the text and request a redraw.
 */
package cn.com.garvolix.fitMate.roundProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import cn.com.garvolix.fitMate.activity.MainActivity;
import cn.com.garvolix.fitMate.activity.R;

public class RoundProgressBar extends TextView {

	/**
	 * Stroke width in pixels for style 1; onSizeChanged also insets the arc's box by half of it.
	 */
	private int mPaintWidth;
	private Paint mRoundPaints;
	private RectF mRoundOval;
	private int drawStyle;
	/**
	 * Used in degrees as the arc's start in style 1; in style 2 it is turned into a distance along
	 * the circle.
	 */
	private int startAngle;
	private float max;
	private float current;
	private float textSize;
	private String textValue;
	private int mPaintColor;
	private float circleCenterX;
	private float circleCenterY;
	private float radius;
	private float startPosition;
	private float density;
	private float scaledDensity;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both densities must be read before dip2px and sp2px are called below, since those
		// conversions multiply by them.
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		initParam();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// The style defaults to the arc.
		drawStyle = typedArray.getInt(R.styleable.RoundProgressBar_draw_style,
				1);
		mRoundPaints = new Paint();
		mRoundPaints.setAntiAlias(true);
		mRoundPaints.setStyle(Paint.Style.FILL);
		if (drawStyle == 1) {
			mPaintWidth = typedArray
					.getInt(R.styleable.RoundProgressBar_paint_width, 10);
			max = typedArray.getInt(R.styleable.RoundProgressBar_max, 10);
			mRoundPaints.setStrokeWidth(mPaintWidth);
			mRoundPaints.setStyle(Paint.Style.STROKE);
			mPaintColor = typedArray.getInt(
					R.styleable.RoundProgressBar_paint_color, 0xff226600);
		} else {
			textSize = typedArray.getInt(R.styleable.RoundProgressBar_font_size,
					30);
			textSize = sp2px(textSize);
			// Pixel reductions depend on MainActivity's screen width, height and mType. The model
			// and height checks exclude each other through else-if, but the width check adds to
			// any of them.
			if (MainActivity.allWidth < 720) {
				textSize = textSize - 2.5f;
			}
			if (MainActivity.mType.equals("HTC 802w")) {
				textSize = textSize - 7.5f;
			} else if (MainActivity.allheight == 1776) {
				textSize = textSize - 8.0f;
				Log.i("testsize", "1776");
			} else if (MainActivity.mType.contains("SM-G900")) {
				textSize = textSize - 8.5f;
			}
			mRoundPaints.setTextSize(textSize);
			mPaintColor = typedArray.getInt(
					R.styleable.RoundProgressBar_font_color, 0xff226600);
		}
		// The radius attribute is in dp and is converted to whole pixels, for example 30 at
		// density 2.0 gives 60.
		radius = typedArray.getInt(R.styleable.RoundProgressBar_radius, 30);
		radius = dip2px(radius);
		startAngle = typedArray
				.getInt(R.styleable.RoundProgressBar_starting_position, 180);
		mRoundPaints.setColor(mPaintColor);
		typedArray.recycle();
	}

	/**
	 * The constructor replaces this Paint with a new one. After that, textValue stays until
	 * reLoad(String) is called, and textSize is only overwritten in style 2.
	 */
	private void initParam() {
		mPaintColor = 0xffffcc00;
		textSize = 80;
		textValue = "1234567890000qwqweqwewqewqeqweqweqweqw";
		mRoundPaints = new Paint();
		mRoundPaints.setTextSize(textSize);
		mRoundPaints.setAntiAlias(true);
		mRoundPaints.setStyle(Paint.Style.FILL);
		mRoundPaints.setColor(mPaintColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (drawStyle == 1) {
			// 四边进行内缩定义一个区域
			mRoundOval = new RectF(0, 0, 0, 0);
			int sl = this.getPaddingLeft();
			int sr = this.getPaddingRight();
			int st = this.getPaddingTop();
			int sb = this.getPaddingBottom();
			mRoundOval.set(mPaintWidth / 2 + sl, mPaintWidth / 2 + st, w - sr
					- mPaintWidth / 2, h - sb - mPaintWidth / 2);
		} else {
			// The centre sits on the bottom edge, so only the upper half of the circle falls
			// inside the view.
			circleCenterX = w / 2;
			circleCenterY = h;
			// This is the arc length from the path start to startAngle. For example, radius 100
			// and angle 180 give 100 * 6.28 / 360 * 180 = 314 px, which drawTextOnPath uses as its
			// offset along the path.
			startPosition = radius * 3.14f * 2f / 360f * startAngle;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawStyle == 2) {
			Path path = new Path();
			path.addCircle(circleCenterX, circleCenterY, radius,
					Path.Direction.CW);
			canvas.drawTextOnPath(textValue, path, startPosition, 0, mRoundPaints);
		} else {
			// For example, current 5 and max 10 give 180 degrees. Float division means a max of 0
			// yields a non-finite sweep instead of an exception.
			float sweepAngle = ((current / max) * 360f);
			// 四角弧度，起始角度，度数，是否使用中心点
			canvas.drawArc(mRoundOval, startAngle, sweepAngle, false, mRoundPaints);
		}
	}

	public void reLoad(int i) {
		this.current = i;
		invalidate();// 更新View，此方法将刷新，然后调用onDraw方法
	}

	public void reLoad(String str) {
		this.textValue = str;
		invalidate();
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * This rounds like dip2px but keeps the fraction, so 30 at scaledDensity 2.0 gives 60.5.
	 */
	public float sp2px(float spValue) {
		return (spValue * scaledDensity + 0.5f);
	}
}
