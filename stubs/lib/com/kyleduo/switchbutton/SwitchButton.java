// Stand-in for the switch button library (com.kyleduo.switchbutton, not served as a jar): a CompoundButton
// drawn as a track with a round thumb, green with the thumb on the right when checked, grey with the thumb on
// the left when not. A click toggles it (CompoundButton's own behaviour) and tells its OnCheckedChangeListener.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	private static final int WIDTH_DP = 50;
	private static final int HEIGHT_DP = 30;
	private static final int TRACK_ON = Color.rgb(0x4C, 0xAF, 0x50);
	private static final int TRACK_OFF = Color.rgb(0xBD, 0xBD, 0xBD);
	private static final int THUMB = Color.WHITE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (WIDTH_DP * density + 0.5f) + getPaddingLeft() + getPaddingRight();
		int height = (int) (HEIGHT_DP * density + 0.5f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		if (right <= left || height <= 0) {
			return;
		}
		float radius = height / 2;
		mTrack.set(left, top, right, bottom);
		mPaint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		float inset = height / 10;
		float cx = isChecked() ? right - radius : left + radius;
		mPaint.setColor(THUMB);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}
}
