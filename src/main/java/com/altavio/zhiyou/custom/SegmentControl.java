/*
 * Draws a row or column of equal-size text segments inside one rounded border, fills the selected
 * segment with the main color with white text, and selects a segment when a touch is released over
 * it. The constructor reads the styled attributes into fields and sets up three paints. onMeasure
 * sizes every segment from the widest text. onDraw and indexAt both split the padded area into
 * texts.length equal slices, so what is drawn and what is hit line up. segmentRect writes into the
 * shared rect field, so each drawing step must use rect before the next segmentRect call
 * overwrites it.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.altavio.zhiyou.R;

/**
 * 分段选择器：几段文字连成一条，选中的一段用主色填充、白字，其余主色文字；点哪段选哪段并回调。
 * 属性（SegmentControl）：texts 各段文字，用“|”隔开；colors 主色；cornerRadius 外框圆角；
 * android:textSize 文字大小；horizonGap / verticalGap 文字与每段左右、上下边的距离；
 * direction 排列方向（horizon 横向，vertical 纵向）。
 */
public class SegmentControl extends View {

	/**
	 * Any other direction value, including the default 0 read in the constructor, lays the
	 * segments out horizontally.
	 */
	private static final int DIRECTION_VERTICAL = 1;

	/**
	 * Starts empty so that measuring, drawing and touch handling still work without a texts
	 * attribute; onDraw and onTouchEvent return early on an empty array.
	 */
	private String[] texts = new String[0];
	private int color;
	private float cornerRadius;
	private int horizonGap;
	private int verticalGap;
	private int direction;
	/**
	 * Defaults to 0, so the first segment shows as selected; an index outside 0..texts.length-1
	 * draws no fill and no white text.
	 */
	private int selectedIndex;
	private OnSegmentControlClickListener listener;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch rectangle reused by segmentRect for whichever segment is being filled, divided or
	 * labelled.
	 */
	private RectF rect = new RectF();
	private Path path = new Path();

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
		String textString = a.getString(R.styleable.SegmentControl_texts);
		if (textString != null) {
			// The pipe is escaped because split takes a regular expression: "A|B|C" gives three
			// segments, "A||B" gives an empty middle one, and trailing empty pieces are dropped,
			// so "A|B|" gives two.
			texts = textString.split("\\|");
		}
		color = a.getColor(R.styleable.SegmentControl_colors, Color.parseColor("#1FB08F"));
		cornerRadius = a.getDimension(R.styleable.SegmentControl_cornerRadius, 4 * density);
		float textSize = a.getDimension(R.styleable.SegmentControl_android_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		horizonGap = a.getDimensionPixelSize(R.styleable.SegmentControl_horizonGap, (int) (12 * density));
		verticalGap = a.getDimensionPixelSize(R.styleable.SegmentControl_verticalGap, (int) (6 * density));
		direction = a.getInt(R.styleable.SegmentControl_direction, 0);
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		// The border is at least one pixel wide: density 0.75 gives 1 px and density 3 gives 3 px.
		borderPaint.setStrokeWidth(Math.max(1, density));
		borderPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(color);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 代码里选中某一段，不回调监听
	 */
	public void setSelectedIndex(int index) {
		// There is no range check; an out-of-range index only means no segment is drawn as
		// selected.
		selectedIndex = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每段一样大：取最宽的文字加左右间距、文字高度加上下间距
		float maxTextWidth = 0;
		for (int i = 0; i < texts.length; i++) {
			maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(texts[i]));
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Example: widest text 50.2 px and horizonGap 24 px give ceil 51 + 48 = 99 px per segment.
		int segmentWidth = (int) Math.ceil(maxTextWidth) + horizonGap * 2;
		int segmentHeight = (int) Math.ceil(fm.descent - fm.ascent) + verticalGap * 2;
		// With no texts, space is still kept for one segment, made of the gaps plus one text-line
		// height.
		int count = Math.max(texts.length, 1);
		int width = direction == DIRECTION_VERTICAL ? segmentWidth : segmentWidth * count;
		int height = direction == DIRECTION_VERTICAL ? segmentHeight * count : segmentHeight;
		// resolveSize lets an exact spec replace the computed size and an at-most spec cap it.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (texts.length == 0) {
			return;
		}
		// Insetting by half the stroke width keeps the whole border inside the view; without it
		// the outer half of the stroke would be cut off at the edges.
		float half = borderPaint.getStrokeWidth() / 2f;
		float left = getPaddingLeft() + half;
		float top = getPaddingTop() + half;
		float right = getWidth() - getPaddingRight() - half;
		float bottom = getHeight() - getPaddingBottom() - half;
		RectF bounds = new RectF(left, top, right, bottom);

		// 选中段的底色：裁进整体圆角框里再填
		if (selectedIndex >= 0 && selectedIndex < texts.length) {
			path.reset();
			path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.save();
			// Clipping to the rounded outline stops the square corners of the first or last
			// selected segment from showing outside the rounded border.
			canvas.clipPath(path);
			segmentRect(selectedIndex, bounds);
			canvas.drawRect(rect, fillPaint);
			canvas.restore();
		}
		// The border is drawn after the fill so the fill does not cover it.
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		for (int i = 0; i < texts.length; i++) {
			segmentRect(i, bounds);
			// The first segment gets no divider; each later one gets a line along its leading
			// edge, which is the shared edge with the segment before it.
			if (i > 0) {
				// 段与段之间的分隔线
				if (direction == DIRECTION_VERTICAL) {
					canvas.drawLine(rect.left, rect.top, rect.right, rect.top, borderPaint);
				} else {
					canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, borderPaint);
				}
			}
			textPaint.setColor(i == selectedIndex ? Color.WHITE : color);
			// Centers the text vertically; ascent is negative. Example: centerY 30, ascent -13,
			// descent 4 give a baseline of 30 - (-9 / 2) = 34.5.
			float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(texts[i], rect.centerX(), baseline, textPaint);
		}
	}

	/** 第 index 段的区域放进 rect */
	private void segmentRect(int index, RectF bounds) {
		if (direction == DIRECTION_VERTICAL) {
			// Divides by texts.length, so callers must only call this with a non-empty array, as
			// onDraw and onTouchEvent ensure.
			float h = bounds.height() / texts.length;
			rect.set(bounds.left, bounds.top + h * index, bounds.right, bounds.top + h * (index + 1));
		} else {
			float w = bounds.width() / texts.length;
			rect.set(bounds.left + w * index, bounds.top, bounds.left + w * (index + 1), bounds.bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here means no further events of the gesture reach this view.
		if (!isEnabled() || texts.length == 0) {
			return false;
		}
		// Only the release selects. Down and move events are still consumed by the return true
		// below, which is what makes the release arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int index = indexAt(event.getX(), event.getY());
			// A release outside the view or over padding gives -1 and changes nothing.
			if (index >= 0) {
				selectedIndex = index;
				invalidate();
				if (listener != null) {
					listener.onSegmentControlClick(index);
				}
			}
		}
		return true;
	}

	/** 触点所在的段，不在任何一段上为 -1 */
	private int indexAt(float x, float y) {
		if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
			return -1;
		}
		float offset;
		float length;
		if (direction == DIRECTION_VERTICAL) {
			offset = y - getPaddingTop();
			length = getHeight() - getPaddingTop() - getPaddingBottom();
		} else {
			offset = x - getPaddingLeft();
			length = getWidth() - getPaddingLeft() - getPaddingRight();
		}
		// A zero or negative length stops a division by zero, and offsets in the padding are
		// rejected.
		if (length <= 0 || offset < 0 || offset >= length) {
			return -1;
		}
		// Example: 300 px of content, three segments, touch at 150 px gives 150 * 3 / 300 = 1.5,
		// which is truncated to segment 1.
		return (int) (offset * texts.length / length);
	}
}
