/*
 * Process-wide singleton holding a Volley ImageLoader. Its requests go through RequestManagers'
 * queue, and its bitmaps are kept in an LRU cache keyed by URL and limited by total byte size.
 * init must run after RequestManagers.init, and getImageLoader returns null until init has run.
 */
package com.altavio.zhiyou.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存管理：Volley 的 ImageLoader，走 RequestManagers 的请求队列，图片缓存在内存里。
 */
public class ImageCacheManager {

	/**
	 * 缓存类型
	 */
	public enum CacheType {
		MEMORY
	}

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	private ImageLoader.ImageCache mImageCache;

	public static ImageCacheManager getInstance() {
		// Created on the first call and returned on every later one.
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	/**
	 * @param context 上下文
	 * @param uniqueName 缓存名称（内存缓存不用）
	 * @param cacheSize 缓存大小，单位字节
	 * @param compressFormat 压缩格式（内存缓存不用）
	 * @param quality 压缩质量（内存缓存不用）
	 * @param type 缓存类型
	 */
	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		// MEMORY is the only type, so the name, format and quality parameters have no effect.
		switch (type) {
		case MEMORY:
			mImageCache = new BitmapLruImageCache(cacheSize);
			break;
		}
		// getRequestQueue throws IllegalStateException if RequestManagers.init has not run yet.
		mImageLoader = new ImageLoader(RequestManagers.getRequestQueue(), mImageCache);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 按图片占用的字节数计算大小的内存缓存
	 */
	private static class BitmapLruImageCache extends LruCache<String, Bitmap>
			implements ImageLoader.ImageCache {

		public BitmapLruImageCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are weighed in bytes, so cacheSize is a byte budget. Example: a 100x100
			// ARGB_8888 bitmap has 400 bytes per row, so it weighs 400 * 100 = 40000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
