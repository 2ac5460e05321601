/*
 * Adds up to two concentric rings around the circular image. ringsWidth shrinks the parent's image
 * circle by one borderThickness for each ring that has a colour. onDraw then draws the rings into
 * that freed band after the parent has drawn the image, outer ring first. A colour of 0, the
 * default, turns that ring off.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.altavio.zhiyou.R;

/**
 * 圆形图片，可带内外两圈边框（roundedimageview 属性：border_thickness 每圈宽度，
 * border_inside_color 内圈颜色，border_outside_color 外圈颜色；颜色不设则不画该圈）
 */
public class RoundImageViewTwo extends CircleImageview {

	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderThickness);
	}

	/**
	 * 外圈在最外，内圈紧挨其内，图片在两圈以内
	 */
	@Override
	protected float ringsWidth() {
		int rings = 0;
		if (outsideColor != 0) {
			rings++;
		}
		if (insideColor != 0) {
			rings++;
		}
		// Example: a thickness of 6 with both colours set shrinks the image radius by 12.
		return rings * borderThickness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (getDrawable() == null || width <= 0 || height <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		// A thickness of 0 draws no rings, and ringsWidth also reserves nothing.
		if (borderThickness > 0) {
			// The stroke is centred on its path. Example: radius 50 and thickness 6 put the outer
			// ring at 47 (covering 44 to 50) and the inner ring at 41 (covering 38 to 44), which
			// meets the image's radius of 38.
			float ringRadius = radius - borderThickness / 2f;
			if (outsideColor != 0) {
				borderPaint.setColor(outsideColor);
				canvas.drawCircle(cx, cy, ringRadius, borderPaint);
				// The radius only moves inward after an outer ring is drawn, so an inner ring on
				// its own takes the outermost band, matching ringsWidth's single band.
				ringRadius -= borderThickness;
			}
			if (insideColor != 0) {
				borderPaint.setColor(insideColor);
				canvas.drawCircle(cx, cy, ringRadius, borderPaint);
			}
		}
	}
}
