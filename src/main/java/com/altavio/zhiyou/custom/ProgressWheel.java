/*
 * Draws a full rim circle with a 270-degree arc on top, turning the arc spinSpeed times per second
 * by redrawing continuously. onMeasure asks for the circle's diameter plus the thicker stroke, and
 * onSizeChanged fits circleBounds into the actual padded area. onDraw advances angle by the real
 * time since the previous frame and asks for another frame while the view is shown. A
 * lastTimeAnimated of 0 means there is no previous frame, which onVisibilityChanged uses to resume
 * without a jump.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.altavio.zhiyou.R;

/**
 * 加载中转圈：一圈底色圆环（rimColor），上面一段弧（barColor）不停旋转，只在可见时转动。
 * 属性：matProg_circleRadius 圆半径（matProg_fillRadius 为 true 时铺满控件），
 * matProg_barWidth / matProg_rimWidth 线宽，matProg_spinSpeed 每秒转的圈数。
 */
public class ProgressWheel extends View {

	/** 转动的弧长（度） */
	private static final float BAR_LENGTH = 270f;

	private int circleRadius;
	private boolean fillRadius;
	private int barWidth;
	private int rimWidth;
	/**
	 * The bar is semi-transparent black and the rim has alpha 0, so by default the rim is
	 * invisible.
	 */
	private int barColor = 0xAA000000;
	private int rimColor = 0x00FFFFFF;
	private float spinSpeed = 0.75f;

	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF circleBounds = new RectF();
	private float angle;
	private long lastTimeAnimated;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		// The dp defaults are converted with the display density; at density 2, a radius of 28 dp
		// becomes 56 px.
		circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius,
				(int) (28 * density));
		fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth,
				(int) (4 * density));
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth,
				(int) (4 * density));
		barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
		rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
		spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed);
		a.recycle();

		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setColor(barColor);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		rimPaint.setColor(rimColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: radius 56 with strokes of 8 asks for 120 px plus padding, and resolveSize still
		// respects the parent's limits.
		int size = circleRadius * 2 + Math.max(barWidth, rimWidth);
		setMeasuredDimension(
				resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		int stroke = Math.max(barWidth, rimWidth);
		// The whole stroke width is subtracted because a stroke is centred on its path, which
		// leaves half a stroke of room on each side. For content of 100x120 with a stroke of 8,
		// fillRadius gives 46; otherwise the radius is min(circleRadius, 46).
		float radius = fillRadius ? (Math.min(width, height) - stroke) / 2f
				: Math.min(circleRadius, (Math.min(width, height) - stroke) / 2f);
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 360-degree sweep draws the whole rim circle.
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		long now = SystemClock.uptimeMillis();
		if (lastTimeAnimated != 0) {
			// Example: at 0.75 turns per second, 16 ms adds 0.75 * 360 * 16 / 1000 = 4.32 degrees.
			// The modulo keeps angle in [0, 360).
			angle = (angle + (now - lastTimeAnimated) * spinSpeed * 360f / 1000f) % 360f;
		}
		lastTimeAnimated = now;
		// drawArc measures 0 degrees from 3 o'clock, so subtracting 90 makes angle 0 start at 12
		// o'clock.
		canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
		// isShown() needs this view and every ancestor to be visible, so the redraw loop stops as
		// soon as any of them is hidden.
		if (isShown()) {
			invalidate();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// 重新显示时从当前角度接着转，不跳
			lastTimeAnimated = 0;
			invalidate();
		}
	}
}
