/*
 * Draws a gray, fully rounded track across the padded area, then a left-aligned gradient bar whose
 * length is currentCount / maxCount of the track, capped at full. The two setters only store a
 * value and ask for a redraw, so they can be called in either order.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条（简历完整度）：灰色圆角底条，上面按 当前值/最大值 的比例画一段渐变色进度
 */
public class SpringProgressView extends View {

	private static final int BACKGROUND_COLOR = 0xFFE5E5E5;
	private static final int START_COLOR = 0xFF8FD9C8;
	private static final int END_COLOR = 0xFF1FB08F;

	/**
	 * Both start at 0, which draws the track alone.
	 */
	private float maxCount;
	private float currentCount;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	/**
	 * 超过最大值按最大值显示
	 */
	public void setCurrentCount(float currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when padding leaves no room.
		if (right <= left || bottom <= top) {
			return;
		}
		// A radius of half the height gives fully rounded ends to both the track and the bar.
		float round = (bottom - top) / 2f;
		// One paint is used for both shapes, so the gradient left from the previous frame's bar
		// must be cleared for the track to draw in its solid color.
		paint.setShader(null);
		paint.setColor(BACKGROUND_COLOR);
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, round, round, paint);

		// A zero or negative maximum is skipped here, which also keeps the division below from
		// dividing by zero.
		if (maxCount <= 0 || currentCount <= 0) {
			return;
		}
		// Example: current 7, maximum 10 and a 200 px track give a 140 px bar; a current of 15 is
		// capped at 10, giving the full 200 px.
		float section = Math.min(currentCount, maxCount) / maxCount;
		rect.set(left, top, left + (right - left) * section, bottom);
		// The gradient spans only the bar, so even a short bar shows the whole color range.
		paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, START_COLOR, END_COLOR,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(rect, round, round, paint);
	}
}
