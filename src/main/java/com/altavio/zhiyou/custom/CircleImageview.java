/*
 * Paints the view's drawable as a filled circle inside the padded content area, scaled and centred
 * like center-crop. onDraw turns the drawable into a bitmap with toBitmap and wraps it in a
 * BitmapShader. A matrix then scales and moves the bitmap over the circle, and the circle is drawn
 * with that shader; ImageView's own drawing is never called. Subclasses override ringsWidth() to
 * shrink the circle and leave a band for rings they draw around it.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画成内切圆
 */
public class CircleImageview extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();

	public CircleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no content area, nothing is drawn at all.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The radius is clamped at 0 for the case where the rings are wider than half the short
		// side.
		float radius = Math.max(Math.min(width, height) / 2f - ringsWidth(), 0);
		// 按中心裁剪：短边铺满直径
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
		// Worked example: radius 50 gives a diameter of 100, and a 200x100 bitmap gives scale =
		// max(0.5, 1.0) = 1.0. The height exactly fills the diameter, and the extra width is cut
		// off equally on both sides.
		shaderMatrix.setScale(scale, scale);
		// This moves the scaled bitmap's centre onto (cx, cy). In the example with cx = 50, the x
		// offset is 50 - 100 = -50.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	/**
	 * 图片外围留给边框的宽度，本控件不画边框
	 */
	protected float ringsWidth() {
		return 0;
	}

	/**
	 * 位图直接取用，其他图（颜色等）按自身大小画到位图上，没有自身大小的按控件大小
	 */
	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and restored, so rasterising it here doesn't change how
		// it is laid out anywhere else.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
