/*
 * Replaces ImageView's drawing. It turns the current drawable into a bitmap, scales it so it
 * covers the padded area without changing its aspect ratio, centers it, and paints it through a
 * BitmapShader as a rounded rectangle. Because super.onDraw is never called, ImageView's scale
 * type and image matrix have no effect.
 */
package com.altavio.zhiyou.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片：图片按中心裁剪铺满控件，四角切成圆角
 */
public class XCRoundRectImageView extends ImageView {

	/** 圆角半径，单位 dp */
	private static final float CORNER_RADIUS_DP = 8;

	/**
	 * Radius in pixels: 8 dp times the screen density, for example 24 px at density 3.
	 */
	private float cornerRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no room inside the padding, nothing at all is drawn.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		// Taking the larger of the two ratios makes the image cover both dimensions. Example: a
		// 200x100 area and a 100x100 bitmap give scale max(2, 1) = 2, so the bitmap becomes
		// 200x200.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		// Centers the scaled bitmap on the rectangle. In the example above this shifts the image
		// up by 50 px; the parts outside the rounded rectangle are not painted.
		shaderMatrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f,
				rect.centerY() - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

	private Bitmap toBitmap(Drawable drawable, int width, int height) {
		// A bitmap drawable hands back its own bitmap, so no new bitmap is created for it.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables that report no intrinsic size, which return -1 or 0, are rendered at the
		// view's content size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are saved and put back, so rendering it into the temporary bitmap
		// leaves the bounds as they were.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
